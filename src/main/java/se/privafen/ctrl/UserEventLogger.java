package se.privafen.ctrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Appends user events, one per line as "millis;event", to the user event file, opened on the first
 * event. While the upload at start owns the file, events wait in memory (hold, release).
 */
public class UserEventLogger {

	private final Container container;
	private final File file;
	private Writer writer;
	private StringWriter held;

	public UserEventLogger(Container container, File file) {
		this.container = container;
		this.file = file;
	}

	public synchronized Writer getWriter() throws IOException {
		if (held != null) {
			return held;
		}
		if (writer == null) {
			writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
		}
		return writer;
	}

	public synchronized void hold() {
		held = new StringWriter();
	}

	/**
	 * After the upload has deleted the file: the held events go to the file, opened anew.
	 */
	public synchronized void release() {
		String events = held.toString();
		held = null;
		try {
			if (writer != null) {
				writer.close();
			}
			writer = null;
			getWriter().write(events);
		} catch (IOException e) {
			container.log("Failed to log user events " + events);
		}
	}

	public synchronized void logEvent(String event) {
		try {
			getWriter().write(container.getCurrentTimeMillis() + ";" + event + "\n");
		} catch (IOException e) {
			container.log("Failed to log user event " + event);
		}
	}
}
