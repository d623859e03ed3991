package se.privafen.how.fp;

import se.privafen.how.ActionInsertDrawing;
import se.privafen.how.Input;
import se.privafen.how.InputFile;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;

/**
 * Inserts a drawing, chosen by its icon, as a block at the selected point.
 */
public class ActionInsertFurniture extends ActionInsertDrawing {

	public ActionInsertFurniture(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Insert Furniture";
	}

	/**
	 * The drawings of the template folder, shown as an icon grid.
	 */
	@Override
	public Input getInput(Board board) {
		return new InputFile(board.getContainer().getStorage().getMainDrawingsFolder(),
				board.getContainer().getStorage().getDefaultTemplateFolder(), InputFile.Layout.GRID);
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThree(this, "Add Furniture", "Insert Furniture at Point",
				"Insert furniture at a selected point.",
				"Select one point where the furniture will be inserted.",
				" and select the furniture of choice.");
	}
}
