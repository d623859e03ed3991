/*
 * Splits selected items at their mutual intersection points using a working list. splitItems finds
 * the first pair of distinct intersecting items that yields pieces, replaces the original or
 * originals with those pieces, and returns true. getSplitedItems repeats this until no pair splits
 * further. canPerformAction runs one trial pass on a copy. performSubpart replaces the selected
 * items on the board with the final pieces.
 */
package se.privafen.how;

import java.util.ArrayList;
import java.util.List;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionSplit extends Action {
	/**
	 * Counts only items whose canSplit is true. ActionTrim also uses it to pick its cutting item.
	 */
	public final static Selection.ValidCount countCanSplit = new Selection.ValidCount() {
		@Override
		public boolean shouldCount(BoardItem item) {
			return item.canSplit();
		}
	};

	public ActionSplit(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Split";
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
	public boolean canPerformAction(Board board, Selection selection) {
		boolean result = false;
		int count = selection.getCount(countCanSplit);
		if (count >= 2) {
			// Every selected item must be splittable and at least two must be. The trial split
			// works on a copied list, so the selection is not altered.
			if (selection.getCountItems() == count) {
				List<BoardItem> toSplit = new ArrayList<BoardItem>();
				toSplit.addAll(selection.getSelectedBoardItems());
				result = splitItems(toSplit);
			}
		}
		return result;
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpTwo(this, "Trim", "Split Items by Intersection", "Split selected items by their intersection points. Circle, arcs, and lines are supported.", "Select at least two items.");
	}
	
	
	@Override
	public Action performSubpart(ContextPerform context) {
		List<BoardItem> toSplit = getSplitedItems(context.selection);
		context.boardItems.removeAllItems(context.selection.getSelectedBoardItems());
		context.addAllItems(toSplit);
		context.selection.clear();
		return null;
		
	}
	
	private List<BoardItem> getSplitedItems(Selection selection) {
		List<BoardItem> toSplit = new ArrayList<BoardItem>();
		toSplit.addAll(selection.getSelectedBoardItems());
		// Each true result means the list changed and the scan restarts. The loop stops after a
		// pass where no pair produces pieces.
		while (splitItems(toSplit)) {}
		return toSplit;
	}

	private boolean splitItems(List<BoardItem> toSplit) {
		for (int i = 0; i < toSplit.size(); i++) {
			for (int k = 0; k < toSplit.size(); k++) {
				if (i != k) {
					BoardItem ci = toSplit.get(i);
					BoardItem ck = toSplit.get(k);
					List<Point> iPoints = ci.interceptPointsOn(ck);
					if (iPoints != null && iPoints.size() > 0) {
						List<? extends BoardItem> ciSplits = ci.split(iPoints);
						boolean splitDone = false;
						if (ciSplits != null && ciSplits.size() > 0) {
							toSplit.remove(ci);
							toSplit.addAll(ciSplits);
							splitDone = true;
						}
						List<? extends BoardItem> ckSplits = ck.split(iPoints);
						if (ckSplits != null && ckSplits.size() > 0) {
							toSplit.remove(ck);
							toSplit.addAll(ckSplits);
							splitDone = true;
						}
						// The method returns right after a change because remove and addAll shift
						// the list, so i and k would no longer match ci and ck.
						if (splitDone) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
}
