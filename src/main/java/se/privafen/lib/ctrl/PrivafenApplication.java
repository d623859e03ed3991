package se.privafen.lib.ctrl;

import android.app.Application;
import android.widget.ImageView;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.UserEventLogger;
import se.privafen.lib.ui.ComputeFileIcons;
import se.privafen.lib.ui.DrawActivity;
import se.privafen.lib.ui.UploadException;

/**
 * Holds the app-wide Container, shared by all activities, and the DrawActivity on screen.
 */
public abstract class PrivafenApplication extends Application {

	private Container container;
	private DrawActivity privafenDrawActivity;

	public abstract int getMenuId();

	public abstract String getFlurryKey();

	public abstract void setStartupImage(ImageView startupImageView);

	/**
	 * A fresh container on each call, not initiated.
	 */
	public abstract Container createNewContainer();

	/**
	 * At start a user event file left from before is uploaded, and the drawing icons are made.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Container c = getContainer();
		if (c.getStorage().getUserEventFileUpload().exists()) {
			// Events logged meanwhile wait until the upload has taken the file and deleted it.
			final UserEventLogger logger = c.getUserEventLogger();
			if (logger != null) {
				logger.hold();
			}
			new UploadException(c) {
				@Override
				protected void onPostExecute(String feed) {
					if (logger != null) {
						logger.release();
					}
				}
			}.execute();
		}
		new ComputeFileIcons(this).execute();
	}

	/**
	 * The app-wide container, initiated for the full screen on first use.
	 */
	public synchronized Container getContainer() {
		if (container == null) {
			container = createNewContainer();
			container.initiate(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
		}
		return container;
	}

	public DrawActivity getPrivafenDrawActivity() {
		return privafenDrawActivity;
	}

	public void setPrivafenDrawActivity(DrawActivity privafenDrawActivity) {
		this.privafenDrawActivity = privafenDrawActivity;
	}
}
