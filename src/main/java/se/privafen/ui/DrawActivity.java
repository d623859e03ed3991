/*
 * Runs the full-screen drawing screen. It registers itself with the application, shows a DrawView
 * and builds a DialogFactory. Menu choices become dialogs, and their results go to the container's
 * draw and layer interaction objects. onStart and onStop open and close an analytics session, and
 * onPause flushes the user event log and saves the drawing. When the top action bar is hidden, the
 * menu key opens a list dialog built from the inflated options menu, and its clicks go back
 * through onOptionsItemSelected, so both paths run the same actions.
 */
package se.privafen.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import se.privafen.PrivafenException;
import se.privafen.ctrl.Container;
import se.privafen.ctrl.PrivafenApplication;
import se.privafen.ctrl.InteractionLayers;
import se.privafen.how.help.Help;
import se.privafen.lib.R;
import se.privafen.what.Board;

public class DrawActivity extends ActivityAbstract
{
  /**
   * Holds the options menu from the latest onCreateOptionsMenu call; it stays null until then, and
   * showMenuInListView does nothing while it is null.
   */
  private Menu menu;
  /**
   * The drawing surface used as the content view; dialogs call invalidate on it after changes that
   * alter what is drawn.
   */
  private DrawView view = null;
  private DialogFactory dialogFactory;
  private ViewFlipper viewSwitcher;
  public static final String TAG = "Privafen";

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    Log.d(TAG, "Running onCreate for DrawActivity.");

    // Hide the window title and other status bars.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    // disable the top action bar if we don't want to show it
    if (getContainer().getInteractionSettings().getShowTopActionBar() == false)
    {
      // Without the action bar, the options menu can only be reached through the menu key, which
      // onKeyDown handles.
      getSupportActionBar().hide();
    }

    Log.d(TAG, "Setting up start image view");

    getPrivafenApplication().setPrivafenDrawActivity(this);

    Log.d(TAG, "Creating draw view");
    view = new DrawView(this);

    Log.d(TAG, "Create draw factory");
    dialogFactory = new DialogFactory(getContainer(), this);

    setContentView(view);

    getContainer().showVoteQuestionIfUserIsAHeavyUser();
  }

  /**
   * Relaunches the screen with the intent that started it, so the new instance receives the same
   * extras; finish only marks this instance to close, so the new activity still starts.
   */
  public void restart()
  {
    Intent intent = getIntent();
    finish();
    startActivity(intent);
  }

  @Override
  public Container getContainer()
  {
    // Reads the container from the application object on every call instead of keeping it in a
    // field.
    return ((PrivafenApplication) this.getApplication()).getContainer();
  }

  public DialogFactory getDialogFactory()
  {
    return dialogFactory;
  }

  public DrawView getDrawView()
  {
    return view;
  }

  public ViewFlipper getViewFlipper()
  {
    return this.viewSwitcher;
  }

  @Override
  public void onStart()
  {
    super.onStart();
    // Pairs with onEndSession in onStop; the session key comes from the application.
    FlurryAgent.onStartSession(this, getPrivafenApplication().getFlurryKey());
  }

  @Override
  public void onStop()
  {
    super.onStop();
    FlurryAgent.onEndSession(this);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // Both the buffered user events and the drawing are written out each time the screen leaves
    // the foreground, before the activity may be stopped.
    flushEventUserFile();
    getContainer().getInteractionDraw().saveDrawing();
  }

  @Override
  public void onBackPressed()
  {
    // Back does not close the screen by itself: super.onBackPressed is never called, and only the
    // Yes button flushes the event log and finishes. setCancelable(false) keeps the question up
    // until a button is pressed.
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage("Are you sure you want to exit?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int id)
      {
        flushEventUserFile();
        DrawActivity.this.finish();
      }
    }).setNegativeButton("No", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int id)
      {
        dialog.cancel();
      }
    });
    AlertDialog alert = builder.create();
    alert.show();
  }

  @Override
  public boolean onKeyDown(int keycode, KeyEvent event)
  {
    // The menu key is taken over only when the top action bar is hidden; then the list menu opens
    // and true consumes the event. Every other key, and the menu key while the bar is shown, gets
    // the default handling. Example: with the bar hidden and KEYCODE_MENU, both tests are false,
    // so the else branch runs.
    boolean status;
    if ((getContainer().getInteractionSettings().getShowTopActionBar()) || //
        ((keycode != KeyEvent.KEYCODE_MENU))) //
      status = super.onKeyDown(keycode, event);
    else
    {
      showMenuInListView();
      status = true;
    }

    return status;
  }

  /**
   * Flushes the user event logger's writer only when a logger exists; an IOException is swallowed
   * so pausing or exiting never fails because of logging.
   */
  private void flushEventUserFile()
  {
    try
    {
      if (getContainer().getUserEventLogger() != null)
        getContainer().getUserEventLogger().getWriter().flush();
    }
    catch (IOException e)
    {
      // all we can do is give up
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    MenuInflater inflater = getSupportMenuInflater();
    // The menu resource id comes from the application, so the items offered depend on that
    // setting.
    inflater.inflate(getPrivafenApplication().getMenuId(), menu);
    // Kept so showMenuInListView can rebuild the same items as a plain list.
    this.menu = menu;

    return true;
  }

  ;

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // Each known item id runs its action and returns true; any other item leaves handled false,
    // reporting it as not handled.
    boolean handled = false;

    if (R.id.menu_help == item.getItemId())
    {
      onMenuItemSelectedHelp();
      handled = true;
    }
    else if (R.id.menu_file == item.getItemId())
    {
      onMenuItemSelectedFile();
      handled = true;
    }
    else if (R.id.menu_edit_layers == item.getItemId())
    {
      onMenuItemSelectedLayer();
      handled = true;
    }
    else if (R.id.menu_share == item.getItemId())
    {
      onMenuItemSelectedShare();
      handled = true;
    }
    else if (R.id.menu_settings == item.getItemId())
    {
      Intent intent = new Intent(this, SettingsActivity.class);
      startActivity(intent);
      handled = true;
    }
    else if (R.id.menu_calibrate_camera_height == item.getItemId())
    {
      getInteractionDraw().userSelectedCalibrateCameraHeight();
      handled = true;
    }
    else if (R.id.menu_import_layer == item.getItemId())
    {
      getInteractionDraw().userSelectedImportLayers();
      handled = true;
    }

    return handled;
  }

  public void showMenuInListView()
  {
    if (menu != null)
    {
      // Entry i of the list is item i of the menu, so the clicked index maps straight back to its
      // MenuItem.
      CharSequence[] items = new CharSequence[menu.size()];
      for (int i = 0; i < menu.size(); i++)
        items[i] = menu.getItem(i).getTitle();

      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("Menu");
      builder.setItems(items, new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int item)
        {
          dialog.dismiss();
          MenuItem menuItem = menu.getItem(item);
          // Going through onOptionsItemSelected makes the list dialog and the action bar run the
          // same code for each item.
          onOptionsItemSelected(menuItem);
        }
      });
      AlertDialog alert = builder.create();
      alert.show();
    }
  }

  private void onMenuItemSelectedHelp()
  {
    // Two dialogs in turn: first the help categories in use, then a list of the helps in the
    // chosen category.
    List<String> categories = getContainer().getInteractionDraw().getHelpCategoriesUsed();

    // Final so the click handler can turn the clicked index back into its category name.
    final CharSequence[] items = new CharSequence[categories.size()];
    for (int i = 0; i < categories.size(); i++)
      items[i] = categories.get(i);

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Select Help Category");
    builder.setItems(items, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int item)
      {
        String helpCategory = items[item].toString();
        dialog.dismiss();

        final List<Help> helps = getInteractionDraw().getHelps(helpCategory);

        final Dialog helpDialog = new Dialog(DrawActivity.this);
        HelpListView view = new HelpListView(DrawActivity.this, helps, new AdapterView.OnItemClickListener()
        {
          public void onItemClick(AdapterView<?> parent, View view, int position, long id)
          {
            Help help = helps.get(position);

            // The help dialog closes and the drawing is redrawn only when userSelectedHelp returns
            // true; otherwise the list stays open for another choice.
            if (getContainer().getInteractionDraw().userSelectedHelp(help))
            {
              helpDialog.dismiss();
              DrawActivity.this.view.invalidate();
            }
          }

          ;
        });

        helpDialog.setContentView(view);
        helpDialog.setTitle("Select Action");
        helpDialog.show();
      }
    });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * The click index maps to the position in the format array, so reordering the array changes
   * which action runs. The first three formats pass through the purchase check; the Privafen format
   * is always offered.
   */
  private void onMenuItemSelectedShare()
  {
    final CharSequence[] formats = { "Image (PNG)", "PDF", "AutoCAD DXF", "Privafen" };
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Share Format");
    builder.setItems(formats, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int item)
      {
        // A PNG is rendered here in the activity, while PDF, DXF and Privafen output comes from
        // the draw interaction object.
        if (item == 0)
        {
          if (getInteractionDraw().ifNotShareIsAvailableShowBuyPrivafenDialog())
            selectedShareDrawingAsPng();
        }
        else if (item == 1)
        {
          if (getInteractionDraw().ifNotShareIsAvailableShowBuyPrivafenDialog())
            getInteractionDraw().userSelectedShareDrawingAsPdf();
        }
        else if (item == 2)
        {
          if (getInteractionDraw().ifNotShareIsAvailableShowBuyPrivafenDialog())
            getInteractionDraw().userSelectedShareDrawingAsDxf();
        }
        else if (item == 3)
        {
          getInteractionDraw().userSelectedShareDrawingAsPrivafen();
        }

      }
    });
    AlertDialog alert = builder.create();
    alert.show();
  }

  private void onMenuItemSelectedLayer()
  {
    final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // The layout must nest ScrollView, then HorizontalScrollView, then TableLayout, because the
    // casts below take child 0 at each level; layer rows are appended after the table's existing
    // children.
    ScrollView scrollView = (ScrollView) inflater.inflate(R.layout.pick_config_layer, (ViewGroup) findViewById(R.id.pick_config_layer));
    HorizontalScrollView hScrollView = (HorizontalScrollView) scrollView.getChildAt(0);
    final TableLayout tableLayout = (TableLayout) hScrollView.getChildAt(0);

    // The checkboxes edit the rows of this table. Only OK passes it to changeLayerConfigTo and
    // redraws; Cancel and the Edit buttons close the dialog without calling it.
    final InteractionLayers.PickChangeTable table = getContainer().getInteractionLayers().getNewPickChangeTable();

    AlertDialog.Builder alert = new AlertDialog.Builder(this);
    alert.setView(scrollView);

    alert.setTitle("Select and Configure Layers");
    // Not cancelable, so the dialog closes only through OK, Cancel or a row's Edit button.
    alert.setCancelable(false);

    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        // Canceled.
        dialog.cancel();
      }
    });

    alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        getContainer().getInteractionLayers().changeLayerConfigTo(table);

        view.invalidate();
      }
    });

    // Created before the rows are built so each Edit button's handler can close it.
    final Dialog dialog = alert.create();

    for (final InteractionLayers.PickChangeRow row : table.getRows())
    {
      TableLayout itLayout = (TableLayout) inflater.inflate(R.layout.pick_config_layer_row, (ViewGroup) findViewById(R.id.layer_row), true);

      TableRow newRow = (TableRow) itLayout.getChildAt(0);
      // The row is detached from the layout it was inflated into because a view that still has a
      // parent cannot be added to tableLayout; addView would throw IllegalStateException.
      itLayout.removeView(newRow);

      Button button = (Button) newRow.findViewById(R.id.layer_edit);
      button.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          // Editing a layer leaves this dialog by cancel, so checkbox changes made in the table
          // are not applied.
          getInteractionDraw().userSelectedEditLayer(row.getName());
          dialog.cancel();
        }
      });

      CheckBox dim = (CheckBox) newRow.findViewById(R.id.layer_dim);
      dim.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
      {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
          // setPickChangeLayerCheckBoxes disables the table while it calls setChecked, and
          // setChecked fires these listeners; this check stops that refresh from changing rows
          // again.
          if (table.enabled())
          {
            row.selectDim();
            // After each change every box is reset from the table, so the boxes show the rows'
            // state, not just the raw click.
            setPickChangeLayerCheckBoxes(table, tableLayout);
          }
        }
      });

      CheckBox draw = (CheckBox) newRow.findViewById(R.id.layer_draw);
      draw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
      {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
          if (table.enabled())
          {
            row.selectDraw();
            setPickChangeLayerCheckBoxes(table, tableLayout);
          }
        }
      });

      CheckBox visible = (CheckBox) newRow.findViewById(R.id.layer_visible);
      visible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
      {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
          if (table.enabled())
          {
            // When the row refuses the change, the toast explains why and the refresh below sets
            // the box back to the row's unchanged value. Example: a visible layer assigned to Draw
            // is clicked, tryChangeVisible returns false, and the visible box is checked again.
            if (!row.tryChangeVisible())
            {
              Toast.makeText(DrawActivity.this, "Can not hide when the layer is assign to Draw or Dim.", Toast.LENGTH_LONG).show();
            }

            setPickChangeLayerCheckBoxes(table, tableLayout);
          }
        }
      });

      CheckBox locked = (CheckBox) newRow.findViewById(R.id.layer_locked);
      locked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
      {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
          if (table.enabled())
          {
            // Same refusal handling as the visible box, applied to locking.
            if (!row.tryChangeLocked())
            {
              Toast.makeText(DrawActivity.this, "Can not lock when the layer is assign to Draw or Dim.", Toast.LENGTH_LONG).show();
            }

            setPickChangeLayerCheckBoxes(table, tableLayout);
          }
        }
      });

      // Rows are added in table order; setPickChangeLayerCheckBoxes relies on that to pair table
      // row i with layout child i + 2.
      tableLayout.addView(newRow);
    }

    Log.d(TAG, "setting checkBoxes");
    // Fills every box from the table once all rows exist, and before show, so the dialog opens
    // with the current state.
    setPickChangeLayerCheckBoxes(table, tableLayout);

    dialog.show();
  }

  private void onMenuItemSelectedFile()
  {
    // Each branch below is chosen by position in this array, so reordering it changes which action
    // runs.
    final CharSequence[] items = { "Load", "New", "Delete", "Rename", "Save as" };
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Files");
    builder.setItems(items, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int item)
      {
        if (item == 0)
        {
          View view;
          final Dialog dia = new Dialog(DrawActivity.this);
          FileSelectedListener listener = new FileSelectedListener()
          {
            @Override
            public void fileSelected(File file)
            {
              getInteractionDraw().userSelectedLoadDrawing(file);
              dia.dismiss();
            }
          };
          // The list covers both the main and the working drawings folders; picking a file loads
          // it and then closes the selector dialog.
          view = new FileSelectorList(getContainer(), DrawActivity.this, getContainer().getStorage().getMainDrawingsFolder(), //
              getContainer().getStorage().getWorkingDrawingsFolder(), listener);
          dia.setContentView(view);
          dia.setTitle("Select File");
          dia.show();
        }
        else if (item == 1)
        {
          getInteractionDraw().userSelectedNewDrawing();
        }
        else if (item == 2)
        {
          AlertDialog.Builder builder = new AlertDialog.Builder(DrawActivity.this);
          // Deletion runs only after Yes, and setCancelable(false) means the question cannot be
          // dismissed without a button.
          builder.setMessage("Are you sure you want to delete drawing " + getInteractionDraw().getBoard().getFile().getName() + "?")
              .setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener()
              {
                public void onClick(DialogInterface dialog, int id)
                {
                  getInteractionDraw().userSelectedDeleteDrawing();
                }
              }).setNegativeButton("No", new DialogInterface.OnClickListener()
              {
                public void onClick(DialogInterface dialog, int id)
                {
                  dialog.cancel();
                }
              });
          AlertDialog alert = builder.create();
          alert.show();
        }
        else if (item == 3)
        {
          AlertDialog.Builder alert = new AlertDialog.Builder(DrawActivity.this);
          alert.setTitle("Rename");
          alert.setMessage("Enter new name");

          // Set an EditText view to get user input
          final EditText input = new EditText(DrawActivity.this);
          // Pre-filled with the current file name; the text is read only when Ok is pressed.
          input.setText(getInteractionDraw().getBoard().getFile().getName());
          alert.setView(input);

          alert.setPositiveButton("Ok", new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface dialog, int whichButton)
            {
              getInteractionDraw().userSelectedRenameDrawing(input.getText().toString());
            }
          });

          alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface dialog, int whichButton)
            {
              // Canceled.
              dialog.cancel();
            }
          });

          alert.show();
        }
        else if (item == 4)
        {
          // The Save as dialog opens only when the file-count check returns true; otherwise
          // nothing more happens here.
          if (getInteractionDraw().ifFileCountLimitReachedShowBuyPrivafenDialog())
          {
            AlertDialog.Builder alert = new AlertDialog.Builder(DrawActivity.this);
            alert.setTitle("Save as");
            alert.setMessage("Enter new name");

            // Set an EditText view to get user input
            final EditText input = new EditText(DrawActivity.this);
            input.setText(getInteractionDraw().getBoard().getFile().getName());
            alert.setView(input);

            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener()
            {
              public void onClick(DialogInterface dialog, int whichButton)
              {
                getInteractionDraw().userSelectedSaveAsDrawing(input.getText().toString());
              }
            });

            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
            {
              public void onClick(DialogInterface dialog, int whichButton)
              {
                // Canceled.
                dialog.cancel();
              }
            });

            alert.show();
          }
        }
      }
    });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Copies each row's name and four flags into its table row. The table is disabled during the
   * copy so the setChecked calls, which fire the checkbox listeners, change nothing, and it is
   * enabled again at the end. If the table is already disabled, the method returns without
   * touching the views.
   */
  private void setPickChangeLayerCheckBoxes(InteractionLayers.PickChangeTable table, TableLayout layout)
  {
    Log.d(TAG, "setPickChangeLayerCheckBoxes ");
    if (table.enabled())
    {
      table.setEnabled(false);
      for (int i = 0; i < table.getRows().size(); i++)
      {
        InteractionLayers.PickChangeRow row = table.getRows().get(i);
        Log.d(TAG, "setPickChangeLayerCheckBoxes row: " + row.toString());
        // The first two children of the table layout come from the inflated layout, so layer row i
        // is child i + 2; the first layer, i = 0, is child 2.
        TableRow layoutRow = (TableRow) layout.getChildAt(i + 2);
        Button edit = (Button) layoutRow.findViewById(R.id.layer_edit);
        edit.setText(row.getName());
        CheckBox checkBoxDim = (CheckBox) layoutRow.findViewById(R.id.layer_dim);
        checkBoxDim.setChecked(row.isDim());

        CheckBox checkBoxDraw = (CheckBox) layoutRow.findViewById(R.id.layer_draw);
        checkBoxDraw.setChecked(row.isDraw());

        CheckBox checkBoxLocked = (CheckBox) layoutRow.findViewById(R.id.layer_locked);
        checkBoxLocked.setChecked(row.isLocked());

        CheckBox checkBoxShowed = (CheckBox) layoutRow.findViewById(R.id.layer_visible);
        checkBoxShowed.setChecked(row.isVisible());

        layoutRow.invalidate();
      }
      layout.invalidate();
      table.setEnabled(true);
    }
  }

  /**
   * The suppression covers the direct onDraw call below, which the WrongCall lint check would
   * otherwise flag.
   */
  @SuppressLint("WrongCall")
  private void selectedShareDrawingAsPng()
  {
    getContainer().logEvent("/interactionDraw/menu/share/png");

    // An empty board shows a message instead of producing an image.
    if (getInteractionDraw().getBoard().getBoardItems().getTotalItemCount() == 0)
      getInteractionDraw().showUserNothingToShare();
    else
    {
      // save current drawing
      getContainer().getStorage().saveDrawing(getContainer().getInteractionDraw().getBoard());
      // The drawing was saved just before, so the file read into the second container holds the
      // current state.
      File privafenFile = getContainer().getInteractionDraw().getBoard().getFile();

      // A separate container renders the image, so setting the image board changes that
      // container's draw interaction and leaves the board on screen untouched.
      Container imageContainer = getPrivafenApplication().createNewContainer();
      imageContainer.initiate(-1, -1);

      ViewAndWindowImagePng imagePngViewAndWindow = new ViewAndWindowImagePng(getContainer(), view)//
          .initiateSurroundingImage(getInteractionDraw().getBoard(), 3.0, false, true);

      // The saved file is loaded against the PNG view-and-window, and the second container's touch
      // controller then draws it onto that window's bitmap.
      Board imageBoard = imageContainer.getStorage().loadDrawing(privafenFile, imagePngViewAndWindow, false);
      imageContainer.getInteractionDraw().setBoard(imageBoard);

      // prepare
      imageContainer.getInteractionDraw().getTouchDrawController().onDraw(imagePngViewAndWindow);

      File tempFile = getInteractionDraw().shareGetTempFile("png");
      OutputStream fOut = null;

      try
      {
        // draw it to a file
        fOut = new FileOutputStream(tempFile);
        // PNG is lossless, so the quality value 90 has no effect on the output.
        imagePngViewAndWindow.getBitmap().compress(Bitmap.CompressFormat.PNG, 90, fOut);
      }
      catch (Exception e)
      {
        // Any failure opening or writing the file is rethrown as a PrivafenException with the
        // cause attached.
        throw new PrivafenException("Failed to send drawing.", e);
      }
      finally
      {
        try
        {
          fOut.close();
        }
        catch (Exception e_1)
        {
        }
      }

      // The temporary PNG goes to the platform's share flow only after the stream has been closed.
      getInteractionDraw().getPlatform().goToShareDrawing(tempFile);
    }
  }

}
