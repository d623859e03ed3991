/*
 * Same typed-degree rotation as ActionRotate, but the selection is first rebuilt. It is copied
 * into a separate Selection and cleared, then each non-point item is passed to addItem and every
 * item is selected again. The inherited rotate runs on the rebuilt selection, which is left
 * selected afterwards.
 */
package se.privafen.how;

import java.util.Iterator;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionRotateAndCopy extends ActionRotate {

	public ActionRotateAndCopy(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Rotate Copy";
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThree(
				this,
				"Rotate Scale",
				"Rotate and Copy Items", 
				"Rotate and copy given items exact degree.",
				"Select one or more items and one point to rotate around.",
				" and enter the degree of rotation (positive number will rotate it counter clockwise).");
	}

	@Override
	public Action performSubpart(ContextPerform c) {
		
		// The snapshot is needed because c.selection is cleared before its items are re-added and
		// reselected.
		final Selection copySelection = new Selection(c.container);
		Iterator<BoardItem> iterator = c.selection.getSelectedBoardItems().iterator();
		while (iterator.hasNext()) {
			BoardItem item = iterator.next();
			copySelection.select(item);
		}

		c.selection.clear();

		iterator = copySelection.getSelectedBoardItems().iterator();
		while (iterator.hasNext()) {
			BoardItem item = iterator.next();
			// Points should only be selectable.
			if (!(item instanceof Point)) {
				// Points are only reselected and are never passed to addItem.
				c.addItem(item);
			}
			c.selection.select(item);
		}

		// The center is the first point in the rebuilt selection.
		final Point aroundRef = (Point)c.selection.getItemEquals(Point.class, 1);
		final double angle = ((InputLength)c.input).getLength() * Math.PI / 180.0;
		rotate(c, angle, aroundRef, c.selection, c.layerHandler, c.boardItems, c.getViewAndWindow());

		// Unlike ActionRotate, the selection is not cleared here.
		return null;
	}

	@Override
	public boolean useIconOnButton() {
		return false;
	}

	@Override
	public void drawIcon(CanvasScreen canvasScreen, Button button) {
	}

}
