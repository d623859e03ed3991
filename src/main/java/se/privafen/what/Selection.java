package se.privafen.what;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.Container;

/**
 * The selected items, points included, in the order they were selected. Indices given to the
 * getItem methods count from 1: with two points selected, 1 is the first and 2 the second.
 */
public class Selection {

	/**
	 * Decides which selected items getCount and getItem count.
	 */
	public interface ValidCount {
		boolean shouldCount(BoardItem item);
	}

	private final Container container;
	private final List<BoardItem> items = new ArrayList<BoardItem>();

	public Selection(Container container) {
		this.container = container;
	}

	/**
	 * The live list in selection order.
	 */
	public List<BoardItem> getSelectedBoardItems() {
		return items;
	}

	public int getCountItems() {
		return items.size();
	}

	/**
	 * Items whose class is exactly c.
	 */
	public int getCountEquals(Class<? extends BoardItem> c) {
		int n = 0;
		for (BoardItem item : items) {
			if (item.getClass().equals(c)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Items of class c or a subclass of it.
	 */
	public int getCountExtends(Class<? extends BoardItem> c) {
		int n = 0;
		for (BoardItem item : items) {
			if (c.isInstance(item)) {
				n++;
			}
		}
		return n;
	}

	public int getCount(ValidCount filter) {
		int n = 0;
		for (BoardItem item : items) {
			if (filter.shouldCount(item)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * The n-th (from 1) selected item whose class is exactly c, or null.
	 */
	public BoardItem getItemEquals(Class<? extends BoardItem> c, int n) {
		for (BoardItem item : items) {
			if (item.getClass().equals(c) && --n == 0) {
				return item;
			}
		}
		return null;
	}

	/**
	 * The n-th (from 1) selected item of class c or a subclass, or null.
	 */
	public <T extends BoardItem> T getItemExtends(Class<T> c, int n) {
		for (BoardItem item : items) {
			if (c.isInstance(item) && --n == 0) {
				return c.cast(item);
			}
		}
		return null;
	}

	public BoardItem getItem(ValidCount filter, int n) {
		for (BoardItem item : items) {
			if (filter.shouldCount(item) && --n == 0) {
				return item;
			}
		}
		return null;
	}

	public BoardItem getFirstSelection() {
		return items.isEmpty() ? null : items.get(0);
	}

	public BoardItem getLastSelection() {
		return items.isEmpty() ? null : items.get(items.size() - 1);
	}

	/**
	 * Appends the item; an item already selected keeps its place.
	 */
	public void select(BoardItem item) {
		if (!isSelected(item)) {
			items.add(item);
		}
	}

	public void unselect(BoardItem item) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) == item) {
				items.remove(i);
				return;
			}
		}
	}

	/**
	 * The item itself is selected; another item at the same place is not.
	 */
	public boolean isSelected(BoardItem item) {
		for (BoardItem i : items) {
			if (i == item) {
				return true;
			}
		}
		return false;
	}

	public void clear() {
		items.clear();
	}

	/**
	 * An independent copy holding the same items.
	 */
	public Selection cloneSelection() {
		Selection s = new Selection(container);
		s.items.addAll(items);
		return s;
	}

	/**
	 * Mean of the select points of the selected items, null when nothing is selected.
	 */
	public Point getCenterPointOfItems() {
		double x = 0;
		double y = 0;
		int n = 0;
		for (BoardItem item : items) {
			for (Point p : item.getSelectPoints()) {
				x += p.x();
				y += p.y();
				n++;
			}
		}
		return n == 0 ? null : new Point(x / n, y / n);
	}
}
