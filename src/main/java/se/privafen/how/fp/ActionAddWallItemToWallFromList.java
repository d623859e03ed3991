/*
 * Inserts a door, window or wall opening, chosen from a list, into the middle of the single
 * selected wall. Prototype items are built for each call using the wall's layer. getInput lists
 * their names in sorted order. performSubpart looks up the chosen prototype and cuts the wall into
 * a wall piece, the item and another wall piece, each built through newWallItem, then removes the
 * original wall.
 */
package se.privafen.how.fp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.privafen.how.Action;
import se.privafen.how.Input;
import se.privafen.how.InputList;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Layer;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.Door;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;
import se.privafen.what.fp.WallOpening;
import se.privafen.what.fp.Window;

public class ActionAddWallItemToWallFromList extends Action
{
	public ActionAddWallItemToWallFromList(RgbColor buttomBrush)
	{
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board)
	{
		return "Add Wall Item";
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection)
	{
		// Exactly one selected item, and it must be a Wall or a subclass.
		return (selection.getCountExtends(Wall.class)) == 1 && selection.getCountItems() == 1;
	}

	@Override
	public boolean needInput(Board board)
	{
		return true;
	}

	@Override
	public Input getInput(Board board)
	{
		return new InputList("Wall Item Type", getWallItemNames(board.getSelection()));
	}

	@Override
	public Help getHelp(HelpFactory hf)
	{
		return hf.newHelpThree(this,
				"Add Wall Items", "Add Wall Item", "Add window, door, or wall opening.",
				"Select a wall.", " and select window, door or wall opening.");
	}

	private List<String> getWallItemNames(Selection selection)
	{
		List<String> names = new ArrayList<String>();
		names.addAll(getWallItems(selection).keySet());
		// Sorting fixes the order shown, so the chosen index in performSubpart resolves to the
		// same name as its text.
		Collections.sort(names);
		return names;
	}

	private Map<String, WallItem> getWallItems(Selection selection)
	{
		// The map is rebuilt on every call; getInput uses only its keys, while performSubpart also
		// uses the value as the template passed to newWallItem.
		Map<String, WallItem> items = new HashMap<String, WallItem>();
		{
			Layer l = getWall(selection).getLayer();
			items.put("Door", new Door(new Point(0, 1), new Point(1, 1), Wall.DEFAULT_HALF_WIDTH_IN_METER,
				Wall.DEFAULT_HALF_WIDTH_IN_METER, true, l));
			items.put(
				"Wall Opening",
				new WallOpening(new Point(0, 1), new Point(1, 1), Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l));
			items.put(
				"Window",
				new Window(new Point(0, 1), new Point(1, 1), Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l));
		}
		return items;
	}

	private Wall getWall(Selection selection)
	{
		// The cast depends on canPerformAction having allowed only a single wall in the selection.
		return (Wall)selection.getFirstSelection();
	}

	@Override
	public Action performSubpart(ContextPerform c)
	{
		Wall w = getWall(c.selection);
		String name = c.input.getActionTexts()[c.input.getActionsChosen()];
		WallItem copyFrom = getWallItems(c.selection).get(name);
		// The item takes a third of the wall, capped at MAX_WALL_ITEM_LENGTH: a wall of 6 gives 2,
		// capped to 1, and starts at (6-1)/2 = 2.5 from P0; a wall of 1.5 gives 0.5, starting at
		// 0.5.
		double length = w.getLength() / 3;
		if (length > MAX_WALL_ITEM_LENGTH)
			length = MAX_WALL_ITEM_LENGTH;
		// Place the item centred on the wall, splitting the wall into three parts.
		Point relWallItem = w.getP1().newSubtract(w.getP0()).newLength(length);
		Point relWall = relWallItem.newLength((w.getLength()-length)/2);
		Point p0 = w.getP0().newAdd(relWall);
		Point p1 = p0.newAdd(relWallItem);
		// Wall pieces are made from the wall itself and the middle piece from the chosen template;
		// all three use the wall's side widths and layer.
		c.addItem(w.newWallItem(w.getP0(), p0, w.getWidthLeft(), w.getWidthRight(), w.getLayer(), w));
		c.addItem(copyFrom.newWallItem(p0, p1, w.getWidthLeft(), w.getWidthRight(), w.getLayer(), copyFrom));
		c.addItem(w.newWallItem(p1, w.getP1(), w.getWidthLeft(), w.getWidthRight(), w.getLayer(), w));
		c.removeItem(w);

		c.selection.clear();
		return null;
	}

	/**
	 * Upper bound on the item length, in the same units as the wall length.
	 */
	private static final double MAX_WALL_ITEM_LENGTH = 1;

}
