/*
 * A dialog wrapping a colour wheel with saturation/value, saturation, opacity and value bars. It
 * shows the current red, green, blue and alpha numbers while the user drags, and sends the chosen
 * colour with the caller's key to a listener when the confirm button is pressed. The views exist
 * only after onCreate has set the layout, so initViews must run before the wheel is set to the
 * initial colour. A static helper converts an RgbColor into a fully opaque Android colour int for
 * other views.
 */
package se.privafen.lib.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

import java.io.Serializable;

import se.privafen.lib.R;
import se.privafen.ui.RgbColor;

public class PrivafenColorPickerDialog extends Dialog implements ColorPicker.OnColorChangedListener, android.view.View.OnClickListener {

	private static final String tag = "PrivafenColorPickerDialog";
	
	private ColorPicker picker = null;
	private SVBar svBar;
	private OpacityBar opacityBar;
	private ValueBar valueBar;
	private Button btn_changecolor = null;
	private SaturationBar mSaturationBar;
	private TextView tv_redvalue, tv_greenvalue, tv_bluevalue, tv_alphavalue;
	private OnColorChangedListener mListener;
	private String mKey;
	private int mDefaultColor;
	private int mInitialColor;

	public PrivafenColorPickerDialog(Context context,
			OnColorChangedListener listener, String key,
			int initialColor,
			int defaultColor) {
		super(context);
		
		mListener = listener;
		mKey = key;
		mInitialColor = initialColor;
		mDefaultColor = defaultColor;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.colorpicker_new);

		initViews();

		picker.setColor(mInitialColor);
		setTitle("Color Picker");
	}

	private void initViews() {
		picker = (ColorPicker) findViewById(R.id.picker);
		svBar = (SVBar) findViewById(R.id.svbar);
		mSaturationBar = (SaturationBar) findViewById(R.id.saturationbar);
		opacityBar = (OpacityBar) findViewById(R.id.opacitybar);
		valueBar = (ValueBar) findViewById(R.id.valuebar);

		// Linking each bar to the wheel makes them all edit the same colour that getColor later
		// returns.
		picker.addSVBar(svBar);
		picker.addSaturationBar(mSaturationBar);
		picker.addOpacityBar(opacityBar);
		picker.addValueBar(valueBar);
		picker.setOnColorChangedListener(this);

		tv_redvalue = (TextView) findViewById(R.id.tv_redvalue);
		tv_greenvalue = (TextView) findViewById(R.id.tv_greenvalue);
		tv_bluevalue = (TextView) findViewById(R.id.tv_bluevalue);
		tv_alphavalue = (TextView) findViewById(R.id.tv_alphavalue);

		btn_changecolor = (Button) findViewById(R.id.btn_changecolor);
		btn_changecolor.setOnClickListener(this);
	}

	/**
	 * Each channel is scaled by 255 and truncated, with alpha fixed at 255: a red of 1.0 gives
	 * 255, and 0.5 gives 127, not 128.
	 */
	public static int getAndroidIntRepresentation(RgbColor rgbColor) {
		return Color.argb(
				255,
				(int)(rgbColor.getRed() * 255),
				(int)(rgbColor.getGreen() * 255),
				(int)(rgbColor.getBlue() * 255));
	}
	
	@Override
	public void onColorChanged(int color) {
		Log.d(tag, "onClolorChanged() : " + color);

		updateUi(color);

	}

	/**
	 * Each label is null-checked, so a layout that lacks one of these text views still updates the
	 * others.
	 */
	private void updateUi(int color) {
		if (tv_redvalue != null)
			tv_redvalue.setText(String.valueOf(Color.red(color)));

		if (tv_greenvalue != null)
			tv_greenvalue.setText(String.valueOf(Color.green(color)));

		if (tv_bluevalue != null)
			tv_bluevalue.setText(String.valueOf(Color.blue(color)));

		if (tv_alphavalue != null)
			tv_alphavalue.setText(String.valueOf(Color.alpha(color)));
	}

	@Override
	public void onClick(View v) {
		notifyColor();
		dismiss();
	}

	/**
	 * The colour is split into its four channels and packed again with Color.argb, which gives the
	 * same int, alpha included, that the wheel holds.
	 */
	private void notifyColor() {
		int color = picker.getColor();
		mListener.colorChanged(mKey, Color.argb(Color.alpha(color), Color.red(color),
				Color.green(color), Color.blue(color)));
	}
	
	/**
	 * Extends Serializable so that listener implementations can be written with Java
	 * serialization.
	 */
	public interface OnColorChangedListener extends Serializable {
		void colorChanged(String key, int color);
	}
}
