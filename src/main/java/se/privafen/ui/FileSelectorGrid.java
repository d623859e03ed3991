/*
 * Shows every plain file under a root folder as a three-column grid of icons on the background
 * colour from the settings, and passes a tapped file to the listener given at construction. The
 * file list is built on the first getFiles call and then cached. Both the adapter and the click
 * handler index into that same list, so a cell's position always names the file it shows. Each
 * cell's icon comes from the container's storage for that file.
 */
package se.privafen.ui;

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
import se.privafen.ui.util.LayoutUtils;

public class FileSelectorGrid extends GridView implements AdapterView.OnItemClickListener
{
  private File rootDir;

  private List<File> files;

  /**
   * Static so the static adapter can inflate cells; each new grid replaces it with an inflater
   * from its own context.
   */
  private static LayoutInflater mInflater = null;

  private FileSelectorAdapter adapter;

  private Container container;

  private FileSelectedListener selectedListener;

  private int numberOfColumns;

  public int getNumberOfColumns()
  {
    return numberOfColumns;
  }

  public FileSelectorGrid(Container container, Context context, File rootDir, FileSelectedListener selectedListener)
  {
    super(context);
    this.container = container;

    this.rootDir = rootDir;

    this.selectedListener = selectedListener;

    //
    // define the layout parameters
    //
    mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    int backgroundColor = ColorPickerDialog.getAndroidIntRepresentation(container.getInteractionSettings().getBackgroundColorBrush());
    this.setBackgroundColor(backgroundColor);

    // A cache colour hint of 0, which is transparent, keeps the grid from painting its scroll
    // cache over the custom background.
    setCacheColorHint(0);

    numberOfColumns = 3;
    this.setNumColumns(numberOfColumns);
    LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(this);

    this.adapter = new FileSelectorAdapter(this, context);
    setAdapter(adapter);

    setOnItemClickListener(this);
  }

  public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3)
  {
    // The position indexes the cached list, in the same order the adapter shows it.
    File file = getFiles().get(position);
    this.selectedListener.fileSelected(file);
  }

  public List<File> getFiles()
  {
    // Filled on first use and kept afterwards, so files added to the folder later do not appear in
    // this grid.
    if (files == null)
    {
      files = new ArrayList<File>();
      collectFiles(rootDir, files);
    }
    return files;
  }

  /**
   * Walks the tree depth first. Only plain files are added; directories are not listed themselves.
   * A null parent, or one that cannot be read, adds nothing.
   */
  private void collectFiles(File parent, List<File> files)
  {
    File[] parentFiles = parent == null ? null : parent.listFiles();
    if (parentFiles != null)
    {
      for (File file : parentFiles)
      {
        if (file.isDirectory())
        {
          collectFiles(file, files);
        }
        else
        {
          this.files.add(file);
        }
      }
    }
  }

  private static class ViewHolder
  {
    public ImageView img;
  }

  public static class FileSelectorAdapter extends BaseAdapter
  {
    private static final int PADDING = 5;

    private final FileSelectorGrid fileSelector;

    private Context context;

    public FileSelectorAdapter(FileSelectorGrid fileSelector, Context context)
    {
      this.fileSelector = fileSelector;
      this.context = context;
    }

    public int getCount()
    {
      return fileSelector.getFiles().size();
    }

    public Object getItem(int position)
    {
      return fileSelector.getFiles().get(position);
    }

    public long getItemId(int position)
    {
      return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
      ViewHolder holder;

      // Cells are recycled: a new cell is inflated and its ImageView stored in the tag once, and a
      // reused cell gets its holder back from the tag without another lookup.
      if (convertView == null)
      {
        holder = new ViewHolder();

        convertView = mInflater.inflate(R.layout.row_grid, null);

        holder.img = (ImageView) convertView.findViewById(R.id.img);

        convertView.setTag(holder);
      }
      else
      {
        holder = (ViewHolder) convertView.getTag();
      }

      File file = fileSelector.getFiles().get(position);

      // Every cell either sets or clears its image, so a recycled cell never keeps the icon of the
      // file it showed before.
      File fileIcon = fileSelector.container.getStorage().getIconFile(file);
      // When there is no icon file, the cell's image is cleared.
      if (fileIcon != null)
        holder.img.setImageURI(Uri.fromFile(fileIcon));
      else
        holder.img.setImageDrawable(null);

      return convertView;
    }

    public static interface OnSelectedListener
    {
      void fileSelected(File file);
    }
  }
}
