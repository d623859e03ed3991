/*
 * Runs the full-screen drawing screen: it installs a DrawView as the whole content view, builds a
 * DialogFactory, and registers itself with the application so other widgets can reach it. Menu
 * choices from the action bar, or from a list dialog opened by the menu key when the action bar is
 * hidden, all go through onOptionsItemSelected. From there they open dialogs that pass the user's
 * choice to the container's InteractionDraw or InteractionLayers. An analytics session runs from
 * onStart to onStop, and onPause flushes the user event log and saves the drawing. PNG sharing
 * saves the board, reloads it into a second container, renders it to a bitmap and writes that to a
 * temp file for sharing.
 */
package se.privafen.lib.ui;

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

import lombok.SneakyThrows;
import se.privafen.PrivafenException;
import se.privafen.ctrl.Container;
import se.privafen.ctrl.InteractionLayers;
import se.privafen.how.help.Help;
import se.privafen.lib.R;
import se.privafen.lib.ctrl.PrivafenApplication;
import se.privafen.what.Board;

/**
 * Holds the canvas view, the dialog factory and the last inflated options menu;
 * getPrivafenApplication and getInteractionDraw are inherited from ActivityAbstract.
 */
public class DrawActivity extends ActivityAbstract
{

	// My const
	public static final String TAG = "Privafen";

	// The viewControl that I'm drawing on
	private DrawView	view		= null;

	// Dialogs factory, creates various dialogs to be shown above the canvas.
	private DialogFactory	dialogFactory;

	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d(TAG, "Running onCreate for DrawActivity.");

		// Hides the status bar so the canvas can use the whole screen.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Hide the action bar unless the settings ask for it
		if (!getContainer().getInteractionSettings().getShowTopActionBar())
		{
			getSupportActionBar().hide();
		}
		Log.d(TAG, "Setting up start image view");

		// Setup so that I can get access to this object from any widget
		getPrivafenApplication().setPrivafenDrawActivity(this);

		Log.d(TAG, "Creating draw view");

		// The DrawView's surface callbacks start and stop the draw worker through this activity's
		// getInteractionDraw, so the activity must exist before the view does.
		view = new DrawView(this);

		Log.d(TAG, "Create draw factory");

		dialogFactory = new DialogFactory(getContainer(), this);

		// The DrawView is the only content view; no layout file is used for the canvas.
		setContentView(view);

		getContainer().showVoteQuestionIfUserIsAHeavyUser();
	}

	/**
	 * Restart this activity. 
	 */
	public void restart()
	{
		// The same intent is reused, so the new instance starts with the same action and extras;
		// finish only closes this instance after the call returns, so the new one is started
		// normally.
		Intent intent = getIntent();
		finish();
		startActivity(intent);
	}

	@Override
	public Container getContainer()
	{
		// Throws ClassCastException if the application object is not a PrivafenApplication.
		return ((PrivafenApplication) getApplication()).getContainer();
	}

	public DialogFactory getDialogFactory()
	{
		return dialogFactory;
	}

	/**
	 * The canvas
	 */
	public DrawView getDrawView()
	{
		return view;
	}

	public ViewFlipper getViewFlipper()
	{
		return viewSwitcher;
	}

	private ViewFlipper	viewSwitcher;

	@Override
	public void onStart()
	{
		super.onStart();
		// Opens an analytics session with the application's key; onStop closes it, so each start
		// is paired with one stop.
		FlurryAgent.onStartSession(this, getPrivafenApplication().getFlurryKey());
	}

	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Runs on every trip to the background, so the event log is flushed and the current drawing is
	 * saved even if the process is later killed without onStop.
	 */
	protected void onPause()
	{
		super.onPause();

		flushEventUserFile();

		getContainer().getInteractionDraw().saveDrawing();
	}

	@Override
	public void onBackPressed()
	{
		// Back does not leave directly; only Yes flushes the log and finishes.
		// setCancelable(false) keeps the dialog from being dismissed by back or an outside tap, so
		// the user must pick an answer.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to exit?")
		.setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener()
				{
			public void onClick(final DialogInterface dialog, final int id)
			{
				flushEventUserFile();
				finish();
			}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener()
				{
					public void onClick(final DialogInterface dialog, final int id)
					{
						dialog.cancel();
					}
				});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Show menu if it is not shown by the android system
	 */
	public boolean onKeyDown(final int keycode, final KeyEvent event)
	{
		boolean handled = false;
		// The list menu stands in for the action bar only when that bar is hidden; with the bar
		// shown, the menu key gets default handling.
		if (!getContainer().getInteractionSettings().getShowTopActionBar() && keycode == KeyEvent.KEYCODE_MENU)
		{
			showMenuInListView();
			handled = true;
		}
		else
		{
			handled = super.onKeyDown(keycode, event);
		}
		return handled;
	}

	/**
	 * Flushes only when a logger exists. An IOException from the flush is swallowed, so pausing or
	 * exiting goes on regardless.
	 */
	private void flushEventUserFile()
	{
		try
		{
			if (getContainer().getUserEventLogger() != null)
			{
				getContainer().getUserEventLogger().getWriter().flush();
			}
		}
		catch (final IOException e)
		{
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		final MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(getPrivafenApplication().getMenuId(), menu);
		// Kept so showMenuInListView can rebuild the menu as a dialog; until this runs, menu is
		// null.
		this.menu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		// Ids not listed below return false without calling super, so the system handles them as
		// unhandled.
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
			Intent startIntent = new Intent(this, SettingsActivity.class);
			startActivity(startIntent);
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

	/**
	 * Shows menu in a list view. Used on phones without menu buttons. Workaround. 
	 */
	public void showMenuInListView()
	{
		// Does nothing if the options menu has not been created yet.
		if (menu != null)
		{
			// Titles are copied in menu order, so dialog index i maps back to menu.getItem(i);
			// tapping the third title replays onOptionsItemSelected with the third menu item.
			final CharSequence[] items = new CharSequence[menu.size()];
			for (int i = 0; i < menu.size(); i++)
				items[i] = menu.getItem(i).getTitle();

			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Menu");
			builder.setItems(items, new DialogInterface.OnClickListener()
					{
				public void onClick(final DialogInterface dialog, final int item)
				{
					dialog.dismiss();

					final MenuItem menuItem = menu.getItem(item);

					onOptionsItemSelected(menuItem);
				}
					});
			final AlertDialog alert = builder.create();
			alert.show();

		}
	}

	private Menu	menu;

	private void onMenuItemSelectedHelp()
	{
		// Only categories the interaction layer reports as used are offered.
		final List<String> categories = getContainer().getInteractionDraw().getHelpCategoriesUsed();

		final CharSequence[] items = new CharSequence[categories.size()];
		for (int i = 0; i < categories.size(); i++)
			items[i] = categories.get(i);

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Select Help Category");
		builder.setItems(items, new DialogInterface.OnClickListener()
		{
			public void onClick(final DialogInterface dialog, final int item)
			{
				// The chosen title text itself is used as the category key for getHelps.
				final String helpCategory = items[item].toString();
				dialog.dismiss();

				final List<Help> helps = getInteractionDraw().getHelps(helpCategory);

				final Dialog helpDialog = new Dialog(DrawActivity.this);

				final HelpListView view = new HelpListView(DrawActivity.this, helps, new AdapterView.OnItemClickListener()
				{

					@Override
					public void onItemClick(final AdapterView<?> adapterView, final View view, final int index, final long id)
					{
						final Help help = helps.get(index);

						// The help list closes and the canvas repaints only when userSelectedHelp
						// returns true; otherwise the list stays open for another choice.
						if (getContainer().getInteractionDraw().userSelectedHelp(help))
						{
							helpDialog.dismiss();
							// The qualified name is needed because the local HelpListView, also
							// called view, hides the activity's canvas field.
							DrawActivity.this.view.invalidate();
						}

					}
				});

				helpDialog.setContentView(view);
				helpDialog.setTitle("Select Action");

				helpDialog.show();
			}
		});

		final AlertDialog alert = builder.create();
		alert.show();
	}

	private void onMenuItemSelectedShare()
	{
		// The index used in the click handler follows this array order, so reordering these labels
		// changes which action runs.
		final CharSequence[] formats = new CharSequence[]
				{ "Image (PNG)", "PDF", "AutoCAD DXF", "Privafen" };

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Share Format");
		builder.setItems(formats, new DialogInterface.OnClickListener()
		{
			public void onClick(final DialogInterface dialog, final int item)
			{
				// Indexes follow the format array order. PNG, PDF and DXF are gated by the
				// availability check; the Privafen format never is.
				if (item == 0)
				{
					// Each gated format runs only when the availability check returns true.
					if (getInteractionDraw().ifNotShareIsAvailableShowBuyPrivafenDialog())
					{
						selectedShareDrawingAsPng();
					}
				}
				else if (item == 1)
				{
					if (getInteractionDraw().ifNotShareIsAvailableShowBuyPrivafenDialog())
					{
						getInteractionDraw().userSelectedShareDrawingAsPdf();
					}
				}
				else if (item == 2)
				{
					if (getInteractionDraw().ifNotShareIsAvailableShowBuyPrivafenDialog())
					{
						getInteractionDraw().userSelectedShareDrawingAsDxf();
					}
				}
				else if (item == 3)
				{
					getInteractionDraw().userSelectedShareDrawingAsPrivafen();
				}
			}
		});

		final AlertDialog alert = builder.create();
		alert.show();
	}

	private void onMenuItemSelectedLayer()
	{
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The casts below depend on this layout nesting ScrollView, then HorizontalScrollView,
		// then TableLayout, each as child 0.
		final ScrollView scrollView = (ScrollView) inflater.inflate(R.layout.pick_config_layer,
				(ViewGroup) findViewById(R.id.pick_config_layer));
		final HorizontalScrollView horizontalScrollView = (HorizontalScrollView) scrollView.getChildAt(0);
		final TableLayout tableLayout = (TableLayout) horizontalScrollView.getChildAt(0);

		// Checkbox handlers change this table; it is passed to changeLayerConfigTo only when OK is
		// pressed.
		final InteractionLayers.PickChangeTable table = getContainer().getInteractionLayers().getNewPickChangeTable();

		final Dialog dialog;
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setView(scrollView);
		alert.setTitle("Select and Configure Layers");
		// Not cancelable, so the dialog closes only through Cancel, OK or a layer's edit button.
		alert.setCancelable(false);

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(final DialogInterface dialog, final int which)
			{
				dialog.cancel();
				// User pressed Cancel
			}
		});
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(final DialogInterface dialog, final int which)
			{
				getContainer().getInteractionLayers().changeLayerConfigTo(table);
				view.invalidate();
			}
		});
		// Created before the rows are built because each row's edit button cancels this dialog.
		dialog = alert.create();

		for (final InteractionLayers.PickChangeRow row : table.getRows())
		{
			// One row template is inflated per table row, in table order, so layout child i + 2
			// matches table row i.
			final TableLayout itLayout = (TableLayout) inflater.inflate(R.layout.pick_config_layer_row,
					(ViewGroup) findViewById(R.id.layer_row), true);

			final TableRow newRow = (TableRow) itLayout.getChildAt(0);
			// A view can have only one parent, so the row is detached from the inflated template
			// before it is added to tableLayout.
			itLayout.removeView(newRow);

			final Button button = (Button) newRow.findViewById(R.id.layer_edit);
			button.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(final View v)
				{
					// Editing a layer closes the dialog without applying any pending table
					// changes.
					getInteractionDraw().userSelectedEditLayer(row.getName());
					dialog.cancel();
				}
			});

			final CheckBox dim = (CheckBox) newRow.findViewById(R.id.layer_dim);
			dim.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
				{
					// enabled() is false while setPickChangeLayerCheckBoxes is running, so
					// setChecked calls made by the refresh do not fire the row change a second
					// time.
					if (table.enabled())
					{
						row.selectDim();
						// All boxes are reset from the table after each change, so the screen
						// shows the table's result rather than the raw tap.
						setPickChangeLayerCheckBoxes(table, tableLayout);
					}
				}
			});

			final CheckBox draw = (CheckBox) newRow.findViewById(R.id.layer_draw);
			draw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{

				@Override
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
				{
					if (table.enabled())
					{
						row.selectDraw();
						setPickChangeLayerCheckBoxes(table, tableLayout);
					}
				}
			});

			final CheckBox visible = (CheckBox) newRow.findViewById(R.id.layer_visible);
			visible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{

				@Override
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
				{
					if (table.enabled())
					{
						// When the row refuses the change, the toast explains why, and the refresh
						// below puts the box back to the row's real state.
						if (!row.tryChangeVisible())
						{
							Toast.makeText(DrawActivity.this, "Can not hide when the layer is assign to Draw or Dim.", Toast.LENGTH_LONG).show();
						}
						setPickChangeLayerCheckBoxes(table, tableLayout);
					}
				}
			});

			final CheckBox locked = (CheckBox) newRow.findViewById(R.id.layer_locked);
			locked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{

				@Override
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
				{
					if (table.enabled())
					{
						// Works like the visible box: a refused lock is reported and then undone
						// by the refresh.
						if (!row.tryChangeLocked())
						{
							Toast.makeText(DrawActivity.this, "Can not lock when the layer is assign to Draw or Dim.", Toast.LENGTH_LONG).show();
						}
						setPickChangeLayerCheckBoxes(table, tableLayout);
					}
				}
			});

			tableLayout.addView(newRow);
		}
		Log.d(TAG, "setting checkBoxes");
		// Fills every box from the table before showing; nothing is set if the table reports
		// disabled at this point.
		setPickChangeLayerCheckBoxes(table, tableLayout);

		dialog.show();
	}

	private void onMenuItemSelectedFile()
	{

		final CharSequence[] items = new CharSequence[]
				{ "Load", "New", "Delete", "Rename", "Save as" };
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Files");

		builder.setItems(items, new DialogInterface.OnClickListener()
		{
			public void onClick(final DialogInterface dialog, final int item)
			{
				if (item == 0)
				{
					// Picking a file loads it and closes the selector; the selector is given both
					// the main and the working drawings folders.
					final Dialog dia = new Dialog(DrawActivity.this);
					final FileSelectedListener listener = new FileSelectedListener()
					{
						public void fileSelected(final File file)
						{
							getInteractionDraw().userSelectedLoadDrawing(file);
							dia.dismiss();
						}
					};
					final FileSelectorList fileSelectorList = new FileSelectorList(getContainer(), DrawActivity.this, getContainer().getStorage()
							.getMainDrawingsFolder(), getContainer().getStorage().getWorkingDrawingsFolder(), listener);

					dia.setContentView(fileSelectorList);
					dia.setTitle("Select File");
					dia.show();

				}
				else if (item == 1)
				{
					getInteractionDraw().userSelectedNewDrawing();
				}
				else if (item == 2)
				{
					final AlertDialog.Builder builder = new AlertDialog.Builder(DrawActivity.this);
					// The confirmation names the current board's file.
					builder.setMessage("Are you sure you want to delete drawing " + getInteractionDraw().getBoard().getFile().getName() + "?")
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener()
					{
						public void onClick(final DialogInterface dialog, final int id)
						{
							getInteractionDraw().userSelectedDeleteDrawing();
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener()
					{
						public void onClick(final DialogInterface dialog, final int id)
						{
							dialog.cancel();
						}
					});
					final AlertDialog alert = builder.create();
					alert.show();
				}
				else if (item == 3)
				{
					final AlertDialog.Builder alert = new AlertDialog.Builder(DrawActivity.this);

					alert.setTitle("Rename");
					alert.setMessage("Enter new name");

					// Set an EditText view to get user input
					final EditText input = new EditText(DrawActivity.this);
					// Pre-filled with the current file name so the user edits rather than retypes
					// it.
					input.setText(getInteractionDraw().getBoard().getFile().getName());
					alert.setView(input);

					alert.setPositiveButton("Ok", new DialogInterface.OnClickListener()
					{
						public void onClick(final DialogInterface dialog, final int whichButton)
						{
							final String value = input.getText().toString();

							getInteractionDraw().userSelectedRenameDrawing(value);
						}
					});

					alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
					{
						public void onClick(final DialogInterface dialog, final int whichButton)
						{
							dialog.cancel();
						}
					});

					alert.show();

				}

				else if (item == 4)
				{
					// The name prompt is shown only when this check returns true.
					if (getInteractionDraw().ifFileCountLimitReachedShowBuyPrivafenDialog())
					{
						final AlertDialog.Builder alert = new AlertDialog.Builder(DrawActivity.this);

						alert.setTitle("Save as");
						alert.setMessage("Enter new name");

						// Set an EditText view to get user input
						final EditText input = new EditText(DrawActivity.this);
						input.setText(getInteractionDraw().getBoard().getFile().getName());
						alert.setView(input);

						alert.setPositiveButton("Ok", new DialogInterface.OnClickListener()
						{
							public void onClick(final DialogInterface dialog, final int whichButton)
							{
								final String value = input.getText().toString();

								getInteractionDraw().userSelectedSaveAsDrawing(value);
							}
						});

						alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
						{
							public void onClick(final DialogInterface dialog, final int whichButton)
							{
								dialog.cancel();
							}
						});

						alert.show();
					}
				}
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Configure check boxes
	 * 
	 * @param table
	 * @param layout
	 */
	private void setPickChangeLayerCheckBoxes(final InteractionLayers.PickChangeTable table, final TableLayout layout)
	{
		Log.d(TAG, "setPickChangeLayerCheckBoxes ");
		// Disabling the table for the duration of the loop marks the refresh to the checkbox
		// handlers, which skip their work while it is off.
		if (table.enabled())
		{
			table.setEnabled(false);
			// First two rows ignored.
			for (int i = 0; i < table.getRows().size(); i++)
			{
				final InteractionLayers.PickChangeRow row = table.getRows().get(i);
				Log.d(TAG, "setPickChangeLayerCheckBoxes row: " + row.toString());

				// Table row i lives at layout child i + 2, for example row 0 at child 2.
				final TableRow layoutRow = (TableRow) layout.getChildAt(i + 2); // First two not shown
				((Button) layoutRow.findViewById(R.id.layer_edit)).setText(row.getName());
				((CheckBox) layoutRow.findViewById(R.id.layer_dim)).setChecked(row.isDim());
				((CheckBox) layoutRow.findViewById(R.id.layer_draw)).setChecked(row.isDraw());
				((CheckBox) layoutRow.findViewById(R.id.layer_locked)).setChecked(row.isLocked());
				((CheckBox) layoutRow.findViewById(R.id.layer_visible)).setChecked(row.isVisible());

				layoutRow.invalidate();
			}
			layout.invalidate();
			// Re-enabled only after every box is set, so handlers react to user taps again.
			table.setEnabled(true);
		}

	}

	/**
	 * Saves the drawing, renders it into a PNG image in a separate container and shares the image file.
	 */
	@SneakyThrows
	@SuppressLint("WrongCall")
	private void selectedShareDrawingAsPng()
	{
		getContainer().logEvent("/interactionDraw/menu/share/png");

		// With no board items, the user is told there is nothing to share and no file is written.
		if (getInteractionDraw().getBoard().getBoardItems().getTotalItemCount() == 0)
		{
			getInteractionDraw().showUserNothingToShare();
		}
		else
		{
			// First save the current board
			getContainer().getStorage().saveDrawing(getContainer().getInteractionDraw().getBoard());

			// Read after the save, so the reload below uses the content just written.
			final File privafenFile = getContainer().getInteractionDraw().getBoard().getFile();

			// A second container loads and renders the board, so the on-screen container keeps its
			// own board.
			final Container pngContainer = getPrivafenApplication().createNewContainer();

			pngContainer.initiate(-1.0F, -1.0F);

			final ViewAndWindowImagePng view = new ViewAndWindowImagePng(getContainer(), this.view)
			.initiateSurroundingImage(getInteractionDraw().getBoard(), 3.0, false, true);

			// The saved drawing is loaded into the image view, not the on-screen canvas.
			final Board board = pngContainer.getStorage().loadDrawing(privafenFile, view, false);

			pngContainer.getInteractionDraw().setBoard(board);
			// Draws the loaded board into the image view, whose bitmap is then written out.
			pngContainer.getInteractionDraw().getTouchDrawController().onDraw(view);

			final File tempFile = getInteractionDraw().shareGetTempFile("png");

			OutputStream tempFileOutputStream = null;
			try
			{
				try
				{
					tempFileOutputStream = new FileOutputStream(tempFile);
					// PNG is lossless, so the quality value 90 is ignored by Bitmap.compress.
					view.getBitmap().compress(Bitmap.CompressFormat.PNG, 90, tempFileOutputStream);
				}
				catch (final Exception e)
				{
					// Any failure is rethrown as PrivafenException; @SneakyThrows lets checked
					// exceptions leave without being declared.
					throw new PrivafenException("Failed to send drawing.", e);
				}
			}
			finally
			{
				try
				{
					tempFileOutputStream.close();
				}
				catch (final Exception ex)
				{
				}
			}

			// The file is handed to the platform share only after the stream has been closed in
			// the finally block.
			getInteractionDraw().getPlatform().goToShareDrawing(tempFile);
		}

	}
}
