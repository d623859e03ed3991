/*
 * Makes a concentric offset copy of the single selected circle, sized from a picked point or from
 * a typed offset. getFirstReferencePickPoint places the pick start on the circle toward the touch,
 * and setInputValue stores the raw touch point in the InputPoint. In touch preview mode,
 * performSubpart adds a circle through the picked point right away. Otherwise it returns an
 * ActionSetOffsetCircle holding that point and the circle, which asks for an offset length and
 * adds a circle whose radius is the old radius plus that offset.
 */
package se.privafen.how;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ButtonLayoutItems;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Circle;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionOffsetTouchCircle extends ActionOneTouchAbstract {

	public ActionOffsetTouchCircle(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	/**
	 * Follow-up action that prompts for an offset length and adds a circle around the same center
	 * with radius old radius plus offset.
	 */
	public static class ActionSetOffsetCircle extends Action {

		/**
		 * The picked point and the original circle are kept only to compute the default offset and
		 * to check the typed offset against the old radius.
		 */
		private Point manualRefPoint;
		private Circle oldCircle;
		
		public ActionSetOffsetCircle(Point manualRefPoint, Circle oldCircle) {
			super(RgbColor.BLACK);
			this.manualRefPoint = manualRefPoint;
			this.oldCircle = oldCircle;
		}

		@Override
		public String getTitle(Board board) {
			return "Circle Touch Offset Distance";
		}


		@Override
		public boolean canPerformAction(Board board, Selection selection) {
			return true;
		}

		@Override
		public boolean needInput(Board board) {
			return true;
		}

		@Override
		public Input getInput(Board board) {
			// The field starts at the picked distance minus the old radius, e.g. radius 5 and
			// picked point 8 from the center gives 3.
			return new InputLength("Enter offset distance", getOffsetDistance(), new String[]{"Create"});
		}

		@Override
		public Action performSubpart(ContextPerform pc) {

			if (pc.getInput() instanceof InputLength) {
				// The new circle is built from the circle currently selected in the context;
				// oldCircle is used only for the default and validation.
				Circle c = (Circle)pc.selection.getFirstSelection();

				InputLength touchInput = (InputLength)pc.getInput();

				double offset = touchInput.getLength();
				
				// isValidOffset returns true when the offset is acceptable, so this branch runs
				// for rejected offsets.
				if (!isValidOffset(offset)) {
                	pc.getViewAndWindow().messageToUser("Offset can not be zero, below zero or the length of radius");
                	
				} else {
					// Radius 5 with offset -2 gives a circle of radius 3; with offset 4 it gives
					// radius 9.
					Circle nc = new Circle(c.getCenter(), c.getRadius() + offset, c.getLayer());
					pc.addItem(nc);
					splitNewItems(pc, nc, pc.boardItems);
					pc.expandWindowToFit(nc);
					pc.selection.clear();
				}
			}
			
			// Both branches return null, so no further action is chained.
			return null;
		}

		private double getNewRadius() {
			return manualRefPoint.newSubtract(oldCircle.getCenter()).getLength();
		}

		
		private boolean isValidOffset(double offset) {
			// Zero is rejected, and so is any negative offset whose size reaches the radius: with
			// radius 5, 3 and -4 pass but -5 and 0 fail; positive offsets have no upper bound.
			return !(offset <= 0 && (offset == 0 || -1 * offset >= oldCircle.getRadius()));
		}
		
		private double getOffsetDistance() {
			// The result is negative when the picked point lies inside the circle.
			return getNewRadius()- oldCircle.getRadius();
		}
		
	}

	@Override
	public String getTitle(Board board) {
		return "Copy Offset";
	}


	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		// Enabled only when exactly one item is selected and it is a circle.
		return selection.getSelectedBoardItems().size() == 1
				&& selection.getSelectedBoardItems().get(0) instanceof Circle;
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return null;
	}

	@Override
	public boolean needInput(Board board) {
		return true;
	}

	@Override
	public void setInputValue(ContextPick pc) {
		Point manualRefPoint = pc.getManualRefPoint();
		((InputPoint)pc.getInput()).setPoint(manualRefPoint);
	}

	@Override
	public Point getFirstReferencePickPoint(ContextPick contextPick) {
		Circle c = (Circle)contextPick.selection.getFirstSelection();
		// Direction from the center to the touch; it is rescaled to the radius, so center (0,0),
		// radius 5 and touch (0,10) give (0,5).
		final Point p = contextPick.getManualRefPoint().newSubtract(c.getCenter());
		// A touch on the center has no direction, so the rightmost point of the circle is used
		// instead.
		return Tools.same(0d, p.getLength()) ?
				new Point(c.getCenter().x() + c.getRadius(), c.getCenter().y())
				: p.newLength(c.getRadius()).newAdd(c.getCenter());
	}


	@Override
	public Action performSubpart(ContextPerform pc) {
		
		Point manualRefPoint = ((InputPoint)pc.getInput()).getPoint();
		
		Action action;
		Circle c = (Circle)pc.selection.getFirstSelection();

		// Distance from the center to the picked point, e.g. center (0,0) and point (3,4) give 5.
		double newRadius = manualRefPoint.newSubtract(c.getCenter()).getLength();

		// The preview adds the circle directly; the real run hands over to the typed-offset action
		// instead.
		if (pc.getPerformActionForPreviewInTouchMode()) {
			Circle nc = new Circle(c.getCenter(), newRadius, c.getLayer());
			pc.addItem(nc);
			splitNewItems(pc, nc, pc.boardItems);
			pc.expandWindowToFit(nc);
			pc.selection.clear();
			action = null;
		} else {
			action = new ActionSetOffsetCircle(manualRefPoint, c);
		}

		return action;
	}

	@Override
	protected void createSupportLineSub(ContextDraw contextDraw,
			Point firstRefPoint, Point corner, Point manualReferencePoint) {
		boolean dashedLine = true;
		boolean addPointMarker = true;
		// Dashed support line with a point marker, from the start point on the circle to the
		// current touch.
		createSupportLine(contextDraw, firstRefPoint, manualReferencePoint, dashedLine, addPointMarker);
	}
	
    @Override
	public ButtonLayoutItems.Button getOnItemButton(Selection selection, ViewAndWindow window) {

		Circle c = (Circle)selection.getFirstSelection();

		// The button sits on the circle at the rightmost point turned 45 degrees about the center.
		return new ButtonLayoutItems.Button(
				new Point(c.getCenter().x() + c.getRadius(), c.getCenter().y()).newRotate(c.getCenter(), Math.toRadians(45.0)),
				ButtonLayoutItems.Button.LARGE_BUTTON_RADIUS_IN_MM_ON_SCREEN,
				Math.toRadians(45.0),
				ButtonLayoutItems.Button.ON_ITEM_TYPE_TWO_DIRECTIONS, window);
    }

}
