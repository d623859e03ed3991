/*
 * Routes user events on the drawing. Touches go to one of three touch-draw controllers, and
 * buttons either perform actions on the board or select them. Menu calls save, load, rename, share
 * or delete drawing files through StorageFile, after asking Container whether the purchases allow
 * it. An action that needs input stays selected until its input callback performs it. Methods that
 * change this state are synchronized on the instance, while a separate lock and flag let one
 * worker thread paint a frame after each posted redraw order.
 */
package se.privafen.ctrl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import se.privafen.PrivafenException;
import se.privafen.how.Action;
import se.privafen.how.ActionImportLayers;
import se.privafen.how.Input;
import se.privafen.how.Mode;
import se.privafen.how.fp.ActionCalibrateCameraHeigth;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.io.DxfExport;
import se.privafen.io.StorageFile;
import se.privafen.ui.ButtonLayoutEdgeAndHelp;
import se.privafen.ui.ButtonLayoutItems;
import se.privafen.ui.ContextPerform;
import se.privafen.what.Board;

/**
 * The interaction with the drawing: the board, the selected action and its touch-draw mode, the
 * controllers, the draw worker and the callbacks of the screens.
 */
public class InteractionDraw {

	/**
	 * Mode 0 is enter value, 1 is touch and 2 is camera.
	 */
	public static final int TOUCH_DRAW_MODE_ENTER_VALUE = 0;
	public static final int TOUCH_DRAW_MODE_TOUCH = 1;
	public static final int TOUCH_DRAW_MODE_CAMERA = 2;

	private final Container container;
	private final Platform platform;
	private final ViewAndWindow viewAndWindow;
	private final ButtonLayoutEdgeAndHelp buttonLayoutEdgeAndHelp;
	private final ButtonLayoutItems buttonLayoutItems;
	private final TouchDrawController controllerMain;
	private final TouchDrawControllerTouch controllerTouch;
	private final TouchDrawControllerCamera controllerCamera;
	/**
	 * Always one of the three final controllers. It starts as the main one and is swapped only by
	 * the touch-draw mode setters.
	 */
	private TouchDrawController touchDrawController;
	private Board board;
	/**
	 * Non-null only while an action waits for input. It is cleared after the action is performed
	 * or cancelled, and when the board is replaced.
	 */
	private Action selectedAction = null;
	private int touchDrawMode = TOUCH_DRAW_MODE_ENTER_VALUE;

	/**
	 * Guards drawWorker and redrawOrdered only; the rest of the state is guarded by the instance.
	 * A worker keeps running only while drawWorker still refers to its own thread.
	 */
	private final Object drawWorkerLock = new Object();
	private Thread drawWorker = null;
	private boolean redrawOrdered = false;

	/**
	 * An unreadable last drawing is logged and replaced by a new one, and the window is then
	 * fitted to what was loaded. An off-screen instance loads a new drawing without a view. The
	 * controllers are created once the board is set, and the main controller starts active.
	 */
	public InteractionDraw(Container container, Platform platform, ViewAndWindow viewAndWindow, boolean loadLastDrawing) {
		this.container = container;
		this.platform = platform;
		this.viewAndWindow = viewAndWindow;
		buttonLayoutEdgeAndHelp = new ButtonLayoutEdgeAndHelp(container);
		buttonLayoutItems = new ButtonLayoutItems(container);
		StorageFile storage = container.getStorage();
		if (loadLastDrawing) {
			try {
				board = storage.loadDrawing(storage.getLastDrawingFile(), viewAndWindow, true);
			} catch (PrivafenException e) {
				// A drawing that cannot be read is left on storage and a new one is started.
				container.log(e);
				board = storage.loadDrawing(storage.getNewDrawingFile(), viewAndWindow, true);
			}
			fitWindowToBoard();
		} else {
			board = storage.loadDrawing(storage.getNewDrawingFile(), null, false);
		}
		controllerMain = new TouchDrawController(this);
		controllerTouch = new TouchDrawControllerTouch(this);
		controllerCamera = new TouchDrawControllerCamera(this);
		touchDrawController = controllerMain;
	}

	public Container getContainer() {
		return container;
	}

	public Platform getPlatform() {
		return platform;
	}

	public ViewAndWindow getViewAndWindow() {
		return viewAndWindow;
	}

	public Board getBoard() {
		return board;
	}

	public synchronized void setBoard(Board board) {
		// A selected action belonged to the previous board, so it is dropped and the main
		// controller takes over.
		this.board = board;
		clearSelectedAction();
	}

	public TouchDrawController getTouchDrawController() {
		return touchDrawController;
	}

	ButtonLayoutEdgeAndHelp getButtonLayoutEdgeAndHelp() {
		return buttonLayoutEdgeAndHelp;
	}

	ButtonLayoutItems getButtonLayoutItems() {
		return buttonLayoutItems;
	}

	public Action getSelectedAction() {
		return selectedAction;
	}

	public boolean isCurrentTouchDrawMode(int mode) {
		return touchDrawMode == mode;
	}

	/**
	 * The window shows all items, which fill the middle part of it.
	 */
	private void fitWindowToBoard() {
		// An empty board keeps the current window, because it has no surrounding dimension to fit.
		if (board.getBoardItems().getTotalItemCount() > 0) {
			viewAndWindow.setBoardWindowDimension(board.getBoardItems().getDimensionSurroundingAllItems());
			// Zooms around the view centre, for example around 400, 300 for an 800 by 600 view.
			viewAndWindow.zoom(ViewAndWindow.WINDOW_TAKE_PERCENT, viewAndWindow.getViewWidth() / 2,
					viewAndWindow.getViewHeight() / 2);
		}
	}

	public ContextPerform newContextPerform(Input input) {
		// A new context is built for each perform, so it always carries the current board, its
		// selection and its current item extent.
		return new ContextPerform(container, board, input, viewAndWindow, viewAndWindow, board.getLayerHandler(),
				board.getBoardItems(), board.getSelection(), board.getBoardItems().getDimensionSurroundingAllItems()
						.getDiagonal());
	}

	// ----- Touch and actions

	public synchronized boolean onTouch(int touchType, float x0, float y0, float x1, float y1, float viewWidth,
			float viewHeight) {
		// The view size is stored before the early return, so it stays current even for touches
		// that are swallowed.
		viewAndWindow.setViewSize(viewWidth, viewHeight);
		// While an action waits for its dialog, the main controller takes no touches.
		if (selectedAction != null && !touchDrawController.allowTouchBetweenSelectedActionAndCallBack()) {
			return true;
		}
		boolean result = touchDrawController.onTouch(touchType, x0, y0, x1, y1, viewWidth, viewHeight);
		postRedrawCanvasOrder();
		return result;
	}

	/**
	 * A button of the main controller: an action without input is performed at once, otherwise it
	 * is selected in its first touch-draw mode, or the first mode it is enabled for.
	 */
	public synchronized void userSelectedAction(Action action) {
		container.logEvent("/interactionDraw/action/" + action.getTitle(board));
		// An action that needs no input is performed at once, and it may select a follow-up action
		// itself.
		if (!action.needInput(board)) {
			performAction(action, null);
		} else {
			selectedAction = action;
			int mode = action.getTouchDrawModeFirstTime();
			// Modes are tried in order: the preferred mode, then touch, camera and enter value.
			// For example, an action that prefers camera but is enabled only for touch and enter
			// value gets touch. When no mode is enabled, the preferred mode is kept.
			int[] fallbacks = { mode, TOUCH_DRAW_MODE_TOUCH, TOUCH_DRAW_MODE_CAMERA, TOUCH_DRAW_MODE_ENTER_VALUE };
			for (int m : fallbacks) {
				if (action.isEnabledForMode(m)) {
					mode = m;
					break;
				}
			}
			setTouchDrawMode(mode);
		}
		postRedrawCanvasOrder();
	}

	private void setTouchDrawMode(int mode) {
		touchDrawMode = mode;
		// The orientation sensor runs only in camera mode, so every other mode stops it.
		if (mode != TOUCH_DRAW_MODE_CAMERA) {
			platform.stopOrientationSensor();
		}
		if (mode == TOUCH_DRAW_MODE_TOUCH) {
			touchDrawController = controllerTouch;
		} else if (mode == TOUCH_DRAW_MODE_CAMERA) {
			touchDrawController = controllerCamera;
		} else {
			touchDrawController = controllerMain;
		}
		touchDrawController.setup();
		if (mode == TOUCH_DRAW_MODE_ENTER_VALUE) {
			// The dialog's result comes back through performSelectedActionWithInput.
			platform.showInputDialog(selectedAction);
		}
		postRedrawCanvasOrder();
	}

	private void clearSelectedAction() {
		selectedAction = null;
		setTouchDrawModeMain();
	}

	private void setTouchDrawModeMain() {
		touchDrawMode = TOUCH_DRAW_MODE_ENTER_VALUE;
		platform.stopOrientationSensor();
		touchDrawController = controllerMain;
		// The controller is not set up here until Container.initiate marks setup done. After
		// creating everything, initiate resets the controller's active actions itself.
		if (container.isSetupIsDone()) {
			touchDrawController.setup();
		}
	}

	/**
	 * Performs the action on the board; a follow-up action it returns is selected next.
	 */
	private void performAction(Action action, Input input) {
		// The use is counted and the selection cleared after perform, so a follow-up action starts
		// from a clean state. A chain of follow-ups that need no input is performed through nested
		// calls.
		Action nextAction = action.perform(newContextPerform(input));
		container.countUse();
		clearSelectedAction();
		if (nextAction != null) {
			userSelectedAction(nextAction);
		}
		postRedrawCanvasOrder();
	}

	/**
	 * The callback of every input: performs the selected action with the filled input.
	 */
	public synchronized void performSelectedActionWithInput(Input input, boolean logUserEvent) {
		// A callback that arrives after the action was cancelled, or after the board was replaced,
		// is ignored.
		if (selectedAction == null) {
			return;
		}
		if (logUserEvent) {
			container.logEvent("/interactionDraw/perform/" + selectedAction.getTitle(board));
		}
		performAction(selectedAction, input);
	}

	/**
	 * A button of the pick or camera mode (Cancel, Done, modes, ortho, snap).
	 */
	public synchronized void userSelectedActionInPickMode(Action action) {
		// Unlike performAction, this neither counts a use nor clears the selected action; any such
		// effect comes from the action itself.
		action.perform(newContextPerform(null));
		touchDrawController.resetActiveActions();
		postRedrawCanvasOrder();
	}

	public synchronized void userSelectedPickMode() {
		setTouchDrawMode(TOUCH_DRAW_MODE_TOUCH);
	}

	public synchronized void userSelectedEnterValueMode() {
		setTouchDrawMode(TOUCH_DRAW_MODE_ENTER_VALUE);
	}

	public synchronized void userSelectedCaptureMode() {
		setTouchDrawMode(TOUCH_DRAW_MODE_CAMERA);
	}

	public synchronized void userSelectedCancelInPickMode() {
		clearSelectedAction();
		postRedrawCanvasOrder();
	}

	public synchronized void userSelectedCalibrateCameraHeight() {
		userSelectedAction(new ActionCalibrateCameraHeigth());
	}

	public synchronized void userSelectedImportLayers() {
		userSelectedAction(new ActionImportLayers(container.getBrushSchema().getActionImport()));
	}

	public synchronized void userSelectedEditLayer(String layerName) {
		container.getInteractionLayers().setLayerToEdit(layerName);
		platform.startLayersActivity();
	}

	// ----- Help

	public List<String> getHelpCategoriesUsed() {
		// Categories keep the order in which they are first met and appear only once. Helps in
		// categories A, B, A give A, B.
		List<String> categories = new ArrayList<String>();
		for (Help help : getAllHelps()) {
			if (!categories.contains(help.getCategory())) {
				categories.add(help.getCategory());
			}
		}
		return categories;
	}

	public List<Help> getHelps(String category) {
		List<Help> helps = new ArrayList<Help>();
		for (Help help : getAllHelps()) {
			if (help.getCategory().equals(category)) {
				helps.add(help);
			}
		}
		return helps;
	}

	private List<Help> getAllHelps() {
		// An unknown mode id on the board falls back to the default mode through getActionMode.
		Mode mode = container.getActionMode(board.getActionModeId());
		List<Help> helps = new ArrayList<Help>();
		for (Action action : mode.getActions()) {
			Help help = action.getHelp(HelpFactory.getSingleton());
			// Actions without help return null and are left out. The mode's extra helps follow the
			// action helps.
			if (help != null) {
				helps.add(help);
			}
		}
		helps.addAll(mode.getExtraHelps());
		return helps;
	}

	public synchronized boolean userSelectedHelp(Help help) {
		container.logEvent("/interactionDraw/menu/help/" + help.getTitle());
		help.performHelp(this);
		touchDrawController.resetActiveActions();
		postRedrawCanvasOrder();
		return true;
	}

	// ----- Files

	public synchronized void saveDrawing() {
		container.getStorage().saveDrawing(board);
	}

	/**
	 * Not synchronized itself; every caller is, and each caller saves or deletes the current
	 * drawing first.
	 */
	private void openDrawing(File file) {
		board = container.getStorage().loadDrawing(file, viewAndWindow, true);
		clearSelectedAction();
		fitWindowToBoard();
		postRedrawCanvasOrder();
	}

	public synchronized void userSelectedLoadDrawing(File file) {
		container.logEvent("/interactionDraw/menu/file/load");
		// The current drawing is saved before it is replaced, so no edits are lost.
		saveDrawing();
		openDrawing(file);
	}

	/**
	 * At the free drawing limit the buy dialog is shown instead; a new drawing starts with the
	 * layers of the template last imported from.
	 */
	public synchronized void userSelectedNewDrawing() {
		container.logEvent("/interactionDraw/menu/file/new");
		// Saved even when the limit then stops the new drawing, so the current work is kept.
		saveDrawing();
		if (!ifFileCountLimitReachedShowBuyPrivafenDialog()) {
			return;
		}
		openDrawing(container.getStorage().getNewDrawingFile());
		String template = container.getUsageProperties().getString("default_template_file_name", null);
		if (template != null) {
			ActionImportLayers.importLayers(container.getStorage(), viewAndWindow, new File(template), board.getLayerHandler());
		}
	}

	/**
	 * Deletes the current drawing and opens a new one.
	 */
	public synchronized void userSelectedDeleteDrawing() {
		container.logEvent("/interactionDraw/menu/file/delete");
		// The current drawing is not saved first, since its file is removed.
		container.getStorage().deleteDrawing(board.getFile());
		openDrawing(container.getStorage().getNewDrawingFile());
	}

	public synchronized void userSelectedRenameDrawing(String name) {
		container.logEvent("/interactionDraw/menu/file/rename");
		StorageFile storage = container.getStorage();
		File to = storage.getDrawingFile(board.getFile().getParentFile(), name);
		// Saving first makes the renamed file hold the latest edits. If the rename fails, the
		// board keeps its old file.
		saveDrawing();
		if (storage.renameDrawing(board.getFile(), to)) {
			board.setFile(to);
			storage.setLastDrawingFile(to);
		} else {
			viewAndWindow.messageToUser("Could not rename to " + to.getName() + ".");
		}
	}

	public synchronized void userSelectedSaveAsDrawing(String name) {
		container.logEvent("/interactionDraw/menu/file/saveas");
		StorageFile storage = container.getStorage();
		File to = storage.getDrawingFile(board.getFile().getParentFile(), name);
		if (to.exists()) {
			viewAndWindow.messageToUser("A drawing named " + to.getName() + " already exists.");
			return;
		}
		// Saved once under the old file and once under the new one, so both files hold the current
		// content and editing goes on in the new file.
		saveDrawing();
		board.setFile(to);
		saveDrawing();
		storage.setLastDrawingFile(to);
	}

	// ----- Purchase checks and sharing

	/**
	 * True when sharing may go ahead; otherwise the buy dialog is shown.
	 */
	public boolean ifNotShareIsAvailableShowBuyPrivafenDialog() {
		if (container.isShareAvailable()) {
			return true;
		}
		platform.showBuyDialog();
		return false;
	}

	/**
	 * True when one more drawing may be saved; otherwise the buy dialog is shown.
	 */
	public boolean ifFileCountLimitReachedShowBuyPrivafenDialog() {
		// The comparison is strict. With the free limit of 5, four drawings pass and a fifth shows
		// the buy dialog. Bought profiles raise the limit to the largest one among them.
		if (container.getStorage().countDrawings() < container.getFileCountLimit()) {
			return true;
		}
		platform.showBuyDialog();
		return false;
	}

	public File shareGetTempFile(String extension) {
		File folder = platform.getShareFolder();
		folder.mkdirs();
		String name = board.getFile().getName();
		// Only a trailing FILE_EXTENSION is removed. A drawing named plan plus that extension
		// gives plan.pdf, while a name without it keeps its whole text before the new extension.
		if (name.endsWith(StorageFile.FILE_EXTENSION)) {
			name = name.substring(0, name.length() - StorageFile.FILE_EXTENSION.length());
		}
		return new File(folder, name + "." + extension);
	}

	public void showUserNothingToShare() {
		viewAndWindow.messageToUser("Nothing to share, the drawing is empty.");
	}

	/**
	 * Saves the drawing; false, with a message, when it is empty.
	 */
	private boolean saveForShare(String format) {
		// Logged before the empty check, so refused shares are logged as well.
		container.logEvent("/interactionDraw/menu/share/" + format);
		if (board.getBoardItems().getTotalItemCount() == 0) {
			showUserNothingToShare();
			return false;
		}
		saveDrawing();
		return true;
	}

	public synchronized void userSelectedShareDrawingAsPdf() {
		if (saveForShare("pdf")) {
			File pdf = shareGetTempFile("pdf");
			try {
				platform.writePdf(board, pdf);
			} catch (IOException e) {
				// Wrapped in the unchecked application exception, and sharing is not started.
				throw new PrivafenException("Failed to write PDF.", e);
			}
			platform.goToShareDrawing(pdf);
		}
	}

	public synchronized void userSelectedShareDrawingAsDxf() {
		if (saveForShare("dxf")) {
			File dxf = shareGetTempFile("dxf");
			try {
				DxfExport.writeDxf(board, dxf);
			} catch (IOException e) {
				throw new PrivafenException("Failed to write DXF.", e);
			}
			platform.goToShareDrawing(dxf);
		}
	}

	public synchronized void userSelectedShareDrawingAsPrivafen() {
		if (saveForShare("privafen")) {
			// The saved drawing file itself is shared, with no copy in the share folder.
			platform.goToShareDrawing(board.getFile());
		}
	}

	// ----- Draw worker

	/**
	 * Starts the thread that paints a frame each time a redraw is ordered.
	 */
	public void startDrawWorker() {
		// The draw view is attached on every call, even when a worker is already running.
		platform.attachDrawView();
		synchronized (drawWorkerLock) {
			if (drawWorker != null) {
				return;
			}
			drawWorker = new Thread(new Runnable() {
				public void run() {
					runDrawWorker(Thread.currentThread());
				}
			}, "PrivafenDrawWorker");
			// Set before the thread starts, so its first loop paints a frame at once.
			redrawOrdered = true;
			drawWorker.start();
		}
	}

	public void stopDrawWorker() {
		Thread worker;
		synchronized (drawWorkerLock) {
			worker = drawWorker;
			drawWorker = null;
			// Clearing drawWorker is the stop signal, and notifyAll wakes a waiting worker so it
			// sees it.
			drawWorkerLock.notifyAll();
		}
		// The frame being painted is finished before the surface goes.
		if (worker != null && worker != Thread.currentThread()) {
			try {
				// Joined outside the lock, since the worker needs the lock to notice the stop. A
				// worker stopping itself is not joined, because it would wait on itself.
				worker.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public void postRedrawCanvasOrder() {
		synchronized (drawWorkerLock) {
			// Orders coalesce: any number of orders posted while a frame waits or paints yield one
			// further frame.
			redrawOrdered = true;
			drawWorkerLock.notifyAll();
		}
	}

	private void runDrawWorker(Thread me) {
		while (true) {
			synchronized (drawWorkerLock) {
				// Comparing with its own thread lets an old worker exit even after a new worker
				// has started.
				while (drawWorker == me && !redrawOrdered) {
					try {
						drawWorkerLock.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (drawWorker != me) {
					return;
				}
				// Cleared before painting, so an order posted during drawFrame triggers one more
				// frame.
				redrawOrdered = false;
			}
			try {
				// drawWorkerLock is released before painting, so posting an order never waits for
				// a frame to finish.
				drawFrame();
			} catch (RuntimeException e) {
				// A failing frame is logged, and the worker goes back to waiting for orders.
				container.log(e);
			}
		}
	}

	/**
	 * Paints one frame through the current controller onto the draw surface.
	 */
	public synchronized void drawFrame() {
		// Synchronized on the instance, so a frame never overlaps a touch, an action or a file
		// change.
		platform.drawFrame(touchDrawController);
	}
}
