/*
 * Lets the user browse a directory tree one level at a time in a list, starting at currentDir and
 * never moving above rootDir, and hands a chosen regular file to the listener. getCurrentFiles
 * builds and caches the entries of the current directory, with a pseudo parent entry first
 * whenever it is below the root. onItemClick either changes currentDir, drops that cache and tells
 * the adapter to redraw, or reports the file. HelpListAdapter reads the same cache, so click
 * positions and rows line up. Rows are inflated from a layout and filled by setData, with the text
 * colour taken as the inverse of the background brush.
 */
package se.privafen.lib.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.Container;
import se.privafen.lib.R;
import se.privafen.lib.ui.util.LayoutUtils;

public class FileSelectorList extends ListView implements AdapterView.OnItemClickListener {
	
	private LayoutInflater mInflater = null;
	private Container container;
	private File rootDir;
	/** May be a sub directory under root dir */
	private File currentDir;
	private FileSelectedListener selectedListener;
	private HelpListAdapter adapter;
	private List<File> currentFiles;
	/**
	 * Used as the name of a pseudo File added at index 0, and clicks on it are recognised by
	 * comparing getName with this label. Because the label has no path separator, getName of that
	 * File returns it unchanged.
	 */
	private final String PARANT_DIRECTORY = "\u2191 Parent Directory \u2191";
	private int textColor;

	public FileSelectorList(Container container, Context context, File rootDir, File currentDir, FileSelectedListener selectedListener) {
		super(context);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.container = container;
		this.rootDir = rootDir;
		this.currentDir = currentDir;
		this.selectedListener = selectedListener;
		int backgroundColor = PrivafenColorPickerDialog.getAndroidIntRepresentation(container.getInteractionSettings().getBackgroundColorBrush());
		setBackgroundColor(backgroundColor);
		setCacheColorHint(0);

		// Inverting the background brush gives a contrasting colour, which is used for both the
		// row text and the 1 pixel divider.
		textColor = PrivafenColorPickerDialog.getAndroidIntRepresentation(container.getInteractionSettings().getBackgroundColorBrush().inverted());
		setDivider(new ColorDrawable(textColor));
        setDividerHeight(1);
        
		LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(this);
		adapter = new HelpListAdapter(context);
		setAdapter(adapter);
		setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adpView, View view, int position, long ID) {
		File file = getCurrentFiles().get(position);
		// Both the parent entry and an entry that no longer exists on disk move up one level, but
		// never above rootDir.
		if (file.getName().equals(PARANT_DIRECTORY) || !file.exists()) {
			// File.equals compares pathnames, not the file on disk, so rootDir and currentDir must
			// be given in the same path form for this stop at the root, and the parent entry check
			// in getCurrentFiles, to hold.
			if (!currentDir.equals(rootDir)) {
				currentDir = currentDir.getParentFile();
			}
			currentFiles = null; // Force rebuild directory content
			adapter.notifyDataSetChanged();
			return;
		}
		// A directory descends one level; anything else that exists is treated as a selectable
		// file.
		if (file.isDirectory()) {
			currentDir = file;
			currentFiles = null; // Force rebuild directory content
			adapter.notifyDataSetChanged();
			return;
		}
		selectedListener.fileSelected(file);
	}

	/** Returns current files for the current directory */
	public List<File> getCurrentFiles() {
		if (currentFiles == null) {
			currentFiles = new ArrayList<File>();
			if (!currentDir.equals(rootDir)) {
				currentFiles.add(new File(PARANT_DIRECTORY));
			}
			// Entries keep listFiles order, which is unsorted, with directories and files mixed. A
			// directory that cannot be read lists nothing.
			File[] dirFiles = currentDir.listFiles();
			if (dirFiles != null) {
				for (File file : dirFiles) {
					currentFiles.add(file);
				}
			}
		}
		return currentFiles;
	}
	
	/**
	 * Every branch sets the image visibility, because rows are recycled. Without that, an icon
	 * shown for one file would stay visible on a directory or on a file without an icon.
	 */
	private void setData(File file, ViewHolder mHolder) {

	        mHolder.name.setText(file.getName());
	        if (file.isFile()) {
	        	File iconFile = container.getStorage().getIconFile(file);
				if (iconFile != null && iconFile.exists()) {
					Log.d("Privafen", "Loading image "+iconFile.getAbsolutePath());
			        mHolder.image.setImageURI(Uri.fromFile(iconFile));
			        mHolder.image.setBackgroundColor(Color.RED);
			        mHolder.image.setScaleType(ImageView.ScaleType.FIT_START);
			        mHolder.image.setVisibility(View.VISIBLE);
				} else {
					mHolder.image.setVisibility(View.GONE);
				}
			}
	        else {
	        	mHolder.image.setVisibility(View.GONE);
	        }
    }

	private static class ViewHolder {
	    public ImageView image;
	    public TextView name;
	}

	public class HelpListAdapter extends BaseAdapter {

		private Context context;

		public HelpListAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return getCurrentFiles().size();
		}

		public Object getItem(int position) {
			return getCurrentFiles().get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int index, View cellRenderer, ViewGroup parent) {
			ViewHolder mHolder;
	        // Text colour and size are set only when a row is first inflated, since they are the
	        // same for every entry. Per-entry content is applied on every call through setData.
	        if (cellRenderer == null) {
	            cellRenderer = mInflater.inflate(R.layout.row_fileselector, null);
	            mHolder = new ViewHolder();
	            mHolder.image = (ImageView) cellRenderer.findViewById(R.id.img);
	            mHolder.name = (TextView) cellRenderer.findViewById(R.id.name);
	            mHolder.name.setTextColor(textColor);
	            mHolder.name.setTextSize(15);
	            cellRenderer.setTag(mHolder);
	        }
	        else {
	            mHolder = (ViewHolder) cellRenderer.getTag();
	        }
	        setData(getCurrentFiles().get(index), mHolder);
	        return cellRenderer;
		}
		
		/**
		 * A two-row table with the icon above the name, both taking the enclosing list's text
		 * colour and storage.
		 */
		private class CellRendererView extends TableLayout {
			private TextView name;
			private ImageView icon;

			public CellRendererView() {
				super(context);
				setPadding(10, 10, 10, 10);

				TableRow rowA = new TableRow(context);
				addView(rowA);
				LayoutUtils.Layout.WidthFill_HeightWrap.applyTableLayoutParams(rowA);
				icon = new ImageView(context);
				rowA.addView(icon);

				TableRow rowB = new TableRow(context);
				addView(rowB);
				LayoutUtils.Layout.WidthFill_HeightWrap.applyTableLayoutParams(rowB);
				name = new TextView(context);
				name.setTextColor(textColor);
				name.setTextSize(15);
				LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(name);
				name.setPadding(10, 10, 10, 10);
				rowB.addView(name);
			}

			/**
			 * A directory gets an empty bitmap, while for a file the icon is replaced only when
			 * storage provides one that exists.
			 */
			public void setFile(File file) {
				name.setText(file.getName());
				if (file.isFile()) {
					File iconFile = container.getStorage().getIconFile(file);
					if (iconFile != null && iconFile.exists()) {
						Log.d("Privafen", "Loading image "+iconFile.getAbsolutePath());
						icon.setImageURI(Uri.fromFile(iconFile));
						icon.setBackgroundColor(Color.RED);
						icon.setScaleType(ImageView.ScaleType.FIT_START);
					}
				}
				else {
					icon.setImageBitmap(null);
				}
			}
		}
	}
}
