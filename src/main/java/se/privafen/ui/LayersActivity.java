/*
 * Shows one layer of the shared InteractionLayers model as a preference screen, with buttons to
 * leave, clone the layer or delete it. Each preference listener pushes the new value into
 * interactionLayers, then calls setLayerValues to copy every value back from the model into the
 * widgets, and returns false so the framework does not apply the raw value itself. The model stays
 * the only source of truth. onCreate must fetch interactionLayers before the first setLayerValues
 * call, and onStart and onPause tell the model when the user opens and leaves the screen.
 */
package se.privafen.ui;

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
import se.privafen.ctrl.PrivafenApplication;
import se.privafen.ctrl.InteractionLayers;
import se.privafen.lib.R;
import se.privafen.what.LineType;

/**
 * Activity to edit properties of InteractionLayers.
 */
public class LayersActivity extends SherlockPreferenceActivity {

  /**
   * Assigned once in onCreate from the application's Container. Every listener and setLayerValues
   * read it.
   */
  private InteractionLayers interactionLayers;

  public Container getContainer() {
    // The cast throws ClassCastException if the running Application is not a PrivafenApplication.
    PrivafenApplication application = (PrivafenApplication) getApplication();
    return application.getContainer();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // The preferences must be loaded before any findPreference call below. A key missing from the
    // resource makes findPreference return null, and the next call on it throws.
    addPreferencesFromResource(R.layout.layers_prefs);
    // The content layout provides the layers_save, layers_clone and layers_delete buttons looked
    // up below.
    setContentView(R.layout.layers);  
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                               WindowManager.LayoutParams.FLAG_FULLSCREEN);   

    
    interactionLayers = getContainer().getInteractionLayers();
    // Fills the widgets from the model before any listener is attached, so the initial values do
    // not go through the change listeners.
    setLayerValues();

    final Button save = (Button) findViewById(R.id.layers_save);
    save.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Nothing is stored here, because each edit already reached interactionLayers when its
        // preference changed. Finishing triggers onPause, which calls userClosed.
        finish();
      }
    });

    final Button cloneLayer = (Button) findViewById(R.id.layers_clone);
    cloneLayer.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        final EditText input = new EditText(LayersActivity.this);
        
        final AlertDialog.Builder builder = new AlertDialog.Builder(LayersActivity.this)
        .setTitle("Clone Layer")
        .setMessage("Enter name of new layer")
        .setView(input)
        ;
        
        builder.setPositiveButton("Clone", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
              Editable value = input.getText();
              // The typed name goes to the model as is. Only a true result refreshes the widgets,
              // so a rejected name leaves the shown values unchanged.
              boolean ok = interactionLayers.selectCloneLayer(value.toString());
              if(ok) {
                setLayerValues();
                dialog.cancel();
              }
          }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        
        builder.show();
      }
    });
    
    final Button deleteLayer = (Button) findViewById(R.id.layers_delete);
    deleteLayer.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Not cancelable, so the back key does not dismiss it. Only Yes or No close it.
        final android.app.AlertDialog.Builder builder2 = new AlertDialog.Builder(LayersActivity.this)
        .setTitle("Delete Layer")
        .setMessage("Are you sure you want to delete this layer?")
        .setCancelable(false)
        ;
        
        builder2.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
              // On success the activity finishes instead of refreshing the values. On failure it
              // only logs and closes the dialog, and the screen stays as it was.
              boolean ok = interactionLayers.selectDeleteLayer();
              if(ok) {
                Log.d("Privafen", "Layer was deleted!!!!");
                finish();
              } else {
                Log.d("Privafen", "Layer was NOT deleted!!!!");
                dialog.cancel();
              }
          }
        });

        builder2.setNegativeButton("No", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
              dialog.cancel();
          }
        });
        
        AlertDialog alert2 = builder2.create();
        alert2.show();
        

      }
    });

    
    
    EditTextPreference layerName = (EditTextPreference) findPreference("layerName");
    // Returning false stops the framework from storing newValue. setLayerValues then shows the
    // name the model actually kept, so a rejected or altered name is reverted in the field. Every
    // listener below uses the same pattern.
    layerName.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
    {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        interactionLayers.setNewLayerName(newValue.toString());
        setLayerValues();
        return false;
      }
    });

    
    Preference color = findPreference("color");
    color.setOnPreferenceClickListener(new OnPreferenceClickListener() {
      
      @Override
      public boolean onPreferenceClick(Preference preference) {
        
        // Converts Android's 0 to 255 channels to the model's 0 to 1 fractions. For example, red
        // 255 gives 1.0 and green 128 gives about 0.502.
        ColorPickerDialog.OnColorChangedListener colorListener = new ColorPickerDialog.OnColorChangedListener() {
          @Override
          public void colorChanged(String key, int color) {
            interactionLayers.setLayerColorBrush(
                (double)Color.red(color) / 255,
                (double)Color.green(color) / 255,
                (double)Color.blue(color) / 255);
            setLayerValues();
          }
        };
        
        // The picker opens on the layer's current brush color, converted to an Android color int.
        RgbColor b = interactionLayers.getLayerColorBrush();
        int color = ColorPickerDialog.getAndroidIntRepresentation(b);
        
        ColorPickerDialog dia = new ColorPickerDialog(LayersActivity.this, colorListener, "key", color, 0);
        dia.show();
        
        // Return false means that we want to have standard handling of the click
        return false;
      }
    });

    EditTextPreference transparent = (EditTextPreference) findPreference("transparent");
    transparent.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
    {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The text is passed unparsed, so how the model reads it decides what is accepted.
        // setLayerValues then shows the stored result.
        interactionLayers.setLayerColorTransparent(newValue.toString());
        setLayerValues();
        return false;
      }
    });
    
    
    CheckBoxPreference invertColorAtExport = (CheckBoxPreference) findPreference("invertColorAtExport");
    invertColorAtExport.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
    {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        // A CheckBoxPreference delivers its new state as a Boolean, so the cast holds for this
        // preference.
        interactionLayers.setInvertColorAtExport(((Boolean)newValue).booleanValue());
        setLayerValues();
        return false;
      }
    });
    
    
    EditTextPreference drawPrio = (EditTextPreference) findPreference("drawPrio");
    drawPrio.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
    {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The draw priority is also handed over as text. If the model refuses it, the refresh puts
        // back the previous value.
        interactionLayers.setDrawPrio(newValue.toString());
        setLayerValues();
        return false;
      }
    });
    
    CheckBoxPreference lineRelativeCheckBox = (CheckBoxPreference) findPreference("lineRelativeCheckBox");
    lineRelativeCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
    {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        interactionLayers.setLineWidthIsRelative(((Boolean)newValue).booleanValue());
        setLayerValues();
        return false;
      }
    });
    
    EditTextPreference lineWidth = (EditTextPreference) findPreference("lineWidth");
    lineWidth.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
    {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Passes the width as text. The summary set in setLayerValues then shows how the model
        // reports it.
        interactionLayers.setLineWidthText(newValue.toString());
        setLayerValues();
        return false;
      }
    });
    
    ListPreference lineType = (ListPreference) findPreference("lineType");
    lineType.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
    {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The value is one of the names installed by setLayerValues, because entries and entry
        // values are the same array.
        interactionLayers.setLineTypeName(newValue.toString());
        setLayerValues();
        return false;
      }
    });
    
    CheckBoxPreference linePatternLengthRelative = (CheckBoxPreference) findPreference("linePatternLengthRelative");
    linePatternLengthRelative.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
    {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        interactionLayers.setLinePatternLengthRelative(((Boolean)newValue).booleanValue());
        setLayerValues();
        return false;
      }
    });

    EditTextPreference linePatternLength = (EditTextPreference) findPreference("linePatternLength");
    linePatternLength.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
    {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Passed as text, like the other numeric fields. The refresh shows whatever the model
        // stored.
        interactionLayers.setLinePatternLength(newValue.toString());
        setLayerValues();
        return false;
      }
    });
    
    CheckBoxPreference textRelativeCheckbox = (CheckBoxPreference) findPreference("textRelativeCheckbox");
    textRelativeCheckbox.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
    {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        interactionLayers.setTextHeightIsRelative(((Boolean)newValue).booleanValue());
        setLayerValues();
        return false;
      }
    });

    EditTextPreference textHeight = (EditTextPreference) findPreference("textHeight");
    textHeight.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
    {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Passed as text. The summary updates on the refresh that follows.
        interactionLayers.setTextHeightText(newValue.toString());
        setLayerValues();
        return false;
      }
    });

    
  }
  
  /**
   * Re-reads every value from interactionLayers, not only the one just edited. This way a change
   * that affects other fields, such as a summary, or a clone that switches the layer, shows up
   * everywhere at once. It looks up each preference by key on every call, so each key must exist
   * in layers_prefs.
   */
  private void setLayerValues() {
    EditTextPreference layerName = (EditTextPreference) findPreference("layerName");
    layerName.setTitle(interactionLayers.getLayerName());
    layerName.setText(interactionLayers.getLayerName());

    Preference color = findPreference("color");
    // The color preference has no stored value. Its title alone shows the model's color name.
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
    // Text and summary come from separate model getters, so the summary can show more than the raw
    // entered text.
    lineWidth.setSummary(interactionLayers.getLineWidthSummery());

    ListPreference lineType = (ListPreference) findPreference("lineType");
    // Entries and values are both the line type names, so the chosen value equals the displayed
    // name. The lists are rebuilt on every refresh.
    lineType.setEntries(LineType.getLineTypeNames());
    lineType.setEntryValues(LineType.getLineTypeNames());
    // If the model's name is not in the list, the ListPreference shows no selection.
    lineType.setValue(interactionLayers.getLineTypeName());
    
    CheckBoxPreference linePatternLengthRelative = (CheckBoxPreference) findPreference("linePatternLengthRelative");
    linePatternLengthRelative.setChecked(interactionLayers.isLinePatternLengthRelative());

    EditTextPreference linePatternLength = (EditTextPreference) findPreference("linePatternLength");
    linePatternLength.setText(interactionLayers.getLinePatternLength());

    CheckBoxPreference textRelativeCheckbox = (CheckBoxPreference) findPreference("textRelativeCheckbox");
    textRelativeCheckbox.setChecked(interactionLayers.isTextHeightIsRelative());

    EditTextPreference textHeight = (EditTextPreference) findPreference("textHeight");
    textHeight.setText(interactionLayers.getTextHeightText());
    // Same text and summary pairing as the line width field.
    textHeight.setSummary(interactionLayers.getTextHeightSummery());

    

  }
  
  @Override 
  public void onStart(){
    super.onStart();
    // Runs each time the activity becomes visible, including after returning from another screen.
    interactionLayers.userOpened();
  }

  @Override 
  public void onPause(){
    super.onPause();
    // Runs on every pause, including when Save or a successful Delete calls finish, so the model
    // learns that editing stopped.
    interactionLayers.userClosed();
  }
}
