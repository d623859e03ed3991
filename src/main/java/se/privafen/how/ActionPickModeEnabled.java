package se.privafen.how;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.ui.BrushLine;
import se.privafen.ui.BrushText;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.LineType;
import se.privafen.what.Point;
import se.privafen.what.Selection;

/**
 * An action whose input can also be picked by touching the screen (pick mode). Each pick sets the
 * input from the picked point, measured from the first reference point, and support lines show
 * what is picked.
 */
public abstract class ActionPickModeEnabled extends Action {

	private static final RgbColor PICK_SUPPORT_COLOR = RgbColor.GREEN;

	public ActionPickModeEnabled(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public boolean isEnabledForTouchMode() {
		return true;
	}

	/**
	 * The selected point, or else the first select point of the first selected item.
	 */
	public Point getFirstReferencePickPoint(ContextPick c) {
		Point p = (Point) c.selection.getItemEquals(Point.class, 1);
		BoardItem first = c.selection.getFirstSelection();
		if (p == null && first != null && !first.getSelectPoints().isEmpty()) {
			p = first.getSelectPoints().get(0);
		}
		return p;
	}

	/**
	 * Writes the picked point into the input: a length is the distance from the reference point, a
	 * point is the offset from it and a series gets the distance at the current pick. A text takes
	 * nothing from a pick.
	 */
	public void setInputValue(ContextPick pc) {
		Input input = pc.getInput();
		Point pick = pc.getManualRefPoint();
		Point first = pc.getFirstRefPoint();
		if (input instanceof InputLength) {
			((InputLength) input).setLength(first.distance(pick));
		} else if (input instanceof InputPoint) {
			((InputPoint) input).setPoint(pick.newSubtract(first));
		} else if (input instanceof InputSeriesLength) {
			((InputSeriesLength) input).setValue(pc.getPickCount(), first.distance(pick));
		}
	}

	/**
	 * The number of picks that fill the input: one per value of a series, otherwise one.
	 */
	public int getPickCountToDo(ContextPick pc) {
		Input input = pc.getInput() != null ? pc.getInput() : getInput(pc.board);
		if (input instanceof InputSeriesLength) {
			return ((InputSeriesLength) input).getValueDescription().length;
		}
		return 1;
	}

	/**
	 * True when each later pick is measured from the previous pick, not from the reference point.
	 */
	public boolean takeDistanceInChain() {
		return true;
	}

	public boolean getPickSnapOnDefault() {
		return true;
	}

	/**
	 * Guides from the reference point to the pick, via the corner that makes two legs along the
	 * axes.
	 */
	public void createSupportLines(Board board, ContextDraw context, ViewAndWindow viewAndWindow, ContextPick pc, Selection selection) {
		Point first = pc.getFirstRefPoint();
		Point pick = pc.getManualRefPoint();
		if (first != null && pick != null) {
			createSupportLineSub(context, first, new Point(pick.x(), first.y()), pick);
		}
	}

	protected void createSupportLineSub(ContextDraw contextDraw, Point firstRefPoint, Point corner, Point manualReferencePoint) {
		createSupportLine(contextDraw, firstRefPoint, manualReferencePoint, true, true);
		createSupportLine(contextDraw, firstRefPoint, corner, true, false);
		createSupportLine(contextDraw, corner, manualReferencePoint, true, false);
	}

	/**
	 * One support line. With a marker, the end gets a circle and the line its length.
	 */
	protected void createSupportLine(ContextDraw contextDraw, Point from, Point to, boolean dashedLine, boolean addPointMarker) {
		ViewAndWindow viewAndWindow = contextDraw.getViewAndWindow();
		BrushLine brushLine = dashedLine ? getPickSupportLineBrush(viewAndWindow)
				: new BrushLine(PICK_SUPPORT_COLOR, 0.0, LineType.LINE_TYPE_CONTINUOUS, null);
		viewAndWindow.createLine(contextDraw, from, to, brushLine);
		if (addPointMarker) {
			BrushText brushText = getPickSupportTextBrush(viewAndWindow);
			viewAndWindow.createCircle(contextDraw, to, brushText.getHeightDraw() / 2, brushLine);
			double length = from.distance(to);
			if (!Tools.same(length, 0)) {
				String text = viewAndWindow.getContainer().getInteractionSettings().getLengthType().convertFromMeterToType(length);
				// The text runs from the middle of the line along it, left to right, lifted half a
				// text height.
				Point along = to.newSubtract(from);
				if (along.x() < 0) {
					along = from.newSubtract(to);
				}
				Point lift = along.newRotate(Math.PI / 2).newLength(brushText.getHeightDraw() / 2);
				Point t0 = from.newMidPoint(to).newAdd(lift);
				viewAndWindow.createTextOnLine(contextDraw, t0, t0.newAdd(along), text, brushText);
			}
		}
	}

	/**
	 * Text of the dimension layer's height.
	 */
	protected BrushText getPickSupportTextBrush(ViewAndWindow viewAndWindow) {
		Board board = viewAndWindow.getContainer().getInteractionDraw().getBoard();
		ContextDraw c = new ContextDraw(viewAndWindow.getContainer(), board.getBoardItems(), viewAndWindow, viewAndWindow);
		BrushText brushText = new BrushText(PICK_SUPPORT_COLOR, c.newBrushText(board.getLayerHandler().getLayerDimension(), false).getHeightDraw());
		brushText.setIntermediate(c);
		return brushText;
	}

	protected BrushLine getPickSupportLineBrush(ViewAndWindow viewAndWindow) {
		return new BrushLine(PICK_SUPPORT_COLOR, 0.0, LineType.LINE_TYPE_DASHED, null);
	}
}
