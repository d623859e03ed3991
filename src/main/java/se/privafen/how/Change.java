package se.privafen.how;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Dimension;
import se.privafen.what.Selection;

/**
 * One step of the undo history: the action, and the board and view before and after.
 */
public class Change {

	private final Action action;
	private final State stateBefore;
	private State stateAfter;

	/**
	 * Snapshots the before state at once, so it must be built before the action changes anything.
	 */
	public Change(Action action, Input input, ViewAndWindow viewAndWindow, Board board, Selection selection) {
		this.action = action;
		this.stateBefore = new State(viewAndWindow, board, selection);
	}

	public void addAfterState(ViewAndWindow viewAndWindow, Board board) {
		stateAfter = new State(viewAndWindow, board, board.getSelection());
	}

	public Action getAction() {
		return action;
	}

	public State getStateBefore() {
		return stateBefore;
	}

	public State getStateAfter() {
		return stateAfter;
	}

	/**
	 * The item list with its map from replaced to new items, the selection, the action mode and the
	 * view window at one moment. Items are replaced rather than changed, so keeping the item
	 * references is enough.
	 */
	public static class State {
		private final List<BoardItem> items;
		private final Map<BoardItem, BoardItem> mapFromReplacedToNewItem;
		private final Selection selection;
		private final int actionModeId;
		private final Dimension boardWindow;

		public State(ViewAndWindow viewAndWindow, Board board, Selection selection) {
			this.items = new ArrayList<BoardItem>(board.getBoardItems().getItems());
			this.mapFromReplacedToNewItem = new IdentityHashMap<BoardItem, BoardItem>(
					board.getBoardItems().getMapFromReplacedToNewItem());
			this.actionModeId = board.getActionModeId();
			this.selection = selection.cloneSelection();
			this.boardWindow = viewAndWindow == null ? null : viewAndWindow.getBoardWindowDimension().cloneDimension();
		}

		public Selection getSelection() {
			return selection;
		}

		public void setStateTo(Board board, ViewAndWindow viewAndWindow) {
			List<BoardItem> boardItems = board.getBoardItems().getItems();
			boardItems.clear();
			boardItems.addAll(items);
			board.getBoardItems().getMapFromReplacedToNewItem().clear();
			board.getBoardItems().getMapFromReplacedToNewItem().putAll(mapFromReplacedToNewItem);
			board.setActionMode(actionModeId);
			board.getSelection().clear();
			for (BoardItem item : selection.getSelectedBoardItems()) {
				board.getSelection().select(item);
			}
			if (boardWindow != null && viewAndWindow != null) {
				viewAndWindow.setBoardWindowDimension(boardWindow.cloneDimension());
			}
			board.getBoardItems().setRecreateScreenItemsFlag();
			board.getBoardItems().setRecomputeDimensionSurroundingAllItems();
		}
	}
}
