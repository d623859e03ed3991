/*
 * Presents the app's settings as a preference screen that reads from and writes to the shared
 * settings object obtained from the application container, rather than letting the preference
 * framework store values itself. Each change listener passes the new value to that object, then
 * setFieldsFromPreferences rewrites every widget from the object's current state, and returns
 * false so the framework keeps none of the raw input. The background color is edited through a
 * color picker dialog instead of a change listener. onStart and onPause tell the settings object
 * when the screen is opened and closed.
 */
package se.privafen.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.view.WindowManager;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.PrivafenApplication;
import se.privafen.ctrl.InteractionDraw;
import se.privafen.ctrl.InteractionSettings;
import se.privafen.lib.R;
import se.privafen.ui.ColorPickerDialog.OnColorChangedListener;
import se.privafen.what.ValueTypeDegree;
import se.privafen.what.ValueTypeLength;

/**
 * The settings object must be fetched in onCreate before any listener or setFieldsFromPreferences
 * runs, since both read it without a null check.
 */
public class SettingsActivity extends SherlockPreferenceActivity {

	private InteractionSettings interactionSettings;
	private InteractionDraw interactionDraw;

	/**
	 * Casts the Application to PrivafenApplication, so the manifest must declare that class as the
	 * application.
	 */
	public Container getContainer() {
		return ((PrivafenApplication) getApplication()).getContainer();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.configuration);

		// Hides the status bar so the settings screen shows full screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		interactionSettings = getContainer().getInteractionSettings();
		interactionDraw = getContainer().getInteractionDraw();
		// Fills the widgets from the settings object before listeners are attached, so the first
		// display reflects the stored state rather than the XML defaults.
		setFieldsFromPreferences();

		Preference pref;

		// Each findPreference key here must match a key in the configuration resource, or the
		// returned null fails on the next line.
		pref = findPreference("backgroundColor");
		pref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The picker reports color as a packed Android int; each channel is scaled from
				// 0–255 to 0.0–1.0 for the brush, e.g. red 255 becomes 1.0 and red 128 about
				// 0.502.
				OnColorChangedListener colorListener = new OnColorChangedListener() {
					@Override
					public void colorChanged(String key, int color) {
						interactionSettings.setBackgroundColorBrush(Color.red(color) / 255.0, Color.green(color) / 255.0, Color.blue(color) / 255.0);
						setFieldsFromPreferences();
					}
				};

				RgbColor brush = interactionSettings.getBackgroundColorBrush();
				// The current brush is converted to the picker's int format so the dialog opens on
				// the color now in use.
				int color = ColorPickerDialog.getAndroidIntRepresentation(brush);
				ColorPickerDialog dialog = new ColorPickerDialog(SettingsActivity.this, colorListener, "key", color, 0);
				dialog.show();

				// Returning false leaves the click to any default handling; the color itself is
				// applied later through colorListener.
				return false;
			}
		});

		pref = findPreference("lengthType");
		pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The chosen entry value is a unit name, since setFieldsFromPreferences uses the
				// same name array for entries and values.
				interactionSettings.setLengthType(newValue.toString());
				setFieldsFromPreferences();
				// Returning false stops the framework from saving newValue itself; the widget
				// instead shows whatever setFieldsFromPreferences reads back, so input the
				// settings object rejects or normalizes is displayed as stored.
				return false;
			}
		});

		pref = findPreference("lengthTypeDecimals");
		pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionSettings.setLengthTypeDecimals(newValue.toString());
				setFieldsFromPreferences();
				return false;
			}
		});

		pref = findPreference("degreeType");
		pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionSettings.setDegreeType(newValue.toString());
				setFieldsFromPreferences();
				return false;
			}
		});

		// Toggling the top action bar needs the drawing screen rebuilt, so the drawing activity is
		// restarted and this screen closed.
		pref = findPreference("showTopActionBar");
		pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The cast holds because a checkbox preference delivers a Boolean.
				interactionSettings.setShowTopActionBar((Boolean) newValue);
				setFieldsFromPreferences();

				((PrivafenApplication) getApplication()).getPrivafenDrawActivity().restart();
				finish();
				return false;
			}
		});

		pref = findPreference("exportPaddingMargin");
		pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Text fields pass raw strings; parsing and range handling happen inside the
				// settings object's text setters.
				interactionSettings.setExportPaddingMarginText(newValue.toString());
				setFieldsFromPreferences();
				return false;
			}
		});

		pref = findPreference("exportPdfFormat");
		pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionSettings.setExportPdfFormatText(newValue.toString());
				setFieldsFromPreferences();
				return false;
			}
		});

		pref = findPreference("invertBackgroundColorAtExport");
		pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionSettings.setInvertBackgroundColorAtExport((Boolean) newValue);
				setFieldsFromPreferences();
				return false;
			}
		});

		pref = findPreference("pointDistanceLimitPercent");
		pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionSettings.setMaxSelectAndSnapDistanceInPercentOfScreenText(newValue.toString());
				setFieldsFromPreferences();
				return false;
			}
		});

		pref = findPreference("fastDoubleTouchTimeToSelectItems");
		pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionSettings.setFastDoubleTouchTimeToSelectItemsText(newValue.toString());
				setFieldsFromPreferences();
				return false;
			}
		});

		pref = findPreference("selectPointAndTextHeightInMillimeterOnScreen");
		pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionSettings.setSelectPointAndTextHeightInMillimeterOnScreenText(newValue.toString());
				setFieldsFromPreferences();
				return false;
			}
		});

		pref = findPreference("gridViewTurnedOn");
		pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionSettings.setGridViewTurnedOn((Boolean) newValue);
				setFieldsFromPreferences();
				return false;
			}
		});

		pref = findPreference("gridSnapTurnedOn");
		pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionSettings.setGridSnapTurnedOn((Boolean) newValue);
				setFieldsFromPreferences();
				return false;
			}
		});

		pref = findPreference("gridDistance");
		pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionSettings.setGridDistanceText(newValue.toString());
				setFieldsFromPreferences();
				return false;
			}
		});

		pref = findPreference("keyboardType");
		pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionSettings.setKeyboardType(newValue.toString());
				setFieldsFromPreferences();
				return false;
			}
		});

		pref = findPreference("useAutomaticSplitAndJoin");
		pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionSettings.setUseAutomaticSplitAndJoin((Boolean) newValue);
				setFieldsFromPreferences();
				return false;
			}
		});
		
		pref = findPreference("actionBottomWidth");
		pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionSettings.setActionBottomWidthText(newValue.toString());
				setFieldsFromPreferences();
				return false;
			}
		});
	}

	/**
	 * Rewrites every widget from the settings object. Each list uses one name array for both
	 * entries and values, so the value set with a getName() or stored text must equal one of those
	 * names for the list to show it as selected. The casts assume the widget types declared in the
	 * configuration resource.
	 */
	public void setFieldsFromPreferences() {
		Preference pref;

		pref = findPreference("backgroundColor");
		// The background color is shown by name in the title, since it has no widget value of its
		// own.
		pref.setTitle(interactionSettings.getBackgroundColorName());

		ListPreference listPreference = (ListPreference) findPreference("lengthType");
		listPreference.setEntries(ValueTypeLength.getLengthUnitNames());
		listPreference.setEntryValues(ValueTypeLength.getLengthUnitNames());
		listPreference.setValue(interactionSettings.getLengthType().getName());

		EditTextPreference editTextPreference = (EditTextPreference) findPreference("lengthTypeDecimals");
		editTextPreference.setText(interactionSettings.getLengthTypeDecimals());

		listPreference = (ListPreference) findPreference("degreeType");
		listPreference.setEntries(ValueTypeDegree.getDegreeNames());
		listPreference.setEntryValues(ValueTypeDegree.getDegreeNames());
		listPreference.setValue(interactionSettings.getDegreeType().getName());

		CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference("showTopActionBar");
		checkBoxPreference.setChecked(interactionSettings.getShowTopActionBar());

		editTextPreference = (EditTextPreference) findPreference("exportPaddingMargin");
		editTextPreference.setText(interactionSettings.getExportPaddingMarginText());

		listPreference = (ListPreference) findPreference("exportPdfFormat");
		listPreference.setEntries(PdfFormat.getAllFormatNames());
		listPreference.setEntryValues(PdfFormat.getAllFormatNames());
		listPreference.setValue(interactionSettings.getExportPdfFormatText());

		checkBoxPreference = (CheckBoxPreference) findPreference("invertBackgroundColorAtExport");
		// The invert flag is read from the background brush, not from a separate setting.
		checkBoxPreference.setChecked(interactionSettings.getBackgroundColorBrush().getInvertColorAtExport());

		editTextPreference = (EditTextPreference) findPreference("pointDistanceLimitPercent");
		editTextPreference.setText(interactionSettings.getMaxSelectAndSnapDistanceInPercentOfScreenText());

		editTextPreference = (EditTextPreference) findPreference("fastDoubleTouchTimeToSelectItems");
		editTextPreference.setText(interactionSettings.getFastDoubleTouchTimeToSelectItemsText());

		editTextPreference = (EditTextPreference) findPreference("selectPointAndTextHeightInMillimeterOnScreen");
		editTextPreference.setText(interactionSettings.getSelectPointAndTextHeightInMillimeterOnScreenText());

		checkBoxPreference = (CheckBoxPreference) findPreference("gridViewTurnedOn");
		checkBoxPreference.setChecked(interactionSettings.getGridViewTurnedOn());

		checkBoxPreference = (CheckBoxPreference) findPreference("gridSnapTurnedOn");
		checkBoxPreference.setChecked(interactionSettings.getGridSnapTurnedOn());

		editTextPreference = (EditTextPreference) findPreference("gridDistance");
		editTextPreference.setText(interactionSettings.getGridDistanceText());

		listPreference = (ListPreference) findPreference("keyboardType");
		// Keyboard types come from the settings object itself instead of a static name list.
		listPreference.setEntries(interactionSettings.getKeyboardTypes());
		listPreference.setEntryValues(interactionSettings.getKeyboardTypes());
		listPreference.setValue(interactionSettings.getKeyboardType());

		checkBoxPreference = (CheckBoxPreference) findPreference("useAutomaticSplitAndJoin");
		checkBoxPreference.setChecked(interactionSettings.getUseAutomaticSplitAndJoin());
		
		editTextPreference = (EditTextPreference) findPreference("actionBottomWidth");
		editTextPreference.setText(interactionSettings.getActionBottomWidthText());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with userClosed in onPause so the settings object knows when the screen is being
		// edited.
		interactionSettings.userOpened();
	}

	@Override
	public void onPause() {
		super.onPause();
		interactionSettings.userClosed();
	}

}
