package se.privafen.how.fp;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Input;
import se.privafen.how.InputSeriesLength;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.Selection;

/**
 * Appends a room giving only its width, with the default depth, starting at the wall item's end.
 */
public class ActionAppendRoomW extends ActionAppendRoomDW {

	public ActionAppendRoomW(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Append Room W";
	}

	@Override
	public Input getInput(Board board) {
		// The one row asked writes the width, index 1.
		return newInput(board, new String[] { "Select the width of the room" }, new int[] { 1 });
	}

	@Override
	public int getPickCountToDo(ContextPick pc) {
		return 1;
	}

	/**
	 * The one pick gives the width, as the second pick of the DWO action does.
	 */
	@Override
	protected void setInput(ContextPick pc, Compute comp) {
		Point manualRefPoint = pc.getManualRefPoint();
		if (manualRefPoint != null && pc.getPickCount() == 0) {
			InputSeriesLength input = (InputSeriesLength) pc.getInput();
			Point pd = manualRefPoint.closestPerpendicularPoint(comp.p0c, comp.p3c);
			input.setValue(1, Math.max(comp.p0c.distance(pd), comp.p3c.distance(pd)) + input.getLengths().get(2));
		}
	}

	@Override
	public void createSupportLines(Board board, ContextDraw context, ViewAndWindow viewAndWindow, ContextPick pc, Selection selection) {
		Compute comp = (Compute) pc.getSessionStore().get("compute");
		if (comp == null) {
			comp = new Compute(pc);
		}
		// When dimensioning the width of the room
		comp.w12.createWallItemFrameDimension(context, viewAndWindow, true, true, false);
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThree(this,
				"Append Room",
				"Append Room giving Width",
				"Append a room beyond selected door, window, or wall opening, starting at its end. The width needs to be measured or entered.",
				"Select a door, window, or wall opening. If you want to select at which end of the wall item the room starts, select that end point as well.",
				" and if using 'Camera Mode', aim and touch the horizontal screen line at the width wall.");
	}
}
