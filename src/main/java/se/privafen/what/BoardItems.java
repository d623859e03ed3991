package se.privafen.what;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import se.privafen.ctrl.Container;
import se.privafen.ui.ContextPerform;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;

/**
 * The items of a board, with what is derived from them: the extent of all items, the wall items
 * meeting at each point, the map from replaced to new items and whether screen items must be
 * built again.
 */
public class BoardItems {

	private final List<BoardItem> items = new ArrayList<BoardItem>();
	private final Map<BoardItem, BoardItem> mapFromReplacedToNewItem = new IdentityHashMap<BoardItem, BoardItem>();
	/**
	 * Items added or replaced in since the last notify; they already hold their new points.
	 */
	private final Set<BoardItem> newItems = Collections.newSetFromMap(new IdentityHashMap<BoardItem, Boolean>());
	/**
	 * The items at the last notify, null before the first.
	 */
	private Set<BoardItem> itemsAtLastNotify = null;
	private Map<String, List<WallItem>> wallItemsAtPoint = null;
	private Dimension dimensionSurroundingAllItems = null;
	private boolean recreateScreenItems = true;

	public BoardItems(Container container) {
	}

	/**
	 * The live list.
	 */
	public List<BoardItem> getItems() {
		return items;
	}

	public int getTotalItemCount() {
		return items.size();
	}

	private void changed() {
		recreateScreenItems = true;
		dimensionSurroundingAllItems = null;
		wallItemsAtPoint = null;
	}

	public void addItem(ContextPerform c, BoardItem item) {
		items.add(item);
		newItems.add(item);
		changed();
	}

	public void addAllItems(ContextPerform c, List<BoardItem> newItems) {
		for (BoardItem item : newItems) {
			addItem(c, item);
		}
	}

	/**
	 * True when the item itself was on the board.
	 */
	public boolean removeItem(BoardItem item) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) == item) {
				items.remove(i);
				changed();
				return true;
			}
		}
		return false;
	}

	public void removeAllItems(List<BoardItem> toRemove) {
		for (BoardItem item : new ArrayList<BoardItem>(toRemove)) {
			removeItem(item);
		}
	}

	/**
	 * The new item takes the old one's place. An old item not on the board (a selected pick point)
	 * changes nothing.
	 */
	public void replaceItem(ContextPerform c, BoardItem oldItem, BoardItem newItem) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) == oldItem) {
				items.set(i, newItem);
				newItems.add(newItem);
				mapFromReplacedToNewItem.put(oldItem, newItem);
				changed();
				return;
			}
		}
	}

	public Map<BoardItem, BoardItem> getMapFromReplacedToNewItem() {
		return mapFromReplacedToNewItem;
	}

	/**
	 * Items with a select point at p.
	 */
	public List<BoardItem> getItemsContainingSelectPoint(Point p) {
		List<BoardItem> found = new ArrayList<BoardItem>();
		for (BoardItem item : items) {
			for (Point sp : item.getSelectPoints()) {
				if (sp.same(p)) {
					found.add(item);
					break;
				}
			}
		}
		return found;
	}

	/**
	 * Wall items with an end at p.
	 */
	public List<WallItem> getWallItemsWithPoint(Point p) {
		if (wallItemsAtPoint == null) {
			wallItemsAtPoint = mapWallItemsAtPoint(items);
		}
		List<WallItem> l = wallItemsAtPoint.get(p.getXYId());
		return l == null ? Collections.<WallItem> emptyList() : l;
	}

	/**
	 * Wall items by the XY id of each of their ends.
	 */
	public static Map<String, List<WallItem>> mapWallItemsAtPoint(List<BoardItem> items) {
		Map<String, List<WallItem>> map = new HashMap<String, List<WallItem>>();
		for (BoardItem item : items) {
			if (item instanceof WallItem) {
				WallItem wi = (WallItem) item;
				for (Point p : new Point[] { wi.getP0(), wi.getP1() }) {
					List<WallItem> l = map.get(p.getXYId());
					if (l == null) {
						l = new ArrayList<WallItem>();
						map.put(p.getXYId(), l);
					}
					if (!l.contains(wi)) {
						l.add(wi);
					}
				}
			}
		}
		return map;
	}

	/**
	 * After a change: first the moved points the context collected are carried to the items that
	 * share them, then the induced variables (wall ends, rooms) are computed again.
	 * <p>
	 * All moves are applied at once against the old points, and only to items that were here
	 * before the change: items the change added or replaced already hold their new points. An item
	 * told of a move returns its replacement, which may report further moves (a window follows the
	 * wall end it sits at); those are applied in the next round to the items not yet replaced.
	 * <p>
	 * Items put straight into the list of another item set than the board's own (the selected
	 * board items in a pick preview) belong to the board and are left as they are.
	 */
	public void notifyPointReplacementAndRecomputeInducedVariables(ContextPerform c) {
		Set<BoardItem> eligible = Collections.newSetFromMap(new IdentityHashMap<BoardItem, Boolean>());
		for (BoardItem item : items) {
			if (!newItems.contains(item) && (itemsAtLastNotify == null || itemsAtLastNotify.contains(item))) {
				eligible.add(item);
			}
		}
		Set<BoardItem> foreign = Collections.newSetFromMap(new IdentityHashMap<BoardItem, Boolean>());
		if (itemsAtLastNotify == null && (c.getBoard() == null || c.getBoard().getBoardItems() != this)) {
			foreign.addAll(eligible);
		}

		Map<Point, Point> moved = c.getPointsMoved();
		int rounds = 0;
		while (!moved.isEmpty() && rounds++ <= items.size()) {
			List<Map.Entry<Point, Point>> round = new ArrayList<Map.Entry<Point, Point>>(
					new LinkedHashMap<Point, Point>(moved).entrySet());
			moved.clear();
			for (int i = 0; i < items.size(); i++) {
				BoardItem item = items.get(i);
				if (eligible.contains(item)) {
					BoardItem newItem = replacePoints(c, item, round, moved);
					if (newItem != null) {
						items.set(i, newItem);
						eligible.remove(item);
						mapFromReplacedToNewItem.put(item, newItem);
					}
				}
			}
		}
		moved.clear();
		changed();

		// Wall ends first, since rooms are found along the wall faces.
		for (BoardItem item : items) {
			if (!foreign.contains(item)) {
				item.resetInducedVariables(c);
			}
		}
		for (BoardItem item : items) {
			if (item instanceof WallItem && !foreign.contains(item)) {
				item.computeInducedVariables(c);
			}
		}
		for (BoardItem item : items) {
			if (!(item instanceof WallItem) && !foreign.contains(item)) {
				item.computeInducedVariables(c);
			}
		}
		newItems.clear();
		itemsAtLastNotify = Collections.newSetFromMap(new IdentityHashMap<BoardItem, Boolean>());
		itemsAtLastNotify.addAll(items);
	}

	/**
	 * The item with every moved point of the round replaced, or null when it holds none. Several
	 * points go first to far away stand-ins and then to their new places, so that a point moved to
	 * where another one was is not moved twice. A door, window or opening with only one end moved
	 * keeps its width and moves whole along, and its other end is moved in the next round, so the
	 * item stays on the wall it sits on.
	 */
	private static BoardItem replacePoints(ContextPerform c, BoardItem item, List<Map.Entry<Point, Point>> round,
			Map<Point, Point> nextRound) {
		List<Map.Entry<Point, Point>> matching = new ArrayList<Map.Entry<Point, Point>>();
		for (Map.Entry<Point, Point> e : round) {
			if (item.notifyPointReplacement(c, e.getKey(), e.getValue()) != null) {
				matching.add(e);
			}
		}
		if (matching.isEmpty()) {
			return null;
		}
		if (matching.size() == 1) {
			Point from = matching.get(0).getKey();
			Point to = matching.get(0).getValue();
			if (item instanceof WallItem && !(item instanceof Wall)) {
				WallItem wi = (WallItem) item;
				Point other = wi.getP0().same(from) ? wi.getP1() : wi.getP0();
				if (!other.same(from)) {
					Point d = to.newSubtract(from);
					nextRound.put(other, other.newAdd(d));
					return wi.newWallItem(wi.getP0().newAdd(d), wi.getP1().newAdd(d), wi.getWidthLeft(),
							wi.getWidthRight(), wi.getLayer(), wi);
				}
			}
			return item.notifyPointReplacement(c, from, to);
		}
		BoardItem cur = item;
		List<Point> standIns = new ArrayList<Point>();
		for (int k = 0; k < matching.size(); k++) {
			Point standIn = new Point(1e9 + k, -1e9);
			standIns.add(standIn);
			BoardItem next = cur.notifyPointReplacement(c, matching.get(k).getKey(), standIn);
			cur = next == null ? cur : next;
		}
		for (int k = 0; k < matching.size(); k++) {
			BoardItem next = cur.notifyPointReplacement(c, standIns.get(k), matching.get(k).getValue());
			cur = next == null ? cur : next;
		}
		return cur;
	}

	public void setRecreateScreenItemsFlag() {
		recreateScreenItems = true;
	}

	public void recreateScreenItemsIfNeeded(ContextPerform c, Selection selection) {
		if (recreateScreenItems) {
			recreateScreenItems(c, selection);
		}
	}

	/**
	 * Builds every item's screen item, selected items marked as such.
	 */
	public void recreateScreenItems(ContextPerform c, Selection selection) {
		for (BoardItem item : items) {
			item.recreateScreenItem(c, c.getScreenItemFactory(), selection != null && selection.isSelected(item));
		}
		recreateScreenItems = false;
	}

	public void setRecomputeDimensionSurroundingAllItems() {
		dimensionSurroundingAllItems = null;
	}

	/**
	 * The extent itself; it is kept until the items change, so a caller may widen it.
	 */
	public Dimension getDimensionSurroundingAllItemsNoClone() {
		if (dimensionSurroundingAllItems == null) {
			Dimension d = new Dimension();
			for (BoardItem item : items) {
				for (Point p : item.getSelectPoints()) {
					d.expandToFit(p, 0);
				}
			}
			// Items that size themselves against the extent (relative text heights) come second,
			// so they see the extent of every item's points.
			for (BoardItem item : items) {
				if (item instanceof BoardItemDraw) {
					((BoardItemDraw) item).expandBoardToFit(d);
				}
			}
			if (d.isEmpty()) {
				d = new Dimension(0, 0, 0, 0);
			}
			dimensionSurroundingAllItems = d;
		}
		return dimensionSurroundingAllItems;
	}

	public Dimension getDimensionSurroundingAllItems() {
		return getDimensionSurroundingAllItemsNoClone().cloneDimension();
	}

	/**
	 * The extent grown on each side by padding, a length in board units (the export padding margin).
	 */
	public Dimension getDimensionSurroundingAllItemsWithPadding(double padding) {
		Dimension d = getDimensionSurroundingAllItems();
		return new Dimension(d.getMinX() - padding, d.getMinY() - padding, d.getMaxX() + padding, d.getMaxY() + padding);
	}

	/**
	 * 1 when the extent has no width or no height.
	 */
	public double getWidthDivideByHeightOfDimensionSurroundingAllItems() {
		Dimension d = getDimensionSurroundingAllItemsNoClone();
		if (d.getWidth() <= 0 || d.getHeight() <= 0) {
			return 1;
		}
		return d.getWidth() / d.getHeight();
	}
}
