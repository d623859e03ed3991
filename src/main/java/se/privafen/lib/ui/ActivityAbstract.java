package se.privafen.lib.ui;

import com.actionbarsherlock.app.SherlockActivity;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.InteractionDraw;
import se.privafen.lib.ctrl.PrivafenApplication;

/**
 * The base of the app's activities: reaches the application and its shared container.
 */
public abstract class ActivityAbstract extends SherlockActivity {

	public PrivafenApplication getPrivafenApplication() {
		return (PrivafenApplication) getApplication();
	}

	public Container getContainer() {
		return getPrivafenApplication().getContainer();
	}

	public InteractionDraw getInteractionDraw() {
		return getContainer().getInteractionDraw();
	}
}
