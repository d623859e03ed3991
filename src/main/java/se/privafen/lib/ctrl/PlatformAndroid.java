/*
 * Implements the Platform calls on Android by reaching the current DrawActivity through the
 * application and the shared container's view. UI work is posted to the activity's UI thread, and
 * other screens and sharing go through intents. Frames are painted by locking the DrawView's
 * surface canvas. PDF export renders the saved drawing through a separate container onto a
 * PdfDocument page, and the rotation vector sensor supplies a quaternion for readers. Several
 * methods call getActivity without a null check, so they need a DrawActivity registered with the
 * application.
 */
package se.privafen.lib.ctrl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.StrictMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.Platform;
import se.privafen.ctrl.TouchDrawController;
import se.privafen.how.Action;
import se.privafen.lib.ui.DrawActivity;
import se.privafen.lib.ui.LayersActivity;
import se.privafen.lib.ui.VideoPlayer;
import se.privafen.lib.ui.ViewAndWindowAndriod;
import se.privafen.ui.PdfFormat;
import se.privafen.what.Board;
import se.privafen.what.Dimension;

/**
 * The platform on Android: dialogs and screens through the DrawActivity on screen, sharing by
 * intents, the SurfaceView canvas of the DrawView and the rotation vector sensor.
 */
public class PlatformAndroid implements Platform, SensorEventListener {

	private final PrivafenApplication app;
	private final Container container;
	/**
	 * Volatile so that a reader on another thread sees the latest array. Each update replaces the
	 * array rather than writing into it, and the value is null until the first reading after
	 * startOrientationSensor.
	 */
	private volatile double[] rotationQuaternion = null;
	/**
	 * Stops the listener from being registered twice, and lets stopOrientationSensor skip
	 * unregistering when no sensor was found or registration failed.
	 */
	private boolean sensorRegistered = false;

	public PlatformAndroid(PrivafenApplication app, Container container) {
		this.app = app;
		this.container = container;
	}

	private DrawActivity getActivity() {
		return app.getPrivafenDrawActivity();
	}

	private ViewAndWindowAndriod getView() {
		return (ViewAndWindowAndriod) container.getInteractionDraw().getViewAndWindow();
	}

	private void startActivity(Intent intent) {
		Context context = getActivity();
		// With no activity on screen the application context starts the intent. Android requires
		// FLAG_ACTIVITY_NEW_TASK for a start from a non-activity context.
		if (context == null) {
			context = app;
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public void showMenuInListView() {
		// The menu change runs on the activity's UI thread because views may only be touched
		// there.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				getActivity().showMenuInListView();
			}
		});
	}

	public void goToShareDrawing(File file) {
		// The MIME type comes from the lower-cased extension, so "Plan.PDF" becomes
		// application/pdf. An unknown extension stays application/octet-stream.
		String name = file.getName().toLowerCase();
		String type = "application/octet-stream";
		if (name.endsWith(".png")) {
			type = "image/png";
		} else if (name.endsWith(".pdf")) {
			type = "application/pdf";
		} else if (name.endsWith(".dxf")) {
			type = "application/dxf";
		} else if (name.endsWith(".privafen")) {
			type = "application/xml";
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(type);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The file is handed over as a file URI, which newer Android refuses under its default
		// VM policy.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		startActivity(intent);
	}

	public File getShareFolder() {
		return new File(app.getCacheDir(), "share");
	}

	/**
	 * The saved drawing is loaded into a container of its own and drawn on a PDF page in the
	 * format of the settings, turned to landscape for a wide drawing, with the export padding
	 * margin around the items and colours inverted for export as in the PNG.
	 */
	public void writePdf(Board board, File pdfFile) throws IOException {
		// getFormat gives null for unrecognised format text, and the default format is used
		// instead.
		PdfFormat format = PdfFormat.getFormat(container.getInteractionSettings().getExportPdfFormatText());
		if (format == null) {
			format = PdfFormat.DEFAULT;
		}
		Dimension drawingSize = board.getBoardItems().getDimensionSurroundingAllItemsWithPadding(
				container.getInteractionSettings().getExportPaddingMargin());
		// A drawing wider than it is tall swaps the page's width and height, e.g. a 595 by 842
		// point page becomes 842 by 595.
		boolean landscape = drawingSize.getWidth() > drawingSize.getHeight();
		final int width = landscape ? format.getHeightPoints() : format.getWidthPoints();
		final int height = landscape ? format.getWidthPoints() : format.getHeightPoints();
		PdfDocument document = new PdfDocument();
		PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(width, height, 1).create());
		Container pdfContainer = app.createNewContainer();
		// A separate container is used so the export does not change the board or the view of the
		// app's shared container.
		pdfContainer.initiate(-1.0F, -1.0F);
		ViewAndWindowAndriod view = new ViewAndWindowAndriod(pdfContainer, width, height) {
			@Override
			public float getDotsForOneMmOnScreen() {
				// PDF pages are measured in points, 72 to the inch, and an inch is 25.4 mm, so one
				// millimetre is about 2.83 points.
				return 72.0F / 25.4F;
			}

			@Override
			public boolean shouldButtonsBeDrawn() {
				return false;
			}

			@Override
			public boolean shouldInvertColor() {
				return true;
			}

			@Override
			public boolean shouldSelectScreenItemsBeDrawn() {
				return false;
			}

			@Override
			public boolean shouldGridBeDrawn() {
				return false;
			}
		};
		view.setCanvas(page.getCanvas());
		// The window gets the same padded size that chose the page orientation.
		view.setBoardWindowDimension(drawingSize);
		// The drawing is read again from its file rather than sharing the board object with the
		// on-screen container.
		Board pdfBoard = pdfContainer.getStorage().loadDrawing(board.getFile(), view, false);
		pdfContainer.getInteractionDraw().setBoard(pdfBoard);
		pdfContainer.getInteractionDraw().getTouchDrawController().onDraw(view);
		// The page must be finished before writeTo. The finally block closes both the stream and
		// the document even when writing fails.
		document.finishPage(page);
		OutputStream out = new FileOutputStream(pdfFile);
		try {
			document.writeTo(out);
		} finally {
			out.close();
			document.close();
		}
	}

	private void openStorePage() {
		// The market: URI opens the app's page in an installed store app. If no app handles it,
		// startActivity throws ActivityNotFoundException.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + container.getPackageId())));
	}

	private void showStoreQuestion(final String title, final String message, final String yes, final String no) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
						.setPositiveButton(yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								openStorePage();
							}
						}).setNegativeButton(no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).show();
			}
		});
	}

	public void showBuyDialog() {
		showStoreQuestion("Buy " + container.getAppTitle(), "Sharing and more than "
				+ container.getFileCountLimit() + " drawings need the full version of " + container.getAppTitle()
				+ ".", "Buy", "Not now");
	}

	public void showVoteQuestion() {
		showStoreQuestion("Rate " + container.getAppTitle(), "You use " + container.getAppTitle()
				+ " a lot. Will you rate it in the store?", "Rate", "No thanks");
	}

	/**
	 * A dialog cancelled without an answer also cancels the action.
	 */
	public void showInputDialog(final Action action) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				Dialog dialog = getActivity().getDialogFactory().getDialog(action);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface d) {
						// The cancel reaches the draw interaction only while this action is still
						// the selected one, so a late cancel does not abort an action chosen
						// since.
						if (container.getInteractionDraw().getSelectedAction() == action) {
							container.getInteractionDraw().userSelectedCancelInPickMode();
						}
					}
				});
				dialog.show();
			}
		});
	}

	public void startLayersActivity() {
		startActivity(new Intent(app, LayersActivity.class));
	}

	public void startVideoPlayer() {
		startActivity(new Intent(app, VideoPlayer.class));
	}

	public void attachDrawView() {
		getView().setDrawView(getActivity().getDrawView());
	}

	public void drawFrame(TouchDrawController controller) {
		ViewAndWindowAndriod view = getView();
		// No frame is drawn until attachDrawView has given the view a DrawView. lockCanvas returns
		// null while the surface is not ready.
		if (view.getDrawView() == null) {
			return;
		}
		Canvas canvas = view.getDrawView().lockCanvas();
		if (canvas == null) {
			return;
		}
		try {
			view.setCanvas(canvas);
			// The size is taken from each locked canvas, so a resized surface is drawn at its
			// current size.
			view.setViewSize(canvas.getWidth(), canvas.getHeight());
			view.drawBackground(container.getInteractionSettings().getBackgroundColorBrush());
			controller.onDraw(view);
		} finally {
			// Posting in finally releases the surface lock even when drawing throws; otherwise the
			// surface would stay locked.
			view.getDrawView().getSurfaceHolder().unlockCanvasAndPost(canvas);
		}
	}

	public void startOrientationSensor() {
		// Cleared so that a reading from an earlier start is not returned before the sensor
		// reports again.
		rotationQuaternion = null;
		SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		if (sensor != null && !sensorRegistered) {
			sensorRegistered = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void stopOrientationSensor() {
		if (sensorRegistered) {
			((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
			sensorRegistered = false;
		}
	}

	public double[] getRotationQuaternion() {
		return rotationQuaternion;
	}

	public void onSensorChanged(SensorEvent event) {
		float[] q = new float[4];
		// getQuaternionFromVector fills q as w, x, y, z from the rotation vector values.
		SensorManager.getQuaternionFromVector(q, event.values);
		rotationQuaternion = new double[] { q[0], q[1], q[2], q[3] };
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
