package se.privafen.lib.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Host stand-in, among the test sources: Robolectric's SurfaceView gives no canvas, so the start and
 * the tests lend the DrawView this surface holder, whose canvas paints into a bitmap.
 */
public class BitmapSurfaceHolder implements SurfaceHolder {

	public final Bitmap bitmap;

	public BitmapSurfaceHolder(int width, int height) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	/** Lends this holder to the view, as its surface would, and reports the surface created. */
	public static BitmapSurfaceHolder lendTo(DrawView view, int width, int height) throws Exception {
		BitmapSurfaceHolder holder = new BitmapSurfaceHolder(width, height);
		java.lang.reflect.Field field = DrawView.class.getDeclaredField("surfaceHolder");
		field.setAccessible(true);
		field.set(view, holder);
		return holder;
	}

	public Canvas lockCanvas() { return new Canvas(bitmap); }
	public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
	public void unlockCanvasAndPost(Canvas canvas) { }
	public void addCallback(Callback callback) { }
	public void removeCallback(Callback callback) { }
	public boolean isCreating() { return false; }
	public void setType(int type) { }
	public void setFixedSize(int width, int height) { }
	public void setSizeFromLayout() { }
	public void setFormat(int format) { }
	public void setKeepScreenOn(boolean screenOn) { }
	public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
	public Surface getSurface() { return null; }
}
