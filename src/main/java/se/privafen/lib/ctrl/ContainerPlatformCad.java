package se.privafen.lib.ctrl;

import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.Platform;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.lib.ui.ViewAndWindowAndriod;
import se.privafen.store.AppStore;

/**
 * The Container on Android for the CAD app: storage in the app's own files, the view and window
 * painting on the DrawView, the Android platform and the store.
 */
public abstract class ContainerPlatformCad extends Container {

	private final PrivafenApplication app;

	public ContainerPlatformCad(PrivafenApplication app) {
		this.app = app;
	}

	@Override
	public String getVersion() {
		try {
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "?";
		}
	}

	@Override
	protected File getStorageBaseFolder() {
		return app.getFilesDir();
	}

	@Override
	protected Platform createPlatform() {
		return new PlatformAndroid(app, this);
	}

	/**
	 * The view follows the size of the DrawView, and before one is attached it takes the screen
	 * density from the app.
	 */
	@Override
	protected ViewAndWindow createViewAndWindow(float viewWidth, float viewHeight) {
		return new ViewAndWindowAndriod(this, viewWidth, viewHeight) {
			@Override
			public float getDotsForOneMmOnScreen() {
				if (getDrawView() == null) {
					return app.getResources().getDisplayMetrics().xdpi / 25.4F;
				}
				return super.getDotsForOneMmOnScreen();
			}
		};
	}

	@Override
	public boolean isProductBought(String productId) {
		return AppStore.isBought(getPackageId(), productId);
	}

	@Override
	public void log(String msg) {
		Log.d("Privafen", msg);
	}

	@Override
	public void log(Throwable e) {
		Log.e("Privafen", e.getMessage(), e);
	}
}
