package se.privafen.ctrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Appends user events, one per line as "millis;event", to the user event file. The file is
 * opened on the first event, so a start that uploads and deletes the old file comes first.
 */
public class UserEventLogger {

	private final Container container;
	private final File file;
	private Writer writer;

	public UserEventLogger(Container container, File file) {
		this.container = container;
		this.file = file;
	}

	public synchronized Writer getWriter() throws IOException {
		if (writer == null) {
			writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
		}
		return writer;
	}

	public synchronized void logEvent(String event) {
		try {
			getWriter().write(container.getCurrentTimeMillis() + ";" + event + "\n");
		} catch (IOException e) {
			container.log("Failed to log user event " + event);
		}
	}
}
