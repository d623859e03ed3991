/*
 * Runs one exit-and-restart cycle of the user event file. A tap is recorded but not yet written.
 * Confirming the exit dialog writes it to the upload file. Calling the application's onCreate
 * again sends that file to a local Apache FtpServer and deletes it. The server's home is a JUnit
 * temporary folder, so every run starts with an empty upload target.
 */
package se.privafen.lib.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import se.privafen.lib.ctrl.PrivafenApplication;

/** The user event file: written while the app is used, flushed on exit, uploaded by FTP at the next start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserEventUploadTest {

	@Rule
	public TemporaryFolder ftpHome = new TemporaryFolder();

	@Test
	public void eventsAreFlushedOnExitAndUploadedAtTheNextStart() throws Exception {
		AppHarness h = AppHarness.start();
		File events = h.draw.getContainer().getStorage().getUserEventFileUpload();
		h.tap(100, 100);
		// Before exit the file either does not exist or lacks the touch event.
		assertFalse(events.exists() && new String(Files.readAllBytes(events.toPath())).contains("/touch/"));

		h.draw.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(h.draw.isFinishing());
		String written = new String(Files.readAllBytes(events.toPath()), StandardCharsets.UTF_8);
		// The file must start with digits, a semicolon and the touch event at view point
		// 100.0,100.0, and must end in a newline; (?s) lets .* run across lines.
		assertTrue(written, written.matches("(?s)\\d+;/touch/TouchDrawController/1/100\\.0,100\\.0,.*\n"));

		FtpServer server = startFtpServer();
		try {
			// uploads.example is this machine (see the surefire argLine's hosts file).
			((PrivafenApplication) h.draw.getApplication()).onCreate();
			// The file's removal is polled every 100 ms, for at most 20 seconds.
			for (int i = 0; i < 200 && events.exists(); i++) {
				Thread.sleep(100);
			}
			assertFalse(events.exists());
			File[] uploaded = ftpHome.getRoot().listFiles();
			assertEquals(1, uploaded.length);
			assertTrue(uploaded[0].getName().matches("\\d+\\.txt"));
			// Exactly one upload, named by digits and .txt, holding the same text as the flushed
			// file.
			assertEquals(written, new String(Files.readAllBytes(uploaded[0].toPath()), StandardCharsets.UTF_8));
		} finally {
			server.stop();
		}
	}

	private FtpServer startFtpServer() throws Exception {
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(21);
		serverFactory.addListener("default", listener.createListener());
		// A single user with write permission whose home is the temporary folder, so uploads land
		// directly in its root.
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("FTP_USER");
		user.setPassword("FTP_PASSWORD");
		user.setHomeDirectory(ftpHome.getRoot().getAbsolutePath());
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		users.save(user);
		serverFactory.setUserManager(users);
		FtpServer server = serverFactory.createServer();
		server.start();
		return server;
	}
}
