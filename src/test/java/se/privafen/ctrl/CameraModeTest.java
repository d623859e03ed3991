package se.privafen.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import se.privafen.how.fp.FloorPlanActionsTest;
import se.privafen.lib.ui.AppHarness;

/**
 * Camera mode with orientations fed through the SensorManager: floor distances, a room measured
 * with the camera, and the camera height calibrated from the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraModeTest {

	private AppHarness app;

	/** The device turned from lying flat, camera down, by the angle about its x axis (towards north). */
	private static double[] tilt(double degrees) {
		double a = Math.toRadians(degrees) / 2;
		return new double[] { Math.cos(a), Math.sin(a), 0, 0 };
	}

	private SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** The sensor reports the orientation, then the user touches the aim line. */
	private void aim(double degrees) {
		double[] q = tilt(degrees);
		SensorEvent event = SensorEventBuilder.newBuilder().setSensor(sensors().getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR))
				.setValues(new float[] { (float) q[1], (float) q[2], (float) q[3], (float) q[0] }).build();
		shadowOf(sensors()).sendSensorEventToListeners(event);
		InteractionDraw id = app.draw.getInteractionDraw();
		float w = id.getViewAndWindow().getViewWidth(), h = id.getViewAndWindow().getViewHeight();
		id.onTouch(-1, w / 3, h / 2, -1, -1, w, h);
		id.onTouch(1, w / 3, h / 2, -1, -1, w, h);
	}

	/** Two aims, one each way from straight down, at the sides of a length on the floor 1.5 below. */
	private void measure(double length) {
		double a = Math.toDegrees(Math.atan(length / 2 / 1.5));
		aim(-a);
		aim(a);
	}

	@Test
	public void floorDistance() throws Exception {
		app = AppHarness.start();
		TouchDrawControllerCamera camera = new TouchDrawControllerCamera(app.draw.getInteractionDraw());
		camera.getSelectedQuaternion().add(tilt(0));
		camera.getSelectedQuaternion().add(tilt(0));
		assertEquals(0, camera.getFloorDistance(1.5), 1e-9);
		camera.getSelectedQuaternion().clear();
		camera.getSelectedQuaternion().add(tilt(-30));
		camera.getSelectedQuaternion().add(tilt(45));
		assertEquals(1.5 * (Math.tan(Math.toRadians(30)) + 1), camera.getFloorDistance(1.5), 1e-9);
		assertEquals(2 * (Math.tan(Math.toRadians(30)) + 1), camera.getFloorDistance(2), 1e-9);
	}

	@Test
	public void roomInCameraMode() throws Exception {
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
		app = AppHarness.start();
		app.press("Change Mode");
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		app.pick(0, 0);
		app.press("Create Room");
		assertTrue(app.draw.getInteractionDraw().isCurrentTouchDrawMode(InteractionDraw.TOUCH_DRAW_MODE_CAMERA));
		measure(4);
		measure(3);
		app.tap(4.2, 1.6);
		app.tap(4.2, 1.6);
		app.press("Add Door");
		measure(1);
		measure(0.9);
		app.tap(4.2, 1.65);
		app.tap(4.2, 1.65);
		app.press("Append Room W");
		measure(2.5);
		// A 4 by 3 room, a 0.9 door 1 from the corner, and beyond it a room 2.5 wide (default depth 2).
		String board = FloorPlanActionsTest.board(app.draw.getInteractionDraw().getBoard().getBoardItems().getItems());
		assertTrue(board, board.startsWith("Wall((0.0, 0.0), (0.0, 3.2)) Wall((0.0, 3.2), (4.2, 3.2))"));
		assertTrue(board, board.contains("Door((4.2, 2.1), (4.2, 1.2))"));
		assertTrue(board, board.contains("Wall((6.4, -0.5), (6.4, 2.2))"));
	}

	@Test
	public void calibration() throws Exception {
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
		app = AppHarness.start();
		shadowOf(app.draw).clickMenuItem(se.privafen.lib.R.id.menu_calibrate_camera_height);
		shadowOf(Looper.getMainLooper()).idle();
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		android.widget.TextView length = (android.widget.TextView) d.findViewById(se.privafen.lib.R.id.length);
		assertEquals("1.50 m", length.getText().toString());
		// A floor length seen at 30 degrees one way and 45 the other from 1.2 above the floor.
		length.setText(String.valueOf(1.2 * (Math.tan(Math.toRadians(30)) + 1)));
		d.findViewById(se.privafen.lib.R.id.action).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(app.draw.getInteractionDraw().isCurrentTouchDrawMode(InteractionDraw.TOUCH_DRAW_MODE_CAMERA));
		aim(-30);
		aim(45);
		assertEquals(1.2, app.draw.getInteractionDraw().getContainer().getInteractionSettings().getCameraHeight(), 1e-3);
		assertNull(app.draw.getInteractionDraw().getSelectedAction());
	}
}
