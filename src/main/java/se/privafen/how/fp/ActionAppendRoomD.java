/*
 * Appends a room beyond a selected door, window or wall opening, and only its depth is asked. It
 * reuses ActionAppendRoomDW's input building and drops the width pick.
 */
package se.privafen.how.fp;

import se.privafen.how.Input;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;

/**
 * Appends a room giving only its depth. The room is as wide as the wall item.
 */
public class ActionAppendRoomD extends ActionAppendRoomDW {

	public ActionAppendRoomD(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Append Room D";
	}

	@Override
	public Input getInput(Board board) {
		// Only the depth is described, but newInput still fills all three lengths. The width
		// therefore keeps the wall item's length: a door from (0,0) to (0.9,0) gives a width of
		// 0.9. The depth starts at 2.0 and the offset at 0.
		return newInput(board, new String[] { "Select the depth of the room." }, null);
	}

	@Override
	public int getPickCountToDo(ContextPick pc) {
		// There is one pick, for the depth, instead of ActionAppendRoomDW's two, because the width
		// is never measured.
		return 1;
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThree(this,
				"Append Room",
				"Append Room giving Depth",
				"Append a room as wide as the selected door, window, or wall opening. The depth needs to be measured or entered.",
				"Select a door, window, or wall opening.",
				" and if using 'Camera Mode', aim and touch the horizontal screen line at the depth wall.");
	}
}
