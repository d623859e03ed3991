package se.privafen.lib.ui;

import java.io.File;

/**
 * Callback for a file chosen in a file selector list.
 */
public interface FileSelectedListener
{
	/**
	 * @param file
	 *            - chosen file
	 */
	public void fileSelected(File file);
}
