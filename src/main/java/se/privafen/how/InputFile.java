package se.privafen.how;

import java.io.File;

/**
 * A file chosen in a file selector, shown as a list under a root folder or as an icon grid.
 */
public class InputFile extends Input {

	public enum Layout {
		LIST, GRID
	}

	private final File rootFolder;
	private final File currentFolder;
	private final Layout layout;
	private File file;

	public InputFile(File rootFolder, File currentFolder, Layout layout) {
		super("Select File", "Select");
		this.rootFolder = rootFolder;
		this.currentFolder = currentFolder;
		this.layout = layout;
	}

	public Layout getInputLayout() {
		return layout;
	}

	public File getRootFolder() {
		return rootFolder;
	}

	public File getCurrentFolder() {
		return currentFolder;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
}
