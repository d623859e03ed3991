/*
 * Shows every regular file found anywhere under a root directory as a three-column grid of icons,
 * and reports the tapped file to a listener. The constructor styles the grid from the container's
 * background brush and wires in FileSelectorAdapter. The adapter and the click handler both read
 * the one lazily built list from getFiles, so a grid position names the same file in both. That
 * list is gathered once by a recursive directory walk and kept for the life of the view, so files
 * added or removed later are not shown. Icons come from the container's storage, one per file.
 */
package se.privafen.lib.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.Container;
import se.privafen.lib.R;
import se.privafen.lib.ui.util.LayoutUtils;

public class FileSelectorGrid extends GridView implements AdapterView.OnItemClickListener {
	
	private Container container;
	private File rootDir;
	private FileSelectedListener selectedListener;
	private FileSelectorAdapter adapter;
	private List<File> files;
	/**
	 * Static and reassigned by every constructor, so all grids share the inflater of the most
	 * recently built one. The static adapter reads it in getView.
	 */
	private static LayoutInflater mInflater = null;
	private int numberOfColumns;

	public FileSelectorGrid(Container container, Context context, File rootDir, FileSelectedListener selectedListener) {
		super(context);
		this.container = container;
		this.rootDir = rootDir;
		this.selectedListener = selectedListener;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int backgroundColor = PrivafenColorPickerDialog.getAndroidIntRepresentation(container.getInteractionSettings().getBackgroundColorBrush());
		setBackgroundColor(backgroundColor);
		// A transparent cache colour hint stops the list scroll cache from drawing a solid colour
		// over the background while scrolling.
		setCacheColorHint(0);
		
		numberOfColumns = 3;
		setNumColumns(numberOfColumns);
		LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(this);
		
		adapter = new FileSelectorAdapter(this, context);
		setAdapter(adapter);
		setOnItemClickListener(this);
	}

	public int getNumberOfColumns() {
		return numberOfColumns;
	}

	@Override
	public void onItemClick(AdapterView<?> adpView, View view, int position, long ID) {
		File file = getFiles().get(position);
		selectedListener.fileSelected(file);
	}

	/** Returns files in sub-tree (only files without directories) */
	public List<File> getFiles() {
		if (files == null) {
			files = new ArrayList<File>();
			collectFiles(rootDir, files);
		}
		return files;
	}
	
	/**
	 * The walk is depth-first: each subdirectory's files are appended where that directory appears
	 * in its parent's listing, so order follows listFiles at each level. Directories themselves
	 * are never added.
	 */
	private void collectFiles(File directory, List<File> files) {
		if (directory == null) {
			return;
		}
		File[] dirFiles = directory.listFiles();
		// A directory that cannot be read adds nothing.
		if (dirFiles == null) {
			return;
		}
		for (File file : dirFiles) {
			if (file.isDirectory()) {
				collectFiles(file, files);
			}
			else {
				this.files.add(file);
			}
		}
	}

	private static class ViewHolder {
	    public ImageView img;
	}

	/**
	 * Adapter showing the icon of each file in the grid.
	 */
	public static class FileSelectorAdapter extends BaseAdapter {
		private static final int PADDING = 5;
		private final FileSelectorGrid fileSelector;
		private Context context;

		public interface OnSelectedListener {
			public void fileSelected(File file);
		}

		public FileSelectorAdapter(FileSelectorGrid fileSelector, Context context) {
			this.fileSelector = fileSelector;
			this.context = context;
		}

		@Override
		public int getCount() {
			return fileSelector.getFiles().size();
		}

		@Override
		public Object getItem(int position) {
			return fileSelector.getFiles().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
	            holder = new ViewHolder();
	            convertView = mInflater.inflate(R.layout.row_grid, null);
	            holder.img = (ImageView) convertView.findViewById(R.id.img);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
			
			File file = fileSelector.getFiles().get(position);
			File iconFile = fileSelector.container.getStorage().getIconFile(file);
			// Clearing the drawable when there is no icon stops a recycled cell from still showing
			// the previous file's icon.
			if (iconFile != null) {
		        holder.img.setImageURI(Uri.fromFile(iconFile));
			} else {
				holder.img.setImageDrawable(null);
			}

			return convertView;
		}
	}
}
