/*
 * Shows the settings of the layer that InteractionLayers currently reports as an Android
 * preference screen, and sends every edit back to that controller, which comes from the
 * application's Container. onCreate inflates the preference XML and the layout, fills the fields,
 * and wires the save, clone and delete buttons and one listener per preference. Each change
 * listener passes the raw new value to the controller, calls setLayerValues to re-read every field
 * from it, and returns false so the framework does not store the value itself. The controller is
 * therefore the only source of the shown values. onStart and onPause tell the controller when the
 * screen opens and closes.
 */
package se.privafen.lib.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.InteractionLayers;
import se.privafen.lib.R;
import se.privafen.lib.ctrl.PrivafenApplication;
import se.privafen.lib.ui.PrivafenColorPickerDialog.OnColorChangedListener;
import se.privafen.ui.RgbColor;
import se.privafen.what.LineType;

public class LayersActivity extends SherlockPreferenceActivity {

	/**
	 * Assigned in onCreate before the first setLayerValues call; every listener and lifecycle hook
	 * below reads and writes layer state only through it.
	 */
	private InteractionLayers interactionLayers;

	/**
	 * Casts the Application object, so the app must run with PrivafenApplication as its
	 * application class or this throws ClassCastException.
	 */
	public Container getContainer() {
		PrivafenApplication app = (PrivafenApplication) getApplication();
		return app.getContainer();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The preferences must be inflated before any findPreference call below; the layout
		// supplies the buttons looked up by id further down.
		addPreferencesFromResource(R.layout.layers_prefs);
		setContentView(R.layout.layers);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Must come before setLayerValues, which reads every displayed value from this controller.
		interactionLayers = getContainer().getInteractionLayers();

		setLayerValues();

		Button saveButton = (Button) findViewById(R.id.layers_save);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is written here, because each edit was already pushed to the controller
				// when its preference changed; saving only closes the screen.
				finish();
			}
		});

		Button cloneButton = (Button) findViewById(R.id.layers_clone);
		cloneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final EditText input = new EditText(LayersActivity.this);

				AlertDialog.Builder adb = new AlertDialog.Builder(LayersActivity.this);
				adb.setTitle("Clone Layer");
				adb.setMessage("Enter name of new layer");
				adb.setView(input);
				adb.setPositiveButton("Clone", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Editable value = input.getText();
						// A refresh happens only when the controller returns true; otherwise the
						// fields keep their current values.
						if (interactionLayers.selectCloneLayer(value.toString())) {
							setLayerValues();
							dialog.cancel();
						}
					}
				});
				adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
				adb.show();
			}
		});

		Button deleteButton = (Button) findViewById(R.id.layers_delete);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder dbuilder = new AlertDialog.Builder(LayersActivity.this);
				dbuilder.setTitle("Delete Layer");
				dbuilder.setMessage("Are you sure you want to delete this layer?");
				// Back and outside touches do not dismiss the dialog, so the user must answer Yes
				// or No.
				dbuilder.setCancelable(false);
				dbuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// On success the screen closes; on failure the result is only logged and
						// the user stays on the same layer.
						if (interactionLayers.selectDeleteLayer()) {
							Log.d("Privafen", "Layer was deleted!!!!");
							finish();
						} else {
							Log.d("Privafen", "Layer was NOT deleted!!!!");
							dialog.cancel();
						}
					}
				});
				dbuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = dbuilder.create();
				alert.show();
			}
		});

		EditTextPreference layerNamePref = (EditTextPreference) findPreference("layerName");
		layerNamePref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionLayers.setNewLayerName(newValue.toString());
				setLayerValues();
				// Returning false keeps the preference from storing newValue itself, so the text
				// shown is whatever setLayerValues reads back from the controller, including a
				// value it rejected or changed.
				return false;
			}
		});

		Preference color = findPreference("color");
		color.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {

				OnColorChangedListener colorListener = new OnColorChangedListener() {

					@Override
					public void colorChanged(String key, int color) {
						// Each 0–255 channel is scaled to 0.0–1.0. For example, red 255 gives 1.0
						// and 128 gives about 0.502. Alpha is dropped here; transparency is edited
						// separately through the transparent preference.
						interactionLayers.setLayerColorBrush(Color.red(color) / 255.0, Color.green(color) / 255.0,
								Color.blue(color) / 255.0);
						setLayerValues();
					}
				};

				// The brush is converted to an Android color int so the picker opens on the
				// layer's current color; the "key" string comes back in colorChanged and is not
				// used there.
				RgbColor b = interactionLayers.getLayerColorBrush();
				int color = PrivafenColorPickerDialog.getAndroidIntRepresentation(b);
				PrivafenColorPickerDialog dia = new PrivafenColorPickerDialog(LayersActivity.this, colorListener, "key", color, 0);
				dia.show();

				return false;
			}

		});

		EditTextPreference transparent = (EditTextPreference) findPreference("transparent");
		transparent.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionLayers.setLayerColorTransparent(newValue.toString());
				setLayerValues();
				return false;
			}
		});

		CheckBoxPreference invertColorAtExport = (CheckBoxPreference) findPreference("invertColorAtExport");
		invertColorAtExport.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// A CheckBoxPreference delivers its new state as a Boolean, so the cast holds; the
				// same applies to the other checkbox listeners.
				interactionLayers.setInvertColorAtExport((Boolean) newValue);
				setLayerValues();
				return false;
			}
		});

		EditTextPreference drawPrio = (EditTextPreference) findPreference("drawPrio");
		drawPrio.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionLayers.setDrawPrio(newValue.toString());
				setLayerValues();
				return false;
			}
		});

		CheckBoxPreference lineRelativeCheckBox = (CheckBoxPreference) findPreference("lineRelativeCheckBox");
		lineRelativeCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionLayers.setLineWidthIsRelative((Boolean) newValue);
				setLayerValues();
				return false;
			}
		});

		EditTextPreference lineWidth = (EditTextPreference) findPreference("lineWidth");
		lineWidth.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionLayers.setLineWidthText(newValue.toString());
				setLayerValues();
				return false;
			}
		});

		// Entries and entry values are the same name array (set in setLayerValues), so newValue is
		// always one of the LineType names.
		ListPreference lineType = (ListPreference) findPreference("lineType");
		lineType.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionLayers.setLineTypeName(newValue.toString());
				setLayerValues();
				return false;
			}
		});

		CheckBoxPreference linePatternLengthRelative = (CheckBoxPreference) findPreference("linePatternLengthRelative");
		linePatternLengthRelative.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionLayers.setLinePatternLengthRelative((Boolean) newValue);
				setLayerValues();
				return false;
			}
		});

		EditTextPreference linePatternLength = (EditTextPreference) findPreference("linePatternLength");
		linePatternLength.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionLayers.setLinePatternLength(newValue.toString());
				setLayerValues();
				return false;
			}
		});

		CheckBoxPreference textRelativeCheckbox = (CheckBoxPreference) findPreference("textRelativeCheckbox");
		textRelativeCheckbox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionLayers.setTextHeightIsRelative((Boolean) newValue);
				setLayerValues();
				return false;
			}
		});

		EditTextPreference textHeight = (EditTextPreference) findPreference("textHeight");
		textHeight.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionLayers.setTextHeightText(newValue.toString());
				setLayerValues();
				return false;
			}
		});

	}

	/**
	 * Rewrites every field from the controller. It runs once at creation and after each edit,
	 * clone and color pick, so values the controller derives or normalises show up at once. Line
	 * width and text height also get their summaries from the controller.
	 */
	private void setLayerValues() {
		EditTextPreference layerName = (EditTextPreference) findPreference("layerName");
		// The name is set as both title and text, so the row shows it and the edit dialog opens
		// prefilled with it.
		layerName.setTitle(interactionLayers.getLayerName());
		layerName.setText(interactionLayers.getLayerName());

		Preference color = findPreference("color");
		// The color row has no stored value; its title shows the controller's name for the current
		// brush.
		color.setTitle(interactionLayers.getColorName());

		EditTextPreference transparent = (EditTextPreference) findPreference("transparent");
		transparent.setText(interactionLayers.getLayerColorTransparent());

		CheckBoxPreference invertColorAtExport = (CheckBoxPreference) findPreference("invertColorAtExport");
		invertColorAtExport.setChecked(interactionLayers.useInvertColorAtExport());

		EditTextPreference drawPrio = (EditTextPreference) findPreference("drawPrio");
		drawPrio.setText(interactionLayers.getDrawPrio());

		CheckBoxPreference lineRelativeCheckBox = (CheckBoxPreference) findPreference("lineRelativeCheckBox");
		lineRelativeCheckBox.setChecked(interactionLayers.isLineWidthIsRelative());

		EditTextPreference lineWidth = (EditTextPreference) findPreference("lineWidth");
		lineWidth.setText(interactionLayers.getLineWidthText());
		lineWidth.setSummary(interactionLayers.getLineWidthSummery());

		ListPreference lineType = (ListPreference) findPreference("lineType");
		// Display text and stored value use the same array, so setValue selects an entry only when
		// the controller's name matches one of them exactly.
		lineType.setEntries(LineType.getLineTypeNames());
		lineType.setEntryValues(LineType.getLineTypeNames());
		lineType.setValue(interactionLayers.getLineTypeName());

		CheckBoxPreference linePatternLengthRelative = (CheckBoxPreference) findPreference("linePatternLengthRelative");
		linePatternLengthRelative.setChecked(interactionLayers.isLinePatternLengthRelative());

		EditTextPreference linePatternLength = (EditTextPreference) findPreference("linePatternLength");
		linePatternLength.setText(interactionLayers.getLinePatternLength());

		CheckBoxPreference textRelativeCheckbox = (CheckBoxPreference) findPreference("textRelativeCheckbox");
		textRelativeCheckbox.setChecked(interactionLayers.isTextHeightIsRelative());

		EditTextPreference textHeight = (EditTextPreference) findPreference("textHeight");
		textHeight.setText(interactionLayers.getTextHeightText());
		textHeight.setSummary(interactionLayers.getTextHeightSummery());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Tells the controller the screen has become visible each time it starts, including on
		// return from another activity.
		interactionLayers.userOpened();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Runs whenever the screen leaves the foreground, including after finish from the save or
		// delete buttons.
		interactionLayers.userClosed();
	}

}
