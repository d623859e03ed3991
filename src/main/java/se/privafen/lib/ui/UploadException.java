/*
 * Background task that sends the user-event upload file by FTP when the file exists and is under
 * 100000 bytes. The remote name is the current time in milliseconds plus ".txt". The local file is
 * deleted afterwards whether the upload ran, was skipped or failed. Failures are reported to
 * Flurry and logged, and onPostExecute does nothing with the result.
 */
package se.privafen.lib.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import it.sauronsoftware.ftp4j.FTPClient;

import java.io.FileInputStream;

import se.privafen.ctrl.Container;
import se.privafen.io.StorageFile;

public class UploadException extends AsyncTask<Void, Void, String> {

	private final Container container;

	public UploadException(Container container) {
		this.container = container;
	}

	@Override
	protected String doInBackground(Void... unused) {

		String status = "failed";
		StorageFile storage = container.getStorage();

		try {

            long time = container.getCurrentTimeMillis();
            Log.d("Privafen", "Start error upload ...");

            // A file of 100000 bytes or more is not sent, but the finally block still deletes it.
            if (storage.getUserEventFileUpload().exists() &&
                    storage.getUserEventFileUpload().length() < 100000) {
                FTPClient client = new FTPClient();
                client.connect("uploads.example");
                client.login("FTP_USER", "FTP_PASSWORD");

                FileInputStream in = new FileInputStream(storage.getUserEventFileUpload());
                // The name takes a fresh millisecond reading, giving a name of the form 12345.txt.
                String name = container.getCurrentTimeMillis() + ".txt";
                // Uploads from the start of the stream, with restart offset 0 and stream offset 0,
                // and with no transfer listener.
                client.upload(name, in, 0, 0, null);
                in.close();
                client.disconnect(true);
            }
			
			Log.d("Privafen", "Done error upload after " + (container.getCurrentTimeMillis() - time) + " millis");

		} catch (Throwable e) {
			// Any Throwable, including Errors, ends here and is reported under a fixed event name.
			FlurryAgent.onError("FailedUploadingUserEvents", e.getMessage(), e);
			Log.e("Privafen", "Failed to connect to FTP server", e);
			return "failed";
        } finally {
            // The deletion also runs after the early return in the catch block.
            storage.getUserEventFileUpload().delete();
        }

		return status;
	}

	@Override
	protected void onPostExecute(String feed) {
	}
}
