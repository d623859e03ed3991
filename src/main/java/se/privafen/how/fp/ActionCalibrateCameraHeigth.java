/*
 * Calibrates the stored camera height from a known length. The user first enters the length, then
 * measures that same length in camera mode, and the height at which the camera's floor distance
 * matches it is saved. perform keeps the entered InputLength in a field and hands over to the
 * inner MeasureLength action, whose performSubpart reads that field, so perform must run first.
 * The height is found by bisection, using the floor distance the camera controller reports for
 * each trial height.
 */
package se.privafen.how.fp;

import se.privafen.PrivafenException;
import se.privafen.ctrl.InteractionDraw;
import se.privafen.ctrl.TouchDrawControllerCamera;
import se.privafen.how.Action;
import se.privafen.how.ActionPickModeEnabled;
import se.privafen.how.Input;
import se.privafen.how.InputLength;
import se.privafen.how.InputSeriesLength;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Selection;

/**
 * An action that is used to calibrate the camera height of the user.
 */
public class ActionCalibrateCameraHeigth extends Action {

	/**
	 * Bisection stops once the entered and computed distances differ by at most this amount.
	 */
	public static final double ACCURCCY = 0.0001;
	
	private final MeasureLength measureLengthAction;
	private InputLength enteredLength;
	
	public ActionCalibrateCameraHeigth() {
		super(RgbColor.BLUE);
		measureLengthAction = new MeasureLength();
	}

	@Override
	public boolean isEnabledForCameraMode() {
		return false;
	}

	@Override
	public boolean isEnabledForEnterValueMode() {
		return true;
	}
	
	@Override
	public boolean isEnabledForTouchMode() {
		return false;
	}
	
	@Override
	public String getTitle(Board board) {
		return "Calibrate Camera Height";
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		// Returns false whatever is selected.
		return false;
	}

	@Override
	public boolean needInput(Board board) {
		return true;
	}

	@Override
	public Input getInput(Board board) {
		// The length field is prefilled with the current camera height setting.
		return new InputLength(
				"Length of item to measure",
				board.getContainer().getInteractionSettings().getCameraHeight(), 
				new String[] { "Measure" });
	}
	
	@Override
	public Action perform(ContextPerform contextPerform) {
		// Keeps the entered length for MeasureLength and returns that action as the next one to
		// run.
		enteredLength = (InputLength)contextPerform.getInput();
		return measureLengthAction;
	}

	@Override
	public Action performSubpart(ContextPerform contextPerform) {
		throw new PrivafenException("Should never be called.");
	}

	/**
	 * Follow-up action that works in camera mode only and takes a single pick.
	 */
	public class MeasureLength extends ActionPickModeEnabled {
		
		public MeasureLength() {
			super(RgbColor.BLUE);
		}

		@Override
		public boolean isEnabledForCameraMode() {
			return true;
		}

		@Override
		public boolean isEnabledForEnterValueMode() {
			return false;
		}
		
		@Override
		public boolean isEnabledForTouchMode() {
			return false;
		}
		
		@Override
		public int getTouchDrawModeFirstTime() {
			return InteractionDraw.TOUCH_DRAW_MODE_CAMERA;
		}
		
		@Override
		public String getTitle(Board board) {
			return "Calibrate Camera Height";
		}

		@Override
		public boolean canPerformAction(Board board, Selection selection) {
			return false;
		}

		@Override
		public boolean needInput(Board board) {
			return true;
		}

		@Override
		public Input getInput(Board board) {
			InputSeriesLength input = new InputSeriesLength(
					"Measure length",
					new String[] { "Select the length to calibrate with." }, 
					new String[] { "Done" });

			input.getLengths().add(1.0);
				
			return input;
		}
		
		@Override
		public boolean inputIsPopulatedWithDefaultValues(Board board) {
			return true;
		}
		
		@Override
		public Action performSubpart(ContextPerform contextPerform) {
			// Preview passes do nothing; the search runs only on the real perform, and only once
			// the camera controller holds at least two quaternions.
			if (!contextPerform.getPerformActionForPreviewInTouchMode()) {
				TouchDrawControllerCamera touchDraw = (TouchDrawControllerCamera)contextPerform.container.getInteractionDraw().getTouchDrawController();
				
				if (touchDraw.getSelectedQuaternion().size() >= 2) {
					// The length entered by the user
					double targetDistance = enteredLength.getLength();

					// Find the camera height to reach the entered value, if any
					int i = 0;
					double h = 0.0;
					// The step starts at 4 and is halved before each move, so trial heights go 2,
					// then 3 or 1, then 3.5, 2.5, 1.5 or 0.5, and so on, staying between 0 and 4.
					// h rises when the computed distance falls short of the target and drops
					// otherwise, which assumes floor distance grows with height.
					double incr = 4.0;
					double distChange = 2.0;
					do {
						incr /= 2.0;
						if (distChange > 0.0) {
							h += incr;
						} else {
							h -= incr;
						}
						double distance = touchDraw.getFloorDistance(h);
						distChange = targetDistance - distance;
						i++;
					} while (Math.abs(distChange) > ACCURCCY && i < 100);
				
					// Reaching 100 iterations is reported to the user, and the camera height is
					// left unchanged.
					if (i >= 100) {
						contextPerform.getViewAndWindow().messageToUser("Entered value and measurement is not reasonable. Please try again.");
					} else {
						// The message shows h converted from meters into the user's length type,
						// and then the setting is stored.
						contextPerform.getViewAndWindow().messageToUser("Setting camera height to " + contextPerform.container.getInteractionSettings().getLengthType().convertFromMeterToType(h));
						contextPerform.getContainer().getInteractionSettings().setCameraHeight(h);
					}
				}
			}
			
			return null;
		}
		
		@Override
	    public int getPickCountToDo(ContextPick pc) {
	    	return 1;
	    }
	    
		@Override
		public boolean takeDistanceInChain() {
			return false;
		}
	    
	}
	
}
