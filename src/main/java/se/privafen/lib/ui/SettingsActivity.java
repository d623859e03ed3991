/*
 * Shows a preference screen whose widgets mirror values held by the InteractionSettings object
 * from the application's Container, instead of values kept by the preference framework itself.
 * onCreate loads the screen and then attaches one listener per preference key. Each listener hands
 * the new value to InteractionSettings and calls setFieldsFromPreferences. That method rewrites
 * every widget from InteractionSettings, so the screen shows what the settings object actually
 * kept. onStart and onPause report opening and closing of the screen to InteractionSettings.
 */
package se.privafen.lib.ui;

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
import se.privafen.ctrl.InteractionDraw;
import se.privafen.ctrl.InteractionSettings;
import se.privafen.lib.R;
import se.privafen.lib.ctrl.PrivafenApplication;
import se.privafen.lib.ui.PrivafenColorPickerDialog.OnColorChangedListener;
import se.privafen.ui.PdfFormat;
import se.privafen.ui.RgbColor;
import se.privafen.what.ValueTypeDegree;
import se.privafen.what.ValueTypeLength;

public class SettingsActivity extends SherlockPreferenceActivity {

	/**
	 * Every listener writes to this object and setFieldsFromPreferences reads from it. It is
	 * assigned in onCreate, so nothing that touches it may run before that.
	 */
	private InteractionSettings interactionSettings;
	private InteractionDraw interactionDraw;

	/**
	 * Casts the Application to PrivafenApplication. The cast throws ClassCastException if the app
	 * is configured with a different application class.
	 */
	public Container getContainer() {
		return ((PrivafenApplication) getApplication()).getContainer();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Loads the preference widgets. It must come before every findPreference call below, which
		// would otherwise return null and make the listener setup throw NullPointerException.
		addPreferencesFromResource(R.layout.configuration);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Fetched before setFieldsFromPreferences, which dereferences interactionSettings on its
		// first line.
		interactionSettings = getContainer().getInteractionSettings();
		interactionDraw = getContainer().getInteractionDraw();

		// Fills the widgets once before any listener exists, so the first display already reflects
		// the settings object.
		setFieldsFromPreferences();

		Preference pref = findPreference("backgroundColor");
		pref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {

				// Receives the colour picked in the dialog. Each 0..255 channel is scaled to a
				// 0..1 double, so red 128 becomes 128/255 ≈ 0.502. The refresh afterwards updates
				// the title to the new colour name.
				OnColorChangedListener colorListener = new OnColorChangedListener() {

					@Override
					public void colorChanged(String key, int color) {
						interactionSettings.setBackgroundColorBrush(Color.red(color) / 255d,
								Color.green(color) / 255d, Color.blue(color) / 255d);
						setFieldsFromPreferences();

					}
				};

				RgbColor b = interactionSettings.getBackgroundColorBrush();
				// Packs the current brush into an Android colour int so the picker opens on the
				// colour already in use.
				int color = PrivafenColorPickerDialog.getAndroidIntRepresentation(b);
				PrivafenColorPickerDialog dia = new PrivafenColorPickerDialog(SettingsActivity.this,
						colorListener, "key", color, 0);
				dia.show();
				// Returning false reports the click as not consumed, so the framework's default
				// click handling still runs.
				return false;
			}
		});

		pref = findPreference("lengthType");
		pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The list entries and values are the same unit names, so newValue is a name.
				// setFieldsFromPreferences then resets the selection to the name the settings
				// object resolved.
				interactionSettings.setLengthType(newValue.toString());
				setFieldsFromPreferences();
				// Returning false tells the framework not to store newValue itself. The widget's
				// state comes only from setFieldsFromPreferences, and every listener below follows
				// the same pattern.
				return false;
			}
		});

		pref = findPreference("lengthTypeDecimals");
		pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Passed as raw text. The field is then rewritten with whatever text the settings
				// object returns for it.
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

		pref = findPreference("showTopActionBar");
		pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The cast assumes the key belongs to a CheckBoxPreference, which delivers a
				// Boolean. A different widget type under this key would throw ClassCastException.
				interactionSettings.setShowTopActionBar((Boolean) newValue);
				setFieldsFromPreferences();
				((PrivafenApplication) getApplication()).getPrivafenDrawActivity().restart();
				// The drawing activity is restarted first so the action bar change takes effect
				// there. Then this screen closes, and the return below still runs.
				finish();
				return false;
			}
		});

		pref = findPreference("exportPaddingMargin");
		pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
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
				// The flag lives on the background brush, which is why setFieldsFromPreferences
				// reads it through getBackgroundColorBrush.
				interactionSettings.setInvertBackgroundColorAtExport((Boolean) newValue);
				setFieldsFromPreferences();
				return false;
			}
		});

		pref = findPreference("pointDistanceLimitPercent");
		pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionSettings.setMaxSelectAndSnapDistanceInPercentOfScreenText(newValue
						.toString());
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
				// Grid distance travels as text in both directions, like the other
				// EditTextPreference values.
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
	 * Rewrites every widget from interactionSettings. Each findPreference result is cast to the
	 * widget type the layout is expected to use, so a key whose widget type differs throws
	 * ClassCastException. List entries are rebuilt on every call.
	 */
	public void setFieldsFromPreferences() {
		Preference backgroundColor = findPreference("backgroundColor");
		backgroundColor.setTitle(interactionSettings.getBackgroundColorName());

		ListPreference lengthType = (ListPreference) findPreference("lengthType");
		lengthType.setEntries(ValueTypeLength.getLengthUnitNames());
		// Entries and values are the same array, so the name the user sees is exactly the newValue
		// its listener receives.
		lengthType.setEntryValues(ValueTypeLength.getLengthUnitNames());
		lengthType.setValue(interactionSettings.getLengthType().getName());

		EditTextPreference lengthTypeDecimals = (EditTextPreference) findPreference("lengthTypeDecimals");
		lengthTypeDecimals.setText(interactionSettings.getLengthTypeDecimals());

		ListPreference degreeType = (ListPreference) findPreference("degreeType");
		degreeType.setEntries(ValueTypeDegree.getDegreeNames());
		degreeType.setEntryValues(ValueTypeDegree.getDegreeNames());
		degreeType.setValue(interactionSettings.getDegreeType().getName());

		CheckBoxPreference showTopActionBar = (CheckBoxPreference) findPreference("showTopActionBar");
		showTopActionBar.setChecked(interactionSettings.getShowTopActionBar());
		
		EditTextPreference exportPaddingMargin = (EditTextPreference) findPreference("exportPaddingMargin");
		exportPaddingMargin.setText(interactionSettings.getExportPaddingMarginText());

		ListPreference exportPdfFormat = (ListPreference) findPreference("exportPdfFormat");
		exportPdfFormat.setEntries(PdfFormat.getAllFormatNames());
		exportPdfFormat.setEntryValues(PdfFormat.getAllFormatNames());
		// Unlike the unit lists, the PDF format is selected by the settings object's text form.
		exportPdfFormat.setValue(interactionSettings.getExportPdfFormatText());
		
		CheckBoxPreference invertBackgroundColorAtExport = (CheckBoxPreference) findPreference("invertBackgroundColorAtExport");
		invertBackgroundColorAtExport.setChecked(interactionSettings.getBackgroundColorBrush().getInvertColorAtExport());
		
		EditTextPreference pointDistanceLimitPercent = (EditTextPreference) findPreference("pointDistanceLimitPercent");
		pointDistanceLimitPercent.setText(interactionSettings
                .getMaxSelectAndSnapDistanceInPercentOfScreenText());
		
		EditTextPreference fastDoubleTouchTimeToSelectItems = (EditTextPreference) findPreference("fastDoubleTouchTimeToSelectItems");
		fastDoubleTouchTimeToSelectItems.setText(interactionSettings
                .getFastDoubleTouchTimeToSelectItemsText());
		
		EditTextPreference selectPointAndTextHeightInMillimeterOnScreen = (EditTextPreference) findPreference("selectPointAndTextHeightInMillimeterOnScreen");
		selectPointAndTextHeightInMillimeterOnScreen.setText(interactionSettings
                .getSelectPointAndTextHeightInMillimeterOnScreenText());
		
		CheckBoxPreference gridViewTurnedOn = (CheckBoxPreference) findPreference("gridViewTurnedOn");
		gridViewTurnedOn.setChecked(interactionSettings.getGridViewTurnedOn());
		
		CheckBoxPreference gridSnapTurnedOn = (CheckBoxPreference) findPreference("gridSnapTurnedOn");
		gridSnapTurnedOn.setChecked(interactionSettings.getGridSnapTurnedOn());
		
		EditTextPreference gridDistance = (EditTextPreference) findPreference("gridDistance");
		gridDistance.setText(interactionSettings.getGridDistanceText());
		
		ListPreference keyboardType = (ListPreference) findPreference("keyboardType");
		// The keyboard choices come from the settings object itself rather than from a static
		// list.
		keyboardType.setEntries(interactionSettings.getKeyboardTypes());
		keyboardType.setEntryValues(interactionSettings.getKeyboardTypes());
		keyboardType.setValue(interactionSettings.getKeyboardType());
		
		CheckBoxPreference useAutomaticSplitAndJoin = (CheckBoxPreference) findPreference("useAutomaticSplitAndJoin");
		useAutomaticSplitAndJoin.setChecked(interactionSettings
                .getUseAutomaticSplitAndJoin());
		
		EditTextPreference actionBottomWidth = (EditTextPreference) findPreference("actionBottomWidth");
		actionBottomWidth.setText(interactionSettings
                .getActionBottomWidthText());
	}

	/**
	 * Runs each time the screen becomes visible, as the counterpart of userClosed in onPause.
	 */
	@Override
	public void onStart() {
		super.onStart();
		interactionSettings.userOpened();
	}

	@Override
	public void onPause() {
		super.onPause();
		interactionSettings.userClosed();
	}
}
