/*
 * Runs the pick mode of a touch drawing action. Each touch that misses a button is shifted by a
 * fixed offset, optionally locked to a horizontal or vertical line through the first reference
 * point, snapped, stored in a ContextPick and written into the selected action's input. Once the
 * context reports every step done, the input's callback runs. onDraw previews the action on a copy
 * of the selection together with support lines and the buttons. setup must run before onTouch or
 * onDraw, because it creates the pickContext that both read, while the ortho and snap flags are
 * shared with the toggle buttons.
 */
package se.privafen.ctrl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import se.privafen.how.Action;
import se.privafen.how.ActionPickModeEnabled;
import se.privafen.how.ActionSimple;
import se.privafen.how.Input;
import se.privafen.how.Tools;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.BoardItems;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.ViewAndWindowPoint;

public class TouchDrawControllerTouch extends TouchDrawController {

    // values that can be changed at runtime
    private ContextPick pickContext;
    /**
     * Toggled by actionOrtho; when on, each pick is locked to the horizontal or vertical line
     * through the first reference point.
     */
    private boolean pickOrthoOn = false;
    /**
     * Toggled by actionSnap, but setup overwrites it with the selected action's default, so this
     * initial value only holds until setup runs.
     */
    private boolean pickSnapOn = true;

    /**
     * One list that getActiveActions clears and refills on each call, so callers always get this
     * same instance back.
     */
    protected List<Action> actions = null;
    protected Action actionCancel;
    protected Action actionEnterValue;
    protected Action actionCapture;
    protected Action actionOrtho;
    protected Action actionSnap;
    protected Action actionDone;

    /**
     * Builds all six button actions up front; each one either forwards to the interaction or flips
     * a flag in this controller, and its perform returns null.
     */
    public TouchDrawControllerTouch(InteractionDraw interactionDraw) {
        super(interactionDraw);

        this.actions = new ArrayList<Action>();
        this.actionCancel = new ActionSimple(getContainer().getBrushSchema().getActionCancel(), "Cancel") {

            @Override
            public Action perform(ContextPerform c) {
                TouchDrawControllerTouch.this.getInteractionDraw().userSelectedCancelInPickMode();
                return null;
            }
        };

        // The enter-value, camera, ortho and snap buttons all take the undo/redo brush entry from
        // the schema.
        this.actionEnterValue = new ActionSimple(getContainer().getBrushSchema().getActionUndoRedo(), "Enter Value Mode") {

            @Override
            public Action perform(ContextPerform c) {
                TouchDrawControllerTouch.this.getInteractionDraw().userSelectedEnterValueMode();
                return null;
            }
        };

        this.actionCapture = new ActionSimple(getContainer().getBrushSchema().getActionUndoRedo(), "Camera Mode") {

            @Override
            public Action perform(ContextPerform c) {
                TouchDrawControllerTouch.this.getInteractionDraw().userSelectedCaptureMode();
                return null;
            }
        };

        // getTitle reads the flag on each call, so the label follows every press of the button.
        this.actionOrtho = new ActionSimple(getContainer().getBrushSchema().getActionUndoRedo(), "Ortho") {

            @Override
            public String getTitle(Board board) {
                return pickOrthoOn ? "Ortho On" : "Ortho Off";
            }

            @Override
            public Action perform(ContextPerform c) {
                pickOrthoOn = !pickOrthoOn;
                return null;
            }
        };

        this.actionSnap = new ActionSimple(getContainer().getBrushSchema().getActionUndoRedo(), "Snap") {

            @Override
            public String getTitle(Board board) {
                return pickSnapOn ? "Snap On" : "Snap Off";
            }

            @Override
            public Action perform(ContextPerform c) {
                pickSnapOn = !pickSnapOn;
                return null;
            }
        };

        this.actionDone = new ActionSimple(getContainer().getBrushSchema().getActionAlter(), "Done") {

            @Override
            public String getTitle(Board board) {
                return "Done";
            }

            @Override
            public Action perform(ContextPerform c) {
                // Done is refused only when the action has no default-filled input and no point
                // has been picked yet; otherwise one more step is counted, with user-event logging
                // on.
                if (!c.getInteractionDraw().getSelectedAction().inputIsPopulatedWithDefaultValues(c.getBoard()) && c.getPickContext().getManualRefPoint() == null) {
                    c.getViewAndWindow().messageToUser("Must select a point.");
                } else {
                    TouchDrawControllerTouch.this.doneOneStepMore(true);
                }
                return null;
            }
        };

    }

    public boolean isPickOrthoOn() {
        return pickOrthoOn;
    }

    public boolean isPickSnapOn() {
        return pickSnapOn;
    }

    @Override
    protected boolean allowTouchBetweenSelectedActionAndCallBack() {
        return true;
    }

    /**
     * Casts the selected action to ActionPickModeEnabled, so any other action type throws
     * ClassCastException here.
     */
    @Override
    public void setup() {
        super.setup();
        ActionPickModeEnabled action = (ActionPickModeEnabled) getInteractionDraw().getSelectedAction();
        // Each new pick session starts with the action's own snap default and drops the previous
        // toggle state.
        this.pickSnapOn = action.getPickSnapOnDefault();
        this.pickContext = new ContextPick(getBoard(), getViewAndWindow(), action);
        // An input filled with default values is given at once, as Done may perform it before any pick.
        if (action.inputIsPopulatedWithDefaultValues(getBoard())) {
            this.pickContext.setInput(action.getInput(getBoard()));
        }
    }

    public ContextPick getPickContext() {
        return pickContext;
    }

    /*
    Actions applicable to the current context
    The actions are added in the order they will be displayed
    */
    @Override
    protected List<Action> getActiveActions() {
        // Cancel and Done always come first, and ortho and snap always come last, so the list
        // holds four to six entries depending on what the selected action allows.
        this.actions.clear();
        this.actions.add(actionCancel);
        this.actions.add(actionDone);
        if (getInteractionDraw().getSelectedAction().isEnabledForEnterValueMode()) {
            this.actions.add(actionEnterValue);
        }
        if (getInteractionDraw().getSelectedAction().isEnabledForCameraMode()) {
            this.actions.add(actionCapture);
        }
        this.actions.add(actionOrtho);
        this.actions.add(actionSnap);
        return this.actions;
    }

    /*
    Step 1 - the user touches the screen
    */
    @Override
    public synchronized boolean onTouch(int touchType, float x0, float y0, float x1, float y1, float viewWidth, float viewHeight) {
        // The raw touch position is wrapped here; the pick offset is applied later, in
        // onTouchInPickMode, and only for touches that miss the buttons.
        ViewAndWindowPoint wp = new ViewAndWindowPoint(getViewAndWindow(), x0, y0);
        // A touch that does not hit a button is taken as a pick position.
        Action pickAction = onTouchInPickMode(wp, touchType);
        // Fast touch pick applies only to touch type 1 that hit no button; then one step is
        // counted with user-event logging off, and the touch is logged here instead.
        if (getContainer().useFastTouchPick() && touchType == 1 && pickAction == null) {
            // with fast touch pick a finger down completes the current step
            doneOneStepMore(false);
            logOnTouchUserEvent(touchType, x0, y0, x1, y1, viewWidth, viewHeight);
        } else {
            // For finger-down actions the callback runs when the finger lifts, unless it lifts on a
            // button, and the touch is not logged separately.
            if (pickAction == null && getPickContext().action.performOnFingerDown() && touchType == 1) {
                // The callback runs without logging, and the touch itself is not logged either.
                getPickContext().getInput().performActionCallBack(getInteractionDraw(), false);
            } else {
                logOnTouchUserEvent(touchType, x0, y0, x1, y1, viewWidth, viewHeight);
            }
        }
        // The touch is always reported as consumed, whether it hit a button, made a pick or did
        // nothing.
        return true;
    }

    /*
    Step 1a
     */
    private void doneOneStepMore(boolean logUserEvent) {
        // Each call advances the context by one step; the callback runs only after the last step,
        // so earlier calls just record progress.
        getPickContext().doneOneStepMore();
        if (getPickContext().isAllStepsDone()) {
            getPickContext().getInput().performActionCallBack(getInteractionDraw(), logUserEvent);
        }
    }

    /*
    Step 2
    Logic:
    If first touch in that pick mode of an action does not select an action directly, it is assumed to be a pick position.
    */
    private Action onTouchInPickMode(ViewAndWindowPoint wp, int touchType) {
        // The edge-and-help buttons get the touch first, and only a touch they do not claim
        // becomes a pick.
        Action pickAction = getButtonLayoutEdgeAndHelp().onTouch(getBoard(), wp, touchType);
        if (pickAction != null) {
            getContainer().log("TouchDrawControllerTouch.onTouchInPickMode before ...");
            getInteractionDraw().userSelectedActionInPickMode(pickAction);
        } else if (getButtonLayoutEdgeAndHelp().hasFingerOnButton()) {
            // finger is on a button, no pick position
            pickAction = null;
        } else {
            // Example: at 10 dots per mm the offset is 50 dots, so a touch at (200, 300) picks at
            // (150, 250) on screen before conversion to board coordinates.
            Point touchPoint = addPickOffset(wp).getBoardPoint();
            // The raw point is stored first, then replaced below once ortho and snap have adjusted
            // it.
            getPickContext().setManualRefPoint(touchPoint);
            Point firstRefPoint = getPickContext().getFirstRefPoint();
            if (isPickOrthoOn()) {
                // The axis with the larger movement is kept: from a first point (0, 0), a touch at
                // (3, 10) gives 3 < 10, so x is locked and the pick becomes (0, 10); equal
                // movement locks y.
                if (Math.abs(touchPoint.x() - firstRefPoint.x()) < Math.abs(touchPoint.y() - firstRefPoint.y())) {
                    touchPoint = new Point(firstRefPoint.x(), touchPoint.y());
                } else {
                    touchPoint = new Point(touchPoint.x(), firstRefPoint.y());
                }
            }
            // Snapping runs after ortho, so a snapped point may lie off the ortho line.
            touchPoint = adjustTouchPointForSnap(touchPoint, firstRefPoint);
            getPickContext().setManualRefPoint(touchPoint);
            // Unless setup gave it, the input is created on the first pick and then reused for later
            // picks of this action.
            if (getPickContext().getInput() == null) {
                getPickContext().setInput(getInteractionDraw().getSelectedAction().getInput(getBoard()));
            }
            ((ActionPickModeEnabled) getInteractionDraw().getSelectedAction()).setInputValue(getPickContext());
            getInteractionDraw().getTouchDrawController().resetActiveActions();
            pickAction = null;
        }
        return pickAction;
    }

    /*
    Step 2a - snap to existing points (including selected points)
    */
    protected Point adjustTouchPointForSnap(Point touchPoint, Point firstRefPoint) {
        // Grid snapping is applied first; the grid-adjusted point is then the reference for
        // finding the nearest snap point.
        if (isPickSnapOn()) {
            touchPoint = setNewTouchPointIfSnapToGridIsOn(touchPoint);
            double pointMinDistance = Double.MAX_VALUE;
            Point pointSelected = null;
            // iterate through all bordItems
            for (BoardItem item : getBoard().getBoardItems().getItems()) {
                if (!item.isLocked()) {
                    for (Point p : item.getSnapToPoints()) {
                        double pointDist = p.distance(touchPoint);
                        if (pointDist < pointMinDistance) {
                            pointMinDistance = pointDist;
                            pointSelected = p;
                        }
                    }
                }
            }
            // A candidate equal to the first reference point is rejected, so a later pick cannot
            // snap back onto the starting point.
            if (pointSelected != null && !Tools.same(firstRefPoint, pointSelected)) {
                // The distance is divided by the longer side of the board window and compared with
                // the setting: a distance of 20 in a window with a longer side of 1000 gives 0.02,
                // which snaps only if the setting is above 0.02.
                if (pointMinDistance / getViewAndWindow().getBoardWindowDimension().getMaxSide() < getContainer().getInteractionSettings().getMaxSelectAndSnapDistanceInPercentOfScreen()) {
                    touchPoint = pointSelected;
                }
            }
        }
        return touchPoint;
    }

    /*
    Step 4 - the board is drawn
    */
    @Override
    public synchronized void onDraw(ViewAndWindow viewAndWindow) {
        // Nothing at all is drawn, not even the buttons, while no action is selected.
        if (getInteractionDraw().getSelectedAction() != null) {
            Point pickPoint = pickContext.getManualRefPoint();
            // A clone is used so that marking the pick point does not change the board's own
            // selection.
            Selection selection = getBoard().getSelection().cloneSelection();
            if (pickPoint != null) {
                selection.select(pickPoint);
            }
            Selection pickSelection = new Selection(getContainer());
            BoardItems pickItems = new BoardItems(getContainer());
            // The fresh preview item set is handed to the pick context on every draw, replacing
            // the previous one.
            pickContext.pickBoardItems = pickItems;
            Set<BoardItem> itemsAddedToPickSelectionOrPickItems = addItemsToThePickSubset(pickSelection, pickItems);
            addItemsToIgnoreWhenDraw(itemsAddedToPickSelectionOrPickItems);
            // The board is drawn without the items moved into the pick subset; those are drawn
            // again below as part of the preview.
            this.drawItemsAndSelection(viewAndWindow, getBoard().getBoardItems(), selection, false, itemsAddedToPickSelectionOrPickItems);
            boolean drawSelected = getInteractionDraw().getSelectedAction().inPickModeDrawBoardItemIfSelected();
            Input input = pickContext.getInput();
            viewAndWindow.getBoardWindowDimension().cloneDimension();
            ContextPerform pc = new ContextPerform(getContainer(), input, pickItems, pickSelection, getBoard().getBoardItems().getDimensionSurroundingAllItems().getDiagonal(), true);
            // The action's partial result is computed only once an input exists, either from setup
            // defaults or from the first pick.
            if (input != null) {
                getInteractionDraw().getSelectedAction().performSubpart(pc);
                // pickItems have changed and the point replacements must also be notified
                pickItems.notifyPointReplacementAndRecomputeInducedVariables(pc);
            }
            // The preview bounds are widened to cover all board items before screen items are
            // rebuilt.
            pickItems.getDimensionSurroundingAllItemsNoClone().expandToFit(getBoard().getBoardItems().getDimensionSurroundingAllItems());
            pickItems.recreateScreenItems(pc, selection);
            viewAndWindow.setupScreenCanvasForBoardItems(pc);
            for (BoardItem item : pickItems.getItems()) {
                // Selected items are drawn only if the action asks for selected items to be drawn
                // in pick mode.
                if (drawSelected || !selection.isSelected(item)) {
                    item.drawScreenItem(pc, viewAndWindow, viewAndWindow.shouldSelectScreenItemsBeDrawn());
                }
            }
            if (pickContext.getInput() != null) {
                // Draw the preview graphics
                Point screenItemHolder = new Point(0.0, 0.0);
                viewAndWindow.startCreatingScreenItem(screenItemHolder);
                ((ActionPickModeEnabled) getInteractionDraw().getSelectedAction()).createSupportLines(getBoard(), pc, viewAndWindow, pickContext, selection);
                viewAndWindow.doneCreatingScreenItem(screenItemHolder);
                screenItemHolder.getScreenItem().draw(pc, screenItemHolder, viewAndWindow);
            }
            // The canvas prepared for board items is reset before the buttons are drawn.
            viewAndWindow.resetScreenCanvas();
            drawButtons(viewAndWindow);
        }
    }

    /**
     * A hook that does nothing here; subclasses can override it to act on the items that the main
     * draw pass skips.
     */
    protected void addItemsToIgnoreWhenDraw(Set<BoardItem> itemsToIgnoreWhenDraw) {
    }

    /**
     * Copies the board selection into the pick selection; points are only selected, while other
     * items are also added to the preview items. The returned set covers every selected item,
     * points included.
     */
    protected Set<BoardItem> addItemsToThePickSubset(Selection pickSelection, BoardItems pickItems) {
        Set<BoardItem> addedItems = new HashSet<BoardItem>();
        for (BoardItem item : getBoard().getSelection().getSelectedBoardItems()) {
            addedItems.add(item);
            pickSelection.select(item);
            if (!(item instanceof Point)) {
                pickItems.getItems().add(item);
            }
        }
        return addedItems;
    }

    protected void drawButtons(ViewAndWindow viewAndWindow) {
        if (viewAndWindow.shouldButtonsBeDrawn()) {
            // Actions performed on finger down show the item button layout; all other actions show
            // the edge-and-help layout.
            if (getPickContext().action.performOnFingerDown()) {
                getButtonLayoutItems().drawButtons(getBoard(), viewAndWindow);
            } else {
                getButtonLayoutEdgeAndHelp().drawButtons(getBoard(), viewAndWindow);
            }
        }
    }

    /**
     * Moves the point 5 mm up and left on screen, so the picked position is not hidden under the
     * finger; removePickOffset adds the same amount back.
     */
    public static ViewAndWindowPoint addPickOffset(ViewAndWindowPoint wp) {
        float offset = wp.getWindow().getDotsForOneMmOnScreen() * 5;
        return new ViewAndWindowPoint(wp.getWindow(), wp.x() - offset, wp.y() - offset);
    }

    public static ViewAndWindowPoint removePickOffset(ViewAndWindowPoint wp) {
        float offset = wp.getWindow().getDotsForOneMmOnScreen() * 5;
        return new ViewAndWindowPoint(wp.getWindow(), wp.x() + offset, wp.y() + offset);
    }

}
