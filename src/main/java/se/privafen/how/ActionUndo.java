/*
 * Reverts the board's last recorded change. perform is overridden to call the board's undo
 * directly, so performSubpart throws and undo and redo do nothing. After the board's undo, point
 * replacements and induced variables are recomputed, and the bounding dimension around all items
 * is flagged for recomputation.
 */
package se.privafen.how;

import se.privafen.PrivafenException;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Selection;

public class ActionUndo extends Action {

	public ActionUndo(RgbColor buttomBrush) {
		super(buttomBrush);
	}
	
	@Override
	public String getTitle(Board board) {
		return "Undo";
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
		return board.canUndo();
	}
	
	@Override
	public Action perform(ContextPerform context) {
		context.getBoard().undoLastChange(context);
		// update replaced points and induced values,
		context.boardItems.notifyPointReplacementAndRecomputeInducedVariables(context);
        // Restored items may lie elsewhere, so the surrounding dimension is marked for
        // recomputation.
        context.getBoard().getBoardItems().setRecomputeDimensionSurroundingAllItems();
		return null;
	}
	
	@Override
	public Action performSubpart(ContextPerform context) {
		throw new PrivafenException("Should not be used.");
	}
	
	@Override
	public void undo(ContextPerform context, Change change) {
	}
	
	@Override
	public void redo(ContextPerform context, Change change) {
	}
		
	@Override
	public boolean useIconOnButton() {
		return false;
	}
	
	@Override
	public void drawIcon(CanvasScreen canvasScreen, Button button) {
		// The icon is built from two arcs, a filled triangle and a line, all in fixed icon
		// coordinates.
		drawIconArc(canvasScreen, 25, 80, 55, 0, 95);
		drawIconArc(canvasScreen, 10, 80, 55, 0, 80);
		float[] x = {20, 35, 33};
		float[] y = {25, 18, 35};
		drawIconAreaFilled(canvasScreen, x, y);
		drawIconLine(canvasScreen, 64,79, 81,79, false);
	}
}
