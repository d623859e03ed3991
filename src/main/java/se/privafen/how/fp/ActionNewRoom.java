/*
 * Creates a free-standing rectangular room of four walls from one selected corner point and two
 * lengths. The lengths come either as typed input, with defaults of 1 and 1, or from a picked
 * reference point that setInputValue turns back into lengths. The nested Compute class derives the
 * outer corners, where the walls go, and inner corners inset by the default half wall width, which
 * give the measured lengths. Overlapping walls are split and removed after the walls are added.
 */
package se.privafen.how.fp;

import se.privafen.ctrl.InteractionDraw;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Action;
import se.privafen.how.Input;
import se.privafen.how.InputSeriesLength;
import se.privafen.how.Tools;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Layer;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.Wall;

public class ActionNewRoom extends ActionAbstract {
	public ActionNewRoom(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	public String getTitle(Board board) {
		return "Create Room";
	}

	public boolean canPerformAction(Board board, Selection selection) {
		// Needs exactly one selected item, and it must be a Point, which becomes corner p0.
		return selection.getCountItems() == 1 && selection.getCountEquals(Point.class) == 1;
	}

	public boolean needInput(Board board) {
		return true;
	}

	public boolean inputIsPopulatedWithDefaultValues(Board board) {
		return true;
	}

	public int getTouchDrawModeFirstTime() {
		return InteractionDraw.TOUCH_DRAW_MODE_CAMERA;
	}

	public Input getInput(Board board) {
		InputSeriesLength input = new InputSeriesLength("Enter lengths", new String[] {
				"Select the depth of the room.", "Select the width of the room" }, new String[] { "Add" });
		// These two entries are the defaults that inputIsPopulatedWithDefaultValues announces.
		// Index 0 sets the x extent and index 1 the y extent in Compute.
		input.getLengths().add(1d);
		input.getLengths().add(1d);
		return input;
	}

	public Help getHelp(HelpFactory hf) {
		return hf
				.newHelpThree(
						this,
						"Create/Extend Room",
						"Create Room",
						"Create a stand alone room by giving width and depth.",
						"Select a point which will be the left bottom corner of the room.",
						" and if using 'Camera Mode', aim and touch the horizontal screen line at wall sides of the width and depth.",
						"RgkhQSrMtLM");
	}

	public Action performSubpart(ContextPerform c) {
		Compute comp = new Compute(c.getSelection(), (InputSeriesLength) c.getInput());
		// A zero length leaves the inner rectangle flat, and then nothing is added and the
		// selection stays.
		if (comp.isInputValid()) {
			Layer l = c.getLayerHandler().getLayer("Wall Items");
			addItem(new Wall(comp.p0, comp.p1, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l),
					c);
			addItem(new Wall(comp.p1, comp.p2, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l),
					c);
			addItem(new Wall(comp.p2, comp.p3, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l),
					c);
			addItem(new Wall(comp.p3, comp.p0, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l),
					c);
			splitAndRemoveOverlappingWalls(c, c.boardItems);
			c.selection.clear();
		}
		return null;
	}

	@Override
	public boolean takeDistanceInChain() {
		return false;
	}

	@Override
	public int getPickCountToDo(ContextPick pc) {
		// Outside touch mode two picks are needed, one for each length, while in touch mode a
		// single pick gives both.
		return !pc.board.getContainer().getInteractionDraw().isCurrentTouchDrawMode(InteractionDraw.TOUCH_DRAW_MODE_TOUCH) ? 2 : 1;
	}

	@Override
	public Point getFirstReferencePickPoint(ContextPick co) {
		return (Point) co.selection.getItemEquals(Point.class, 1);
	}

	public void setInputValue(ContextPick pc) {
		InputSeriesLength input = (InputSeriesLength) pc.getInput();
		Compute compute = new Compute(pc.selection, pc.getManualRefPoint());
		input.setValue(0, compute.getWidth());
		input.setValue(1, compute.getHeight());
	}

	public void createSupportLines(Board board, ContextDraw context, ViewAndWindow viewAndWindow, ContextPick pc,
			Selection selection) {
		Compute comp = new Compute(selection, (InputSeriesLength) pc.getInput());
		// With one pick, both measures are drawn. With two picks, the width line shows before the
		// first pick and the height line after it.
		if (getPickCountToDo(pc) == 1) {
			createDistance(comp.p1In, comp.p2In, board, context, viewAndWindow);
			createDistance(comp.p0In, comp.p1In, board, context, viewAndWindow);
		} else if (pc.getPickCount() >= 1) {
			createDistance(comp.p0In, comp.p1In, board, context, viewAndWindow);
		} else {
			createDistance(comp.p1In, comp.p2In, board, context, viewAndWindow);
		}
	}

	/**
	 * p0 is the selected point, p2 the opposite outer corner, and p1 and p3 the remaining corners.
	 * The In fields are the same corners moved inward by the default half wall width.
	 */
	static public class Compute {
		public Point p0In, p2In, p1In, p3In;
		public Point p1, p3, p0, p2;

		public Compute(Selection selection, Point manualRefPoint) {
			p0 = (Point) selection.getFirstSelection();
			p2 = manualRefPoint;
			setRest();
		}

		public Compute(Selection selection, InputSeriesLength input) {
			p0 = (Point) selection.getFirstSelection();
			// Each length is widened by two half widths so that the inner clear size equals the
			// length. For lengths 3 and 4 and half width h, p2 is p0 plus (3+2h, 4+2h), and the
			// inner corners span exactly 3 by 4.
			p2 = new Point(p0.x() + 1d + Wall.DEFAULT_HALF_WIDTH_IN_METER * 2, p0.y() + 1d + Wall.DEFAULT_HALF_WIDTH_IN_METER * 2);
			if (input.getLengths().size() > 0) {
				p2 = new Point(p0.x() + input.getLengths().get(0) + Wall.DEFAULT_HALF_WIDTH_IN_METER * 2, p2.y());
			}

			if (input.getLengths().size() > 1) {
				p2 = new Point(p2.x(), p0.y() + input.getLengths().get(1) + Wall.DEFAULT_HALF_WIDTH_IN_METER * 2);
			}
			setRest();
		}
		
		private void setRest() {
			p1 = new Point(p0.x(), p2.y());
			p3 = new Point(p2.x(), p0.y()); 
			p0In = new Point(p0.x() + Wall.DEFAULT_HALF_WIDTH_IN_METER, p0.y() + Wall.DEFAULT_HALF_WIDTH_IN_METER);
			p2In = new Point(p2.x() - Wall.DEFAULT_HALF_WIDTH_IN_METER, p2.y() - Wall.DEFAULT_HALF_WIDTH_IN_METER);
			p1In = new Point(p0In.x(), p2In.y());
			p3In = new Point(p2In.x(), p0In.y());

		}
		
		/**
		 * Measured between inner corners, so it returns the typed x length, or for a picked point
		 * its x distance from p0 less two half widths.
		 */
		public double getWidth() {
			return p1In.distance(p2In);
		}
		
		public double getHeight() {
			return p0In.distance(p1In);
		}
		
		/**
		 * Returns false when the inner rectangle has no extent along x or along y, which is what a
		 * zero length produces.
		 */
		public boolean isInputValid() {
			return !Tools.same(p0In.x(), p2In.x()) && !Tools.same(p0In.y(), p2In.y());
		}
		
	}
}
