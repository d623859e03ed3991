package se.privafen.what;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.InteractionSettings;
import se.privafen.ctrl.TouchDrawController;
import se.privafen.how.Change;
import se.privafen.ui.ContextPerform;

/**
 * One drawing: its items, selection and layers, the file it is kept in, the action mode it is
 * edited in, and the history of changes for undo and redo.
 */
public class Board {

	private final Container container;
	private final BoardItems boardItems;
	private final Selection selection;
	private final LayerHandler layerHandler = new LayerHandler();
	private File file;
	private int actionModeId;
	/**
	 * Changes done, oldest first; the last one is undone first.
	 */
	private final List<Change> changes = new ArrayList<Change>();
	/**
	 * Undone changes, the next one to redo last.
	 */
	private final List<Change> undoneChanges = new ArrayList<Change>();

	public Board(Container container) {
		this.container = container;
		this.boardItems = new BoardItems(container);
		this.selection = new Selection(container);
		this.actionModeId = container.getDefaultActionMode();
	}

	public Container getContainer() {
		return container;
	}

	public BoardItems getBoardItems() {
		return boardItems;
	}

	public Selection getSelection() {
		return selection;
	}

	public LayerHandler getLayerHandler() {
		return layerHandler;
	}

	/**
	 * Back to the default layers; the handler object stays the same, since contexts hold it.
	 */
	public void resetLayerHandler() {
		layerHandler.resetToDefaultLayers();
	}

	public TouchDrawController getTouchDrawController() {
		return container.getInteractionDraw().getTouchDrawController();
	}

	public InteractionSettings getInterationSettings() {
		return container.getInteractionSettings();
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public int getActionModeId() {
		return actionModeId;
	}

	public void setActionMode(int modeId) {
		this.actionModeId = modeId;
	}

	/**
	 * A new change ends what could be redone.
	 */
	public void addChange(Change change) {
		changes.add(change);
		undoneChanges.clear();
	}

	public List<Change> getChanges() {
		return changes;
	}

	public boolean canUndo() {
		return !changes.isEmpty();
	}

	public boolean canRedo() {
		return !undoneChanges.isEmpty();
	}

	/**
	 * The last change's action puts board and view back as they were before it.
	 */
	public void undoLastChange(ContextPerform c) {
		Change change = changes.remove(changes.size() - 1);
		change.getAction().undo(c, change);
		undoneChanges.add(change);
		stateRestored(c);
	}

	public void redoNextChange(ContextPerform c) {
		Change change = undoneChanges.remove(undoneChanges.size() - 1);
		change.getAction().redo(c, change);
		changes.add(change);
		stateRestored(c);
	}

	/**
	 * Restored items may have stale wall ends and rooms, since their neighbours changed meanwhile.
	 */
	private void stateRestored(ContextPerform c) {
		boardItems.setRecomputeDimensionSurroundingAllItems();
		boardItems.notifyPointReplacementAndRecomputeInducedVariables(c);
		boardItems.setRecreateScreenItemsFlag();
		boardItems.recreateScreenItemsIfNeeded(c, selection);
	}
}
