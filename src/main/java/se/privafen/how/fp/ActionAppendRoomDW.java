package se.privafen.how.fp;

import se.privafen.how.Input;
import se.privafen.how.InputSeriesLength;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.fp.WallItem;

/**
 * Appends a room giving only depth and width. The room starts at the wall item's end, offset 0.
 */
public class ActionAppendRoomDW extends ActionAppendRoomDWO {

	public ActionAppendRoomDW(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Append Room DW";
	}

	@Override
	public Input getInput(Board board) {
		// The lengths keep the DWO order 0 depth, 1 width, 2 offset; only depth and width are asked.
		return newInput(board, new String[] { "Select the depth of the room.", "Select the width of the room" }, null);
	}

	/**
	 * An input with the DWO defaults, asking for the described lengths only.
	 */
	protected InputSeriesLength newInput(Board board, String[] valueDescriptions, int[] valueIndexes) {
		InputSeriesLength input = new InputSeriesLength("Enter lengths", valueDescriptions, valueIndexes, new String[] { "Add" });
		WallItem wi = getSelectedWallItem(board.getSelection());
		input.getLengths().add(2.0);
		input.getLengths().add(wi.getP0().distance(wi.getP1()));
		input.getLengths().add(0.0);
		return input;
	}

	@Override
	public int getPickCountToDo(ContextPick pc) {
		return 2;
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThree(this,
				"Append Room",
				"Append Room giving Depth and Width",
				"Append a room beyond selected door, window, or wall opening, starting at its end. Depth and width need to be measured or entered.",
				"Select a door, window, or wall opening. If you want to select at which end of the wall item the room starts, select that end point as well.",
				" and if using 'Camera Mode', aim and touch the horizontal screen line at the depth wall and the width wall.");
	}
}
