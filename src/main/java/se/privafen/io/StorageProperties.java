/*
 * Keeps string settings in one properties file. The constructor reads the file once, and the
 * getters answer from that in-memory copy. Each setter goes through one synchronized path that
 * reads the file again, adds the value and rewrites the whole file. The typed getters and setters
 * convert to and from strings, so a stored value that does not parse throws instead of giving the
 * default.
 */
package se.privafen.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import se.privafen.PrivafenException;

/**
 * A persistent key/value store kept in a java.util.Properties file. Every set writes the file, so
 * values survive a restart.
 */
public class StorageProperties {
	private final File file;
	private final Properties properties = new Properties();

	public StorageProperties(File file) {
		this.file = file;
		// A missing file leaves the store empty. An unreadable file makes construction fail with
		// PrivafenException.
		load();
	}

	private void load() {
		if (!file.exists()) {
			return;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// Clearing first makes the map match the file exactly, so a key that another writer
			// removed from the file disappears here too.
			properties.clear();
			properties.load(in);
		} catch (Exception e) {
			throw new PrivafenException("Failed to read " + file.getAbsolutePath(), e);
		} finally {
			// close swallows its own errors, so a failure while closing cannot replace the read
			// exception.
			close(in);
		}
	}

	/**
	 * The file is read again before the value is added, so values that another container wrote
	 * to the same file are kept.
	 */
	private synchronized void set(String key, String value) {
		load();
		properties.setProperty(key, value);
		OutputStream out = null;
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			// FileOutputStream truncates the file, and store writes every key again, not only the
			// new one.
			out = new FileOutputStream(file);
			properties.store(out, "Privafen");
		} catch (Exception e) {
			throw new PrivafenException("Failed to write " + file.getAbsolutePath(), e);
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		try {
			if (c != null) c.close();
		} catch (Exception ignore) {
		}
	}

	public synchronized String getString(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	public void setString(String key, String value) {
		set(key, value);
	}

	public int getInt(String key, int defaultValue) {
		String v = getString(key, null);
		// An absent key gives the default. A present but non-numeric value such as "abc" throws
		// NumberFormatException.
		return v == null ? defaultValue : Integer.parseInt(v);
	}

	public void setInt(String key, int value) {
		set(key, Integer.toString(value));
	}

	public float getFloat(String key, float defaultValue) {
		String v = getString(key, null);
		return v == null ? defaultValue : Float.parseFloat(v);
	}

	public void setFloat(String key, float value) {
		set(key, Float.toString(value));
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		String v = getString(key, null);
		return v == null ? defaultValue : Boolean.parseBoolean(v);
	}

	public void setBoolean(String key, boolean value) {
		set(key, Boolean.toString(value));
	}
}
