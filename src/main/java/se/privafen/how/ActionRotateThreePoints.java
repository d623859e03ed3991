/*
 * Rotates the selected rotatable items about the first of three selected points, needing no typed
 * input. The angle is the direction from the first point to the third minus the direction from the
 * first point to the second. The work is done by the inherited rotate, and the selection is
 * cleared afterwards.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionRotateThreePoints extends ActionRotate {

	public ActionRotateThreePoints(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		boolean result = false;

		// Requires exactly three selected points and at least one selected item that can rotate.
		if (selection.getCountEquals(Point.class)== 3) {
			for (final BoardItem item : selection.getSelectedBoardItems()) {
				if (item.canRotate()) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThreeIcon(
				this,
				"Rotate Scale",
				"Rotate Items by Points",
				"Rotate given items using three points to define the rotation point and angle of rotation.",
				"Select three points. First point define the point the items will be rotate around. The line between first and second point define the start angle. The line between the third and first point define the end angle.",
				"Touch the action button with Rotate arrow on it.");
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
	public Action performSubpart(ContextPerform c) {
		
		final Point aroundRef = (Point)c.selection.getItemEquals(Point.class, 1);
		
		final Point startPoint = (Point)c.selection.getItemEquals(Point.class, 2);
		final Point endPoint = (Point)c.selection.getItemEquals(Point.class, 3);
		// Center (0,0), start (1,0) at angle 0 and end (0,1) at angle PI/2 give a rotation of
		// PI/2. The raw difference is used without normalizing.
		double angle = endPoint.newSubtract(aroundRef).getAngle() - startPoint.newSubtract(aroundRef).getAngle();
		
		rotate(c, angle, aroundRef, c.selection, c.layerHandler, c.boardItems, c.getViewAndWindow());
		c.selection.clear();
		return null;
	}

}
