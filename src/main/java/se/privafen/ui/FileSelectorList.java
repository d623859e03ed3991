package se.privafen.ui;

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
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.Container;
import se.privafen.lib.R;
import se.privafen.ui.util.LayoutUtils.Layout;

/*
 * Simple file selector.
 */
public class FileSelectorList extends ListView implements AdapterView.OnItemClickListener {

  private Container container;
  private File rootDir;
  private File currentDir;
  private List<File> currentFiles;
  private FileSelectedListener selectedListener;
  /**
   * Sentinel entry: a File with this name is put first in the list whenever currentDir is not
   * rootDir, and onItemClick recognises it by name.
   */
  private final String PARANT_DIRECTORY = "\u2191 Parent Directory \u2191";
  private int textColor;

  public FileSelectorList(Container container, Context context, File rootDir, File currentDir,
      FileSelectedListener selectedListener) {
    super(context);
    // The inflater must be set before the adapter is created, because the adapter's getView
    // inflates every row with it.
    this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    this.container = container;
    this.rootDir = rootDir;
    this.currentDir = currentDir;
    this.selectedListener = selectedListener;

    int backgroundColor = ColorPickerDialog.getAndroidIntRepresentation(container.getInteractionSettings()
        .getBackgroundColorBrush());
    this.setBackgroundColor(backgroundColor);
    // A transparent cache hint keeps the custom background visible while the list scrolls.
    this.setCacheColorHint(Color.TRANSPARENT);
    // Text and divider colour is the inverse of the background brush, so both contrast with the
    // background.
    RgbColor c = container.getInteractionSettings().getBackgroundColorBrush().inverted();
    textColor = ColorPickerDialog.getAndroidIntRepresentation(c);
    this.setDivider(new ColorDrawable(textColor));
    this.setDividerHeight(1);
    Layout.WidthFill_HeightFill.applyLinearLayoutParams(this);
    
    this.adapter = new HelpListAdapter(context);
    this.setAdapter(adapter);
    this.setOnItemClickListener(this);
  }

  /**
   * Clicking the parent entry or any entry that no longer exists goes up one level, but never above
   * rootDir. Clicking a directory goes down into it. Clicking a file passes it to the listener and
   * leaves the list unchanged.
   */
  public void onItemClick(AdapterView<?> adpView, View currentView, final int pos, long id) {
    File currentFile = getCurrentFiles().get(pos);
    if(currentFile.getName().equals(PARANT_DIRECTORY) || !currentFile.exists()) {
      // Parent directory selected: Go one level up
      if(!currentDir.equals(rootDir))
        currentDir = currentDir.getParentFile();
      // Clearing the cached list makes getCurrentFiles rebuild it from the new currentDir when the
      // adapter is notified.
      currentFiles = null;
      adapter.notifyDataSetChanged();
    } else if(currentFile.isDirectory()) {
      // Directory selected: Go one level down
      currentDir = currentFile;
      currentFiles = null;
      adapter.notifyDataSetChanged();
    }
    else {
      // File selected: return this file
      selectedListener.fileSelected(currentFile);
    }
  }
  
  /**
   * Builds the list lazily and caches it until a navigation click clears it. The parent entry is
   * added only below rootDir, so the list never offers a way above rootDir. File.equals compares
   * path names, so a differently spelled path to rootDir still gets a parent entry. Entries keep
   * the order listFiles() returns, which is not guaranteed to be sorted. A directory that cannot be
   * read lists nothing.
   */
  public List<File> getCurrentFiles() {
    if(currentFiles == null) {
      currentFiles = new ArrayList<File>();
      if(!currentDir.equals(rootDir)) {
        currentFiles.add(new File(PARANT_DIRECTORY));
      }
      File[] files = currentDir.listFiles();
      if(files != null)
        for(File f : files)
          currentFiles.add(f);
    }
    return currentFiles;
  }
  
  /**
   * Holds a row's child views in the row's tag, so recycled rows skip findViewById.
   */
  private static class ViewHolder {
    public TextView name;
    public ImageView image;
  }
  
  private LayoutInflater mInflater = null;
  private HelpListAdapter adapter;

  /**
   * Every adapter method reads through getCurrentFiles, so count, items and views all come from
   * the same cached list.
   */
  public class HelpListAdapter extends BaseAdapter {

    private Context context;

    public HelpListAdapter(Context context) {
      this.context = context;
    }

    public int getCount() {
      return getCurrentFiles().size();
    }

    public Object getItem(int i) {
      return getCurrentFiles().get(i);
    }

    public long getItemId(int i) {
      // The position doubles as the id, so ids change whenever the directory changes.
      return i;
    }

    public View getView(int i, View cellRenderer, ViewGroup viewGroup) {
      ViewHolder mHolder;


      // A new row is inflated only when there is no recycled view. Text colour and size are set
      // once here because every row uses the same values.
      if (cellRenderer == null) {
        cellRenderer = mInflater.inflate(R.layout.row_fileselector, null);
        mHolder = new ViewHolder();
        mHolder.image = (ImageView) cellRenderer.findViewById(R.id.img);

        mHolder.name = (TextView) cellRenderer.findViewById(R.id.name);
        mHolder.name.setTextColor(textColor);
        mHolder.name.setTextSize(15f);

        cellRenderer.setTag(mHolder);
      } else {
        mHolder = (ViewHolder) cellRenderer.getTag();
      }

      setData(getCurrentFiles().get(i), mHolder);
      return cellRenderer;
    }
    
    private class CellRendererView extends TableLayout
    {

      private ImageView icon;
      private TextView name;

      public CellRendererView() {
        super(context);
        setPadding(10, 10, 10, 10);
        
        TableRow rowA = new TableRow(context);
        this.addView(rowA);
        Layout.WidthFill_HeightWrap.applyTableLayoutParams(rowA);

        icon = new ImageView(context);

        rowA.addView(icon);

        TableRow rowB = new TableRow(context);
        this.addView(rowB);
        Layout.WidthFill_HeightWrap.applyTableLayoutParams(rowB);

        name = new TextView(context);
        name.setTextColor(textColor);
        name.setTextSize(15f);
        Layout.WidthWrap_HeightWrap.applyTableRowParams(name);
        name.setPadding(10,10,10,10);
        rowB.addView(name);

      }
      
      public void setFile(File file) {
        name.setText(file.getName());

        if (file.isFile()) {
          File iconFile = container.getStorage().getIconFile(file);
                    
          if(iconFile != null && iconFile.exists()) {
            Log.d("Privafen", "Loading image " + iconFile.getAbsolutePath());
            icon.setImageURI(Uri.fromFile(iconFile));
            
            icon.setBackgroundColor(Color.RED);
            icon.setScaleType(ScaleType.FIT_START);
            
          }
        } else {
          icon.setImageBitmap(null);
        }

      }
    }
  }

  /**
   * Directories hide the icon. A file shows its icon only when storage returns an icon file that
   * exists on disk, and hides it otherwise.
   */
  private void setData(File file, ViewHolder mHolder) {
    mHolder.name.setText(file.getName());
    if (file.isFile()) {
      File iconFile = container.getStorage().getIconFile(file);
                
      if(iconFile != null && iconFile.exists()) {
        Log.d("Privafen", "Loading image " + iconFile.getAbsolutePath());
        mHolder.image.setImageURI(Uri.fromFile(iconFile));
        
        mHolder.image.setBackgroundColor(Color.RED);
        mHolder.image.setScaleType(ScaleType.FIT_START);
        
        mHolder.image.setVisibility(View.VISIBLE);
      } else {
        mHolder.image.setVisibility(View.GONE);
      }
    } else {
      mHolder.image.setVisibility(View.GONE);
      
    }
  }
}
