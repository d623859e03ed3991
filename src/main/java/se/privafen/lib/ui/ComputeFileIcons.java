/*
 * Runs in the background to build a PNG icon for each drawing file under the main drawings folder,
 * searching subfolders as well. It uses its own container, which is initiated before its storage
 * is read. For each file whose icon is missing, it loads the drawing into an image view, draws it,
 * and writes the bitmap to the icon path. A failure on one file is logged and the walk goes on,
 * and the task always returns "Done".
 */
package se.privafen.lib.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import se.privafen.PrivafenException;
import se.privafen.ctrl.Container;
import se.privafen.io.StorageFile;
import se.privafen.lib.ctrl.PrivafenApplication;
import se.privafen.what.Board;

/** Computes icons for all privafen files */ 
public class ComputeFileIcons extends AsyncTask<Void, Void, String> {

	/**
	 * Obtained once in the constructor and shared by every icon in this run; its interaction board
	 * is replaced for each file.
	 */
	private Container container;

	public ComputeFileIcons(PrivafenApplication privafenApplication) {
		this.container = privafenApplication.createNewContainer();
		container.setUserEventLogger(null);
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			Log.d("Privafen", "Icon: Starting computation");
			container.initiate(-1.0F, -1.0F);
			StorageFile storage = container.getStorage();
			File drawingSubFolder = storage.getMainDrawingsFolder();
			computeIcons(drawingSubFolder);
		} catch (Exception e) {
			Log.e("Privafen", "Failed to create icons.", e);
		}
		// Returned whether or not the computation failed, since errors are only logged.
		return "Done";
	}

	private void computeIcons(File drawingSubFolder) {
		Log.d("Privafen", "Icon: Computing folder: " + drawingSubFolder.getAbsolutePath());
		File[] drawingFiles = drawingSubFolder.listFiles();
		// Recursion goes depth-first, and per-file exceptions are caught so that one bad drawing
		// does not stop the rest.
		for (File drawingFile : drawingFiles) {
			if (drawingFile.isDirectory()) {
				computeIcons(drawingFile);
			} else {
				try {
					computeIcon(drawingFile);
				} catch (Exception e) {
					Log.e("Privafen", "Failed to create icon for file "
							+ drawingFile.getAbsolutePath(), e);
				}
			}
		}
	}

	@SuppressLint("WrongCall")
	private void computeIcon(File privafenFile) {
		Log.d("Privafen", "Create icon for file " + privafenFile.getAbsolutePath());
		File pngFile = container.getStorage().getIconFile(privafenFile);

		// Existing icons are kept, so a rerun only fills in the missing ones.
		if (pngFile != null && pngFile.exists()) {
			// Do not recompute if icon already exists.
			return;
		}
		pngFile.getParentFile().mkdirs();

		// ----- Draw privafen file into a ViewAndWindowImagePng
		double sizeFactor = 0.1;
		boolean doDraw = true;
		boolean savePng = false;
		// The image is fitted to the loaded drawing, not to the board shown before it.
		ViewAndWindowImagePng imagePng = new ViewAndWindowImagePng(container, null);
		Board board = container.getStorage().loadDrawing(privafenFile, imagePng, false);
		imagePng.initiateSurroundingSquareImage(board, sizeFactor, doDraw, savePng);
		// Set before onDraw so that the controller renders the board just loaded.
		container.getInteractionDraw().setBoard(board);
		// Render the loaded board into the image.
		container.getInteractionDraw().getTouchDrawController().onDraw(imagePng);

		// ----- Save drawing as icon image

		OutputStream imageOutStream = null;
		try {
			try {
				imageOutStream = new FileOutputStream(pngFile);
			} catch (Exception e) {
				throw new PrivafenException("Failed create icon image for file "
						+ privafenFile.getAbsolutePath(), e);
			}
			try {
				imagePng
						.getBitmap()
						.compress(Bitmap.CompressFormat.PNG, 90, imageOutStream);
				imageOutStream.flush();
				imageOutStream.close();
			} catch (Exception e) {
				throw new PrivafenException("Failed create icon image for file "
						+ privafenFile.getAbsolutePath(), e);
			}
		} finally {
			// Closes the stream if compress or flush threw before the close above; a second close
			// is harmless.
			try {
				if (imageOutStream != null)
					imageOutStream.close();
			} catch (Exception e) {
				// Failed close, ignore.
			}
		}

	}
}
