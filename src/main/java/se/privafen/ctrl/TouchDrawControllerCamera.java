package se.privafen.ctrl;

import java.util.ArrayList;
import java.util.List;

import se.privafen.how.Action;
import se.privafen.how.ActionPickModeEnabled;
import se.privafen.how.ActionSimple;
import se.privafen.how.Input;
import se.privafen.how.InputLength;
import se.privafen.how.InputSeriesLength;
import se.privafen.ui.BrushLine;
import se.privafen.ui.BrushText;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.LineType;
import se.privafen.what.Point;
import se.privafen.what.ViewAndWindowPoint;

/**
 * Camera mode: the user aims the phone and touches the horizontal screen line at a wall or
 * corner on the floor. The device orientation is kept at each touch; each two aims give one floor
 * distance, from the camera height, which goes into the selected action's input.
 */
public class TouchDrawControllerCamera extends TouchDrawController {

	private static final RgbColor BACKDROP = new RgbColor(0.15, 0.15, 0.15);

	private final List<double[]> selectedQuaternion = new ArrayList<double[]>();
	private final List<Double> measuredLengths = new ArrayList<Double>();
	private final List<Action> actions = new ArrayList<Action>();
	private final Action actionCancel;
	private final Action actionDone;
	private final Action actionEnterValue;
	private final Action actionTouch;
	private ContextPick pickContext;
	private Input input;

	public TouchDrawControllerCamera(InteractionDraw interactionDraw) {
		super(interactionDraw);
		actionCancel = new ActionSimple(getContainer().getBrushSchema().getActionCancel(), "Cancel") {
			@Override
			public Action perform(ContextPerform c) {
				getInteractionDraw().userSelectedCancelInPickMode();
				return null;
			}
		};
		actionDone = new ActionSimple(getContainer().getBrushSchema().getActionAlter(), "Done") {
			@Override
			public Action perform(ContextPerform c) {
				if (measuredLengths.isEmpty() && !getInteractionDraw().getSelectedAction().inputIsPopulatedWithDefaultValues(getBoard())) {
					c.getViewAndWindow().messageToUser("Must measure a length.");
				} else {
					input.performActionCallBack(getInteractionDraw(), true);
				}
				return null;
			}
		};
		actionEnterValue = new ActionSimple(getContainer().getBrushSchema().getActionUndoRedo(), "Enter Value Mode") {
			@Override
			public Action perform(ContextPerform c) {
				getInteractionDraw().userSelectedEnterValueMode();
				return null;
			}
		};
		actionTouch = new ActionSimple(getContainer().getBrushSchema().getActionUndoRedo(), "Touch Mode") {
			@Override
			public Action perform(ContextPerform c) {
				getInteractionDraw().userSelectedPickMode();
				return null;
			}
		};
	}

	/**
	 * A fresh measurement for the selected action, which must be pick-mode enabled.
	 */
	@Override
	public void setup() {
		selectedQuaternion.clear();
		measuredLengths.clear();
		ActionPickModeEnabled action = (ActionPickModeEnabled) getInteractionDraw().getSelectedAction();
		pickContext = new ContextPick(getBoard(), getViewAndWindow(), action);
		input = action.getInput(getBoard());
		pickContext.setInput(input);
		getInteractionDraw().getPlatform().startOrientationSensor();
		super.setup();
	}

	@Override
	protected boolean allowTouchBetweenSelectedActionAndCallBack() {
		return true;
	}

	@Override
	protected List<Action> getActiveActions() {
		actions.clear();
		actions.add(actionCancel);
		actions.add(actionDone);
		Action selected = getInteractionDraw().getSelectedAction();
		if (selected.isEnabledForEnterValueMode()) {
			actions.add(actionEnterValue);
		}
		if (selected.isEnabledForTouchMode()) {
			actions.add(actionTouch);
		}
		return new ArrayList<Action>(actions);
	}

	/**
	 * The orientations kept at the touches of the current length.
	 */
	public List<double[]> getSelectedQuaternion() {
		return selectedQuaternion;
	}

	/**
	 * Each aim is a ray along the camera axis (the device's -z axis) from a camera cameraHeight
	 * above the floor; the floor points where the rays meet the floor are joined in order and the
	 * length of that path is returned. An aim at or above the horizon never meets the floor.
	 */
	public double getFloorDistance(double cameraHeight) {
		double distance = 0.0;
		Point previous = null;
		for (double[] q : selectedQuaternion) {
			Point floorPoint = getFloorPoint(q, cameraHeight);
			if (floorPoint == null) {
				return Double.POSITIVE_INFINITY;
			}
			if (previous != null) {
				distance += previous.distance(floorPoint);
			}
			previous = floorPoint;
		}
		return distance;
	}

	/**
	 * Where the camera axis of the orientation q = {w, x, y, z} meets the floor, in east and north
	 * coordinates from the point below the camera; null when it points at or above the horizon.
	 */
	public static Point getFloorPoint(double[] q, double cameraHeight) {
		double w = q[0], x = q[1], y = q[2], z = q[3];
		// The rotated -z axis is minus the third column of the rotation matrix of q.
		double dx = -2 * (x * z + w * y);
		double dy = -2 * (y * z - w * x);
		double dz = -(1 - 2 * (x * x + y * y));
		if (dz > -1e-9) {
			return null;
		}
		double t = cameraHeight / -dz;
		return new Point(t * dx, t * dy);
	}

	@Override
	public boolean onTouch(int touchType, float x0, float y0, float x1, float y1, float viewWidth, float viewHeight) {
		ViewAndWindowPoint wp = new ViewAndWindowPoint(getViewAndWindow(), x0, y0);
		Action action = getButtonLayoutEdgeAndHelp().onTouch(getBoard(), wp, touchType);
		if (action != null) {
			getInteractionDraw().userSelectedActionInPickMode(action);
		} else if (!getButtonLayoutEdgeAndHelp().hasFingerOnButton() && touchType == 1) {
			logOnTouchUserEvent(touchType, x0, y0, x1, y1, viewWidth, viewHeight);
			aim();
		}
		return true;
	}

	/**
	 * Keeps the orientation of this aim. The second aim of a length completes it; after the last
	 * length the action is performed.
	 */
	private void aim() {
		double[] q = getInteractionDraw().getPlatform().getRotationQuaternion();
		if (q == null) {
			getViewAndWindow().messageToUser("No orientation from the sensor.");
			return;
		}
		selectedQuaternion.add(q);
		if (selectedQuaternion.size() < 2) {
			return;
		}
		double length = getFloorDistance(getContainer().getInteractionSettings().getCameraHeight());
		if (Double.isInfinite(length)) {
			getViewAndWindow().messageToUser("Aim below the horizon.");
			selectedQuaternion.remove(selectedQuaternion.size() - 1);
			return;
		}
		int index = measuredLengths.size();
		measuredLengths.add(length);
		if (input instanceof InputSeriesLength) {
			((InputSeriesLength) input).setRowValue(index, length);
		} else if (input instanceof InputLength) {
			((InputLength) input).setLength(length);
		}
		pickContext.doneOneStepMore();
		if (pickContext.isAllStepsDone()) {
			input.performActionCallBack(getInteractionDraw(), true);
		} else {
			selectedQuaternion.clear();
		}
	}

	/**
	 * A plain backdrop stands in for the camera picture, with the horizontal aim line, the value
	 * to measure and the lengths measured so far.
	 */
	@Override
	public void onDraw(ViewAndWindow viewAndWindow) {
		float w = viewAndWindow.getViewWidth();
		float h = viewAndWindow.getViewHeight();
		float mm = viewAndWindow.getDotsForOneMmOnScreen();
		viewAndWindow.drawBackground(BACKDROP);
		viewAndWindow.drawLine(0, h / 2, w, h / 2, new BrushLine(RgbColor.RED, 0.5 * mm, LineType.LINE_TYPE_CONTINUOUS, null));
		BrushText text = new BrushText(RgbColor.WHITE, 3 * mm);
		String description = "Aim and touch at the floor line.";
		if (input instanceof InputSeriesLength) {
			String[] descriptions = ((InputSeriesLength) input).getValueDescription();
			description = descriptions[Math.min(measuredLengths.size(), descriptions.length - 1)];
		}
		description += " (" + (selectedQuaternion.size() % 2 == 0 ? "first" : "second") + " side)";
		// Below the aim line, clear of the buttons and the help panel, shrunk to the screen width.
		text = new BrushText(RgbColor.WHITE, Math.min(3 * mm, 3 * mm * (w - 4 * mm) / viewAndWindow.measureTextWidthScreen(text, description)));
		viewAndWindow.drawText(2 * mm, h / 2 + 6 * mm, description, text);
		String measured = "";
		for (double length : measuredLengths) {
			measured += getContainer().getInteractionSettings().getLengthType().convertFromMeterToType(length) + "  ";
		}
		viewAndWindow.drawText(2 * mm, h / 2 + 12 * mm, measured, text);
		if (viewAndWindow.shouldButtonsBeDrawn()) {
			getButtonLayoutEdgeAndHelp().drawButtons(getBoard(), viewAndWindow);
		}
	}
}
