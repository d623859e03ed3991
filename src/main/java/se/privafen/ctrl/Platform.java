package se.privafen.ctrl;

import java.io.File;
import java.io.IOException;

import se.privafen.how.Action;
import se.privafen.what.Board;

/**
 * What the interaction needs from the device: screens, dialogs, sharing, the draw surface and
 * the orientation sensor.
 */
public interface Platform {

	void showMenuInListView();

	void goToShareDrawing(File file);

	File getShareFolder();

	/**
	 * Draws the board, as saved in its file, on one page of the PDF format chosen in the settings.
	 */
	void writePdf(Board board, File pdfFile) throws IOException;

	void showBuyDialog();

	void showVoteQuestion();

	/**
	 * Shows the enter-value dialog of the action.
	 */
	void showInputDialog(Action action);

	void startLayersActivity();

	void startVideoPlayer();

	void attachDrawView();

	/**
	 * Paints one frame through the controller onto the draw surface; skipped when there is no
	 * canvas.
	 */
	void drawFrame(TouchDrawController controller);

	void startOrientationSensor();

	void stopOrientationSensor();

	/**
	 * The last device orientation as a rotation quaternion {w, x, y, z} from device to world
	 * (east, north, up) coordinates, or null when none is known.
	 */
	double[] getRotationQuaternion();
}
