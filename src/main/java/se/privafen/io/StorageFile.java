package se.privafen.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import se.privafen.PrivafenException;
import se.privafen.ctrl.Container;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.what.Board;

/**
 * The drawings on storage. Everything lies under a base folder of the app's own storage:
 * drawings/ is the main drawings folder, with the working folder "My Drawings" and the template
 * folder "Templates" under it; icons/ mirrors the drawings tree with one PNG per drawing, outside
 * it so that icons never show up as drawings.
 */
public class StorageFile {
	public static final String FILE_EXTENSION = ".privafen";
	public static final String KEY_LAST_DRAWING = "last_drawing_file";

	private final Container container;
	private final File baseDir;
	private final File mainDrawingsFolder;
	private final File workingDrawingsFolder;
	private final File defaultTemplateFolder;
	private final File iconFolder;
	private final BoardTagConverterV2 boardTagConverter;
	private BoardTagConverterV1 boardTagConverterV1;

	public StorageFile(Container container, File baseDir) {
		this.container = container;
		this.baseDir = baseDir;
		mainDrawingsFolder = new File(baseDir, "drawings");
		workingDrawingsFolder = new File(mainDrawingsFolder, "My Drawings");
		defaultTemplateFolder = new File(mainDrawingsFolder, "Templates");
		iconFolder = new File(baseDir, "icons");
		workingDrawingsFolder.mkdirs();
		defaultTemplateFolder.mkdirs();
		boardTagConverter = new BoardTagConverterV2(container);
		// The L-shape counter shipped with the app is put into the template folder when it is not there.
		File counter = new File(defaultTemplateFolder, "Counter" + FILE_EXTENSION);
		if (!counter.exists()) {
			try {
				Writer w = new OutputStreamWriter(new FileOutputStream(counter), "UTF-8");
				Tag.readXml(StorageFile.class.getResourceAsStream(counter.getName())).writeXml(w);
				w.close();
			} catch (Exception e) {
				container.log(e);
			}
		}
	}

	public File getMainDrawingsFolder() {
		return mainDrawingsFolder;
	}

	public File getWorkingDrawingsFolder() {
		return workingDrawingsFolder;
	}

	public File getDefaultTemplateFolder() {
		return defaultTemplateFolder;
	}

	public File getUserEventFileUpload() {
		return new File(baseDir, "user_events.txt");
	}

	/**
	 * The current converter, the one drawings are written with.
	 */
	public BoardTagConverter getBoardTagConverter() {
		return boardTagConverter;
	}

	/**
	 * The converter for the version a file names. Version 1.0 is only read.
	 */
	public BoardTagConverter getBoardTagConverter(String version) {
		if (boardTagConverter.getVersion().equals(version)) {
			return boardTagConverter;
		}
		if ("1.0".equals(version)) {
			if (boardTagConverterV1 == null) {
				boardTagConverterV1 = new BoardTagConverterV1(container);
			}
			return boardTagConverterV1;
		}
		throw new PrivafenException("Unknown drawing version " + version);
	}

	/**
	 * The icon PNG of a drawing under the main folder, at the same relative path in the icon
	 * folder; null for a file outside the main folder. Its folder may not exist yet.
	 */
	public File getIconFile(File drawing) {
		String main = mainDrawingsFolder.getAbsolutePath() + File.separator;
		String path = drawing.getAbsolutePath();
		if (!path.startsWith(main)) {
			return null;
		}
		return new File(iconFolder, path.substring(main.length()) + ".png");
	}

	/**
	 * Writes the board as XML to its file, through a temporary file so that a failed write leaves
	 * the old drawing. The icon is removed, so it is computed again from the new content.
	 */
	public void saveDrawing(Board board) {
		File file = board.getFile();
		Tag root = boardTagConverter.convertBoardToTag(board);
		File tmp = null;
		Writer w = null;
		try {
			file.getAbsoluteFile().getParentFile().mkdirs();
			tmp = File.createTempFile("saving", ".tmp", baseDir);
			w = new OutputStreamWriter(new FileOutputStream(tmp), "UTF-8");
			root.writeXml(w);
			w.close();
			w = null;
			if (!tmp.renameTo(file)) {
				file.delete();
				if (!tmp.renameTo(file)) {
					throw new PrivafenException("Failed to move drawing to " + file.getAbsolutePath());
				}
			}
		} catch (PrivafenException e) {
			throw e;
		} catch (Exception e) {
			throw new PrivafenException("Failed to save drawing " + file.getAbsolutePath(), e);
		} finally {
			try {
				if (w != null) w.close();
			} catch (Exception ignore) {
			}
		}
		deleteIcon(file);
	}

	/**
	 * Reads a drawing into a new board of this storage's container, through the converter of
	 * the version the file names. A file that does not exist gives an empty board with the
	 * default layers. With setAsLastDrawing the file is remembered as the one to open at start.
	 */
	public Board loadDrawing(File file, ViewAndWindow view, boolean setAsLastDrawing) {
		Board board = new Board(container);
		board.setFile(file);
		if (file.exists()) {
			Tag root;
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				root = Tag.readXml(in);
			} catch (PrivafenException e) {
				throw e;
			} catch (Exception e) {
				throw new PrivafenException("Failed to read drawing " + file.getAbsolutePath(), e);
			} finally {
				try {
					if (in != null) in.close();
				} catch (Exception ignore) {
				}
			}
			getBoardTagConverter(root.getAttribute("version")).loadBoardWithTag(board, view, root);
		}
		if (setAsLastDrawing) {
			setLastDrawingFile(file);
		}
		return board;
	}

	public void setLastDrawingFile(File file) {
		container.getUsageProperties().setString(KEY_LAST_DRAWING, file.getAbsolutePath());
	}

	/**
	 * The drawing last remembered, or a new file name in the working folder when there is none
	 * or it is gone.
	 */
	public File getLastDrawingFile() {
		String path = container.getUsageProperties().getString(KEY_LAST_DRAWING, null);
		if (path != null && new File(path).exists()) {
			return new File(path);
		}
		return getNewDrawingFile();
	}

	/**
	 * "Drawing N.privafen" in the working folder, with the lowest N not in use.
	 */
	public File getNewDrawingFile() {
		int n = 1;
		File file;
		do {
			file = new File(workingDrawingsFolder, "Drawing " + n + FILE_EXTENSION);
			n++;
		} while (file.exists());
		return file;
	}

	/**
	 * A file with the given name in the folder; the extension is added when the name lacks it.
	 */
	public File getDrawingFile(File folder, String name) {
		name = name.trim();
		if (!name.endsWith(FILE_EXTENSION)) {
			name = name + FILE_EXTENSION;
		}
		return new File(folder, name);
	}

	/**
	 * Deletes the drawing and its icon.
	 */
	public boolean deleteDrawing(File file) {
		deleteIcon(file);
		return file.delete();
	}

	/**
	 * Renames the drawing; its icon is dropped and made again. False when the name is taken or
	 * the rename fails.
	 */
	public boolean renameDrawing(File from, File to) {
		if (to.exists()) {
			return false;
		}
		deleteIcon(from);
		return from.renameTo(to);
	}

	/**
	 * Number of drawings in the working folder and its sub folders.
	 */
	public int countDrawings() {
		return countFiles(workingDrawingsFolder);
	}

	private int countFiles(File folder) {
		int count = 0;
		File[] files = folder.listFiles();
		if (files != null) {
			for (File f : files) {
				count += f.isDirectory() ? countFiles(f) : 1;
			}
		}
		return count;
	}

	private void deleteIcon(File drawing) {
		File icon = getIconFile(drawing);
		if (icon != null) {
			icon.delete();
		}
	}
}
