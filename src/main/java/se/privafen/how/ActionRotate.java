/*
 * Rotates the selected rotatable items about the first selected point by an angle in degrees,
 * either typed or picked by dragging. In pick mode setInputValue takes the angle of the vector
 * from the first reference point to the touch, snaps it to multiples of 45 degrees when Pick Snap
 * is on, and stores it in degrees. performSubpart converts it back to radians and calls rotate,
 * which subclasses reuse with other centers and angles. While picking, createSupportLineSub draws
 * an arc, two guide lines and an angle label.
 */
package se.privafen.how;

import java.util.ArrayList;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.TouchDrawControllerTouch;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.BrushLine;
import se.privafen.ui.BrushText;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Arc;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.BoardItems;
import se.privafen.what.LayerHandler;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionRotate extends ActionPickModeEnabled {

	public ActionRotate(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Rotate";
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		// Requires exactly one selected point and at least one selected item that can rotate.
		boolean result = false;

		if (selection.getCountEquals(Point.class)== 1) {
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
				"Rotate Items", 
				"Rotate given items exact degree.",
				"Select one or more items and one point to rotate around.",
				"Touch the action button with Rotate arrow on it and enter the degree of rotation (positive number will rotate it counter clockwise).");
	}

	@Override
	public boolean needInput(Board board) {
		return true;
	}

	@Override
	public Input getInput(Board board) {
		return new InputLength("Enter angle to rotate", 0, false, new String[]{"Rotate"});
	}

	@Override
	public Action performSubpart(ContextPerform c) {
		// Degrees to radians: 90 becomes PI/2; a positive value turns counter clockwise according
		// to the help text.
		final double angle = ((InputLength)c.input).getLength() * Math.PI / 180.0;
		rotate(c, angle, getAroundRef(c), c.selection, c.layerHandler, c.boardItems, c.getViewAndWindow());
		c.selection.clear();
		return null;
	}

	/**
	 * The rotation center is the first selected point; subclasses may supply another one.
	 */
	protected Point getAroundRef(ContextPerform c) {
		return (Point)c.selection.getItemEquals(Point.class, 1);
	}

	/**
	 * Each rotatable item is replaced in boardItems by its rotated copy, and the rest are left as
	 * they are. Splitting and window fitting run once over all the new items after the loop.
	 */
	protected void rotate(ContextPerform c, double angle, Point aroundRef, Selection selection, LayerHandler layerHandler, BoardItems boardItems, ViewAndWindow viewAndWindow) {
		final ArrayList<BoardItem> itemsRotated = new ArrayList<BoardItem>();

		for (final BoardItem item : selection.getSelectedBoardItems()) {
			if (item.canRotate()) {
				final BoardItem newItem = item.rotateItem(aroundRef, angle, c);
				boardItems.replaceItem(c, item, newItem);
				itemsRotated.add(newItem);
			}
		}

		splitNewItems(c, itemsRotated, boardItems);
		c.expandWindowToFit(itemsRotated);
	}

	@Override
	public void setInputValue(ContextPick contextPick) {
		final Point manualRefPoint = contextPick.getManualRefPoint();
		final Point firstRefPoint = contextPick.getFirstRefPoint();
		final Input input = contextPick.getInput();
		
		// The angle is in radians; the snap is applied before converting to degrees for the input
		// field.
		double angle = manualRefPoint.newSubtract(firstRefPoint).getAngle();
		angle = adjustAngleIfSnap(contextPick.viewAndWindow.getContainer(), angle);

		angle = 180 * angle / Math.PI;

		((InputLength)input).setLength(angle);
	}

	protected double adjustAngleIfSnap(Container container, double angle) {
		// Snap to a multiple of 45 degrees when "Pick Snap" is on.
		if (((TouchDrawControllerTouch) container.getInteractionDraw().getTouchDrawController()).isPickSnapOn()) {

			final double angleDegrees = 180 * angle / Math.PI;

			// 50 degrees: qCount = round(1.11) = 1, and |50 - 45| = 5 < 7, so it snaps to 45. 55
			// degrees is 10 away and is left unchanged.
			final int qCount = (int)Math.round(angleDegrees / 45.0);
			if (Math.abs(angleDegrees - qCount * 45) < 7) {
				angle = qCount * 45 * Math.PI / 180.0;
			}
		}

		return angle;
	}

	@Override
	protected void createSupportLineSub(ContextDraw contextDraw, Point firstRefPoint, Point corner, Point manualReferencePoint) {

		final double angle = manualReferencePoint.newSubtract(firstRefPoint).getAngle();
		// Drawing is skipped entirely when the computed angle is NaN or infinite.
		if (!Double.isNaN(angle) && !Double.isInfinite(angle)) {
			ViewAndWindow viewAndWindow = contextDraw.getViewAndWindow();

			final double angleFinal = adjustAngleIfSnap(viewAndWindow.getContainer(), angle);
			// The arc is drawn at half the picked distance. The end point below doubles it again,
			// so the second guide line reaches the full distance along the snapped angle.
			final double radius = firstRefPoint.distance(manualReferencePoint) / 2;

			Point point = new Point(radius * Math.cos(angleFinal) * 2, radius * Math.sin(angleFinal) * 2).newAdd(firstRefPoint);

			BrushText brushText = getPickSupportTextBrush(viewAndWindow);
			BrushLine brushLine = getPickSupportLineBrush(viewAndWindow);

			// Draw arc.
			Arc arc = new Arc(firstRefPoint, radius, 0, angleFinal, false, null);
			viewAndWindow.createArc(contextDraw, arc, brushLine);

			// The horizontal guide line marks the zero angle that the arc starts from.
			createSupportLine(contextDraw, firstRefPoint, new Point(firstRefPoint.x() + radius, firstRefPoint.y()), true, false);
			createSupportLine(contextDraw, firstRefPoint, point, true, false);

			double textHeight = brushText.getHeightDraw();
			String text = viewAndWindow.getContainer().getInteractionSettings().getDegreeType().convertFromRadianToType(angleFinal);
			
			Point t = new Point(Math.cos(angleFinal / 2), Math.sin(angleFinal / 2)).newLength(radius + textHeight * 2).newAdd(firstRefPoint);
			Point t0 = new Point(t.x() - 10 * textHeight, t.y());
			Point t1 = new Point(t.x() + 10 * textHeight, t.y());
			viewAndWindow.createTextOnLine(contextDraw, t0, t1, text, brushText);
		}
	}

	@Override
	public boolean useIconOnButton() {
		return true;
	}

	@Override
	public void drawIcon(CanvasScreen canvasScreen, Button button) {
		float x0 = 50;
		float y0 = 50;

		drawIconArc(canvasScreen, 
				x0, 			// x0
				y0, 			// y0
				25, 		// radius
				75, 			// start angle
				320);			// arc angle

		// Arrow.
		final float x[] = {x0, 3+x0, 10+x0};
		// The arrowhead triangle sits just above the center, about one arc radius away.
		final float y[] = {y0-21, y0-28, y0-22};

		drawIconAreaFilled(canvasScreen, x, y);
	}

}
