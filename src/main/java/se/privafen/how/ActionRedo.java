/*
 * Redo button that is enabled only while the board reports a change it can redo. perform is
 * overridden to call the board's redoNextChange directly and then flag the surrounding dimension
 * of all items for recomputation, so performSubpart is not used and throws. The undo and redo
 * hooks do nothing for this action, and the button icon is drawn from arcs, a filled triangle and
 * a line.
 */
package se.privafen.how;

import se.privafen.PrivafenException;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Selection;

public class ActionRedo extends Action {

	public ActionRedo(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Redo";
	}

	@Override
	public boolean needInput(Board board) {
		return false;
	}

	@Override
	public Input getInput(Board board) {
		return null;
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		return board.canRedo();
	}
	
	@Override
	public Action perform(ContextPerform c) {
		c.getBoard().redoNextChange(c);
		// A redone change can add, remove or move items, so the cached extent around all items is
		// marked for recomputation.
		c.getBoard().getBoardItems().setRecomputeDimensionSurroundingAllItems();
		return null;
	}

	@Override
	public Action performSubpart(ContextPerform c) {
		// perform does not call this method; it throws PrivafenException if it is ever called.
		throw new PrivafenException("Should not be used.");
	}

	@Override
	public void undo(ContextPerform c, Change change) {
	}

	@Override
	public void redo(ContextPerform c, Change change) {
	}

	@Override
	public boolean useIconOnButton() {
		return false;
	}

	@Override
	public void drawIcon(CanvasScreen canvasScreen, Button button) {
		
		// Two arcs with the same radius and start angle but shifted centers and different sweeps
		// form the curved body of the icon.
		drawIconArc(canvasScreen, 
				70, 		// x0 center circle
				80, 		// y0 center circle
				55, 		// radius
				180, 		// start angle
				-95);		// arc angle

		drawIconArc(canvasScreen, 
				85, 		// x0 center circle
				80, 		// y0 center circle
				55, 		// radius
				180, 		// start angle
				-80);		// arc angle
		
		final float x[] = {75, 61, 63};
		final float y[] = {25, 19, 35};
		
		// The three x/y pairs form a filled triangle used as the arrowhead.
		drawIconAreaFilled(canvasScreen, x, y);
		
		drawIconLine(canvasScreen, 
				15, 		// x0
				79, 		// y0
				31, 		// x1
				79, 		// y1
				false);
	}
	
}
