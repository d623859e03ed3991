/*
 * Base action for placing a wall item into one wall by splitting that wall at two lengths measured
 * along it. Compute turns the selection (one wall plus an optional point) and the entered lengths
 * into the measuring end and the item's start and end points. While picking, setInputValue fills
 * the lengths one at a time and stores a Compute in the session store, and createSupportLines
 * draws distance guides from it. performSubpart checks the result, replaces the wall with two
 * segments around a subclass-built item and remembers the width for next time.
 */
package se.privafen.how.fp;

import se.privafen.ctrl.InteractionDraw;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Action;
import se.privafen.how.Input;
import se.privafen.how.InputSeriesLength;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;

public abstract class ActionAddWallItemToWall extends ActionAbstract
{
	public ActionAddWallItemToWall(RgbColor buttomBrush)
	{
		super(buttomBrush);
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection)
	{
		boolean canPerform=false;
		// Accepts one or two selected items; the counts below decide which mixes qualify.
		if (selection.getCountItems() == 2 || selection.getCountItems() == 1)
		{
			int walls = selection.getCountEquals(Wall.class);
			int points = selection.getCountEquals(Point.class);
			// Exactly one wall, at most one point and nothing else: wall alone or wall plus point
			// passes, while two walls or wall plus another type fails.
			canPerform = (walls == 1 && points <= 1 && ((walls + points) == selection.getCountItems()));
		}
		return canPerform;
	}

	@Override
	public boolean needInput(Board board)
	{
		return true;
	}

	@Override
	public boolean inputIsPopulatedWithDefaultValues(Board board)
	{
		return true;
	}

	@Override
	public int getTouchDrawModeFirstTime()
	{
		return InteractionDraw.TOUCH_DRAW_MODE_CAMERA;
	}

	@Override
	public Input getInput(Board board)
	{
		InputSeriesLength input = new InputSeriesLength("Enter lengths", new String[] {
				"Select distance from corner to start of wall item.", "Select width of wall item." }, new String[] { "Add" });
		// The default start offset is 0.02 from the corner; the width defaults to the last used
		// one, or 1 if none is stored.
		input.setValue(0, 0.02);
		double defaultWidth = board.getContainer().getUsageProperties().getFloat(LAST_USED_WIDTH_KEY, 1);
		input.setValue(1, defaultWidth);
		return input;
	}

	@Override
	public Action performSubpart(ContextPerform c)
	{
		Compute co = new Compute(c.selection, (InputSeriesLength)c.input);

		if (co.inputValid())
		{
			// The original wall becomes the segment from the item start back to the near wall end,
			// and a new segment runs from the item end to the far end; both keep the wall's side
			// widths and layer.
			c.replaceItem(co.wall, new Wall(co.p0, co.p0Wall, co.wall.getWidthLeft(), co.wall.getWidthRight(), co.wall.getLayer()));
			c.addItem(new Wall(co.p1, co.p1Wall, co.wall.getWidthLeft(), co.wall.getWidthRight(), co.wall.getLayer()));
			c.addItem(performSubHelp(co.wall, co.p0, co.p1));
			// Stores the width actually placed (distance p0 to p1) so getInput offers it as the
			// default next time.
			c.container.getUsageProperties().setFloat(LAST_USED_WIDTH_KEY, (float)co.p1.distance(co.p0));
			c.selection.clear();
		}
		return null;
	}

	public static final String LAST_USED_WIDTH_KEY = "last_used_width_key";

	@Override
	public void setInputValue(ContextPick pc)
	{
		InputSeriesLength input = (InputSeriesLength)pc.getInput();
		Compute compute = new Compute(pc.selection, input);

		// Projects the user's reference point onto the line between the two inner base points so
		// the measured length stays along the wall.
		Point selectedPoint = pc.getManualRefPoint().closestPerpendicularPoint(compute.p0Base, compute.p1Base);
		double l;
		// The first pick sets the offset from the near base point (index 0). Later picks set the
		// width, measured from the p0 that Compute builds from the offset already entered.
		if (pc.getPickCount() == 0)
			l = compute.p0Base.distance(selectedPoint);
		else
			l = compute.p0.distance(selectedPoint);

		input.setValue(pc.getPickCount(), l);
		// Kept, with the picked value, so createSupportLines can reuse it. That method rebuilds it
		// only when the store has none.
		pc.getSessionStore().put("compute", new Compute(pc.selection, input));
	}

	@Override
	public void createSupportLines(Board board, ContextDraw context, ViewAndWindow viewAndWindow, ContextPick pc, Selection selection)
	{
		Compute co = (Compute)pc.getSessionStore().get("compute");
		if (co == null)
			co = new Compute(selection, (InputSeriesLength)pc.getInput());

		// The first pick shows the offset from the base point to the item start; later picks show
		// the item width from p0 to p1.
		if (pc.getPickCount() == 0)
			ActionExtendRoomTshape.createDistance(co.p0Base, co.p0, board, context, viewAndWindow);
		else
			createDistance(co.p0, co.p1, board, context, viewAndWindow);
	}

	protected abstract WallItem performSubHelp(Wall wall, Point start, Point end);

	public static class Compute
	{
		/**
		 * Width used when no second length has been entered.
		 */
		public static final double itemWidth = 1.0;
		public Point sp;
		public Point p1Base, p0Base;
		public Point p1Wall, p0Wall;
		public Point p1, p0;
		public Wall wall;
		public InputSeriesLength input;

		public Compute(Selection selection, InputSeriesLength input)
		{
			this.input = input;
			wall = (Wall)selection.getItemEquals(Wall.class, 1);
			sp = (Point)selection.getItemEquals(Point.class, 1);
			// With no point selected, sp equals the wall's P0, so measuring starts from end 0.
			if (sp == null)
				sp = wall.getP0();
			// Measure from the wall end closest to the selected point.
			if (sp.distance(wall.getP0()) < sp.distance(wall.getP1()))
			{
				p0Wall = wall.getP0();
				p1Wall = wall.getP1();
				p0Base = wall.getEnd0().getInnerWallStartBase();
				p1Base = wall.getEnd1().getInnerWallStartBase();
			}
			else
			{
				p0Wall = wall.getP1();
				p1Wall = wall.getP0();
				p0Base = wall.getEnd1().getInnerWallStartBase();
				p1Base = wall.getEnd0().getInnerWallStartBase();
			}

			// Direction from the near base point towards the far one; both item points are placed
			// along it.
			Point rel = p1Base.newSubtract(p0Base);

			// Fallbacks when lengths are missing: an offset of 0.01, and a width of itemWidth.
			if (input == null || input.getLengths().size() <= 0)
				p0 = p0Base.newAdd(rel.newLength(0.01));
			else
				p0 = p0Base.newAdd(rel.newLength(input.getLengths().get(0)));
			if (input == null || input.getLengths().size() <= 1)
				p1 = p0.newAdd(rel.newLength(itemWidth));
			else
				p1 = p0.newAdd(rel.newLength(input.getLengths().get(1)));
		}

		public boolean inputValid()
		{
			// Item points must fall strictly inside the base segment and in order (0 < a0 < a1 <
			// 1), and must not coincide with each other or with the wall end they lie next to.
			double a0 = p0.getAlphaBetween(p0Base, p1Base);
			double a1 = p1.getAlphaBetween(p0Base, p1Base);
			return 0 < a0 && a0 < a1 && a1 < 1 && !p0.same(p1) && !p0.same(p0Wall) && !p1.same(p1Wall);
		}

	}
}
