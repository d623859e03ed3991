/*
 * Shows a color picker dialog that starts from the initial color, with SV, saturation, opacity and
 * value bars attached. While the user adjusts the color, four labels show its red, green, blue and
 * alpha channels. Pressing the change button sends the picked color, with the key, to the listener
 * and closes the dialog. A static helper converts an RgbColor to an opaque Android color int.
 */
package se.privafen.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

import java.io.Serializable;

import se.privafen.lib.R;

/**
 * This Class represents a Dialog.
 */
public class ColorPickerDialog extends Dialog implements ColorPicker.OnColorChangedListener,
		View.OnClickListener {

	/**
	 * Stays null until onCreate runs initViews, and notifyColor relies on it being set by then.
	 */
	private ColorPicker picker = null;

	private android.widget.Button btn_changecolor = null;

	private TextView tv_redvalue;
	private TextView tv_greenvalue;
	private TextView tv_bluevalue;
	private TextView tv_alphavalue;

	private SVBar svBar;
	private SaturationBar mSaturationBar;
	private OpacityBar opacityBar;
	private ValueBar valueBar;

	private static final String tag = "ColorPickerDialog";
	private OnColorChangedListener mListener;
	private int mInitialColor;
	private String mKey;
    private int mDefaultColor;

	public interface OnColorChangedListener extends Serializable {
		void colorChanged(String key, int color);
	}

	/**
	 * key is handed back unchanged in colorChanged, letting one listener tell which setting the
	 * color belongs to.
	 */
	public ColorPickerDialog(Context context, OnColorChangedListener listener, String key,
			int initialColor, int defaultColor) {
		super(context);

		mListener = listener;
		mKey = key;
		mInitialColor = initialColor;
        mDefaultColor = defaultColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before initViews, because findViewById looks up views in the
		// content set here.
		setContentView(R.layout.colorpicker_new);
		initViews();
		// Runs after initViews, so picker is non-null and the bars are already attached to it.
		picker.setColor(mInitialColor);
		this.setTitle("Color Picker");
	}

	private void initViews() {

		picker = (ColorPicker) findViewById(R.id.picker);
		svBar = (SVBar) findViewById(R.id.svbar);
		mSaturationBar = (SaturationBar) findViewById(R.id.saturationbar);
		opacityBar = (OpacityBar) findViewById(R.id.opacitybar);
		valueBar = (ValueBar) findViewById(R.id.valuebar);

		// Attaching the bars lets each one adjust the picker's color.
		picker.addSVBar(svBar);
		picker.addSaturationBar(mSaturationBar);
		picker.addOpacityBar(opacityBar);
		picker.addValueBar(valueBar);
		picker.setOnColorChangedListener(this);

		this.tv_redvalue = (TextView) findViewById(R.id.tv_redvalue);
		this.tv_greenvalue = (TextView) findViewById(R.id.tv_greenvalue);
		this.tv_bluevalue = (TextView) findViewById(R.id.tv_bluevalue);
		this.tv_alphavalue = (TextView) findViewById(R.id.tv_alphavalue);

		btn_changecolor = (android.widget.Button) findViewById(R.id.btn_changecolor);
		btn_changecolor.setOnClickListener(this);
	}


	/**
	 * Alpha is always 255 and the alpha of rgbColor is ignored. Channels are expected in
	 * 0..1, scaled and truncated: 0.5 gives 127.
	 */
	public static int getAndroidIntRepresentation(RgbColor rgbColor) {
		return  Color.argb(255, (int) (rgbColor.getRed() * 255), (int) (rgbColor.getGreen() * 255), (int) (rgbColor.getBlue() * 255));
	}

	@Override
	public void onColorChanged(int color) {
		Log.d(tag, "onClolorChanged() : " + color);
		updateUi(color);
	}

	/**
	 * Each label is null-checked because findViewById returns null when the layout has no view
	 * with that id.
	 */
	private void updateUi(int color) {
		if (tv_redvalue != null) {
			// For example, color 0x80FF4000 shows red 255, green 64, blue 0 and alpha 128.
			tv_redvalue.setText(String.valueOf(Color.red(color)));
		}
		if (tv_greenvalue != null) {
			tv_greenvalue.setText(String.valueOf(Color.green(color)));
		}
		if (tv_bluevalue != null) {
			tv_bluevalue.setText(String.valueOf(Color.blue(color)));
		}
		if (tv_alphavalue != null) {
			tv_alphavalue.setText(String.valueOf(Color.alpha(color)));
		}
	}

	@Override
	public void onClick(View v) {
		// The listener is notified before dismiss, so it receives the color while the dialog is
		// still showing.
		notifyColor();
		dismiss();
	}

	private void notifyColor() {
		int color = picker.getColor();
		// Repacking alpha, red, green and blue gives back the same int, so the listener gets the
		// picked color including its opacity, unlike getAndroidIntRepresentation, which forces
		// 255.
		mListener.colorChanged(mKey, Color.argb(Color.alpha(color), Color.red(color),
				Color.green(color), Color.blue(color)));
	}
}
