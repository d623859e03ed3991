package se.privafen.lib.ui;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.privafen.lib.ctrl.PrivafenApplication;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void applicationMakesContainer() {
		PrivafenApplication app = (PrivafenApplication) RuntimeEnvironment.getApplication();
		assertNotNull(app.getContainer());
	}
}
