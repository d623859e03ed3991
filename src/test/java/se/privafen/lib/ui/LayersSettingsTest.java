/*
 * Drives the layer table dialog, the layer editing screen and the settings screen through their
 * own click and change listeners, then checks the effect on the model, the rendered frame, the
 * exported image and a freshly created container. Each test starts its own AppHarness. The helpers
 * find views in a dialog's view tree by type, locate a layer's row by the text on its edit button,
 * count reddish pixels in a frame, and record the texts painted along paths. Clicks are followed
 * by FileMenuTest.idle before their outcome is asserted.
 */
package se.privafen.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.larswerkman.holocolorpicker.ColorPicker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.InteractionDraw;
import se.privafen.ctrl.InteractionSettings;
import se.privafen.lib.R;
import se.privafen.what.Distance;
import se.privafen.what.LayerHandler;
import se.privafen.what.Point;

/**
 * Menu Edit Layers, LayersActivity with its colour picker, and SettingsActivity, as a user runs them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayersSettingsTest {

	/**
	 * The menu click must be handled, since clickMenuItem returns true only then. The table is the
	 * first TableLayout in the latest alert dialog, so that dialog has to be showing once idle
	 * returns, or an older dialog or none is searched.
	 */
	private static TableLayout openLayerTable(AppHarness h) {
		assertTrue(shadowOf(h.draw).clickMenuItem(R.id.menu_edit_layers));
		FileMenuTest.idle();
		return find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), TableLayout.class);
	}

	/**
	 * Depth-first, pre-order search. The view itself is tested before its children, and children
	 * are visited in index order, so the first match in that order wins; it returns null when
	 * nothing matches. The loop condition checks instanceof before each cast, so a leaf view
	 * simply ends the loop.
	 */
	private static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	private static View box(TableLayout table, String layer, int id) {
		// The first two children are never searched, so any layer row must be at index 2 or later.
		// Each child from there on is cast to TableRow, so a child of another type throws
		// ClassCastException.
		for (int i = 2; i < table.getChildCount(); i++) {
			TableRow row = (TableRow) table.getChildAt(i);
			// A row matches when its edit button's text equals the layer name exactly, and the
			// first matching row wins.
			if (((Button) row.findViewById(R.id.layer_edit)).getText().toString().equals(layer)) {
				return row.findViewById(id);
			}
		}
		// Failing here rather than returning null makes a misspelled layer name fail the test with
		// that name in the message.
		throw new AssertionError("No row " + layer);
	}

	private static boolean checked(TableLayout table, String layer, int id) {
		return ((CheckBox) box(table, layer, id)).isChecked();
	}

	@Test
	public void layerTableRules() throws Exception {
		AppHarness h = AppHarness.start();
		LayerHandler layers = h.draw.getInteractionDraw().getBoard().getLayerHandler();
		TableLayout t = openLayerTable(h);

		// Hiding the Draw layer is refused while it is assigned to drawing: the box stays checked
		// and a toast gives the reason.
		box(t, "Draw", R.id.layer_visible).performClick();
		assertTrue(checked(t, "Draw", R.id.layer_visible));
		assertEquals("Can not hide when the layer is assign to Draw or Dim.", ShadowToast.getTextOfLatestToast());
		// Locking is refused in the same way while Dimension is the dimension layer, and its box
		// stays unchecked.
		box(t, "Dimension", R.id.layer_locked).performClick();
		assertFalse(checked(t, "Dimension", R.id.layer_locked));
		assertEquals("Can not lock when the layer is assign to Draw or Dim.", ShadowToast.getTextOfLatestToast());

		// Moving the draw and dimension assignments to Construction and Text clears them on Draw
		// and Dimension, which frees Draw to be hidden in the next step.
		box(t, "Construction", R.id.layer_draw).performClick();
		box(t, "Text", R.id.layer_dim).performClick();
		assertFalse(checked(t, "Draw", R.id.layer_draw));
		assertFalse(checked(t, "Dimension", R.id.layer_dim));
		box(t, "Draw", R.id.layer_visible).performClick();
		box(t, "Wall Items", R.id.layer_locked).performClick();
		// The assertions after the positive button read the LayerHandler itself, not the table, so
		// they check that the edits were applied on confirming the dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		FileMenuTest.idle();

		assertEquals("Construction", layers.getLayerDraw().getName());
		assertEquals("Text", layers.getLayerDimension().getName());
		assertFalse(layers.getLayer("Draw").isVisible());
		assertTrue(layers.getLayer("Wall Items").isLocked());
	}

	/**
	 * Counts pixels with red above 100 and both green and blue under a third of red. For example,
	 * (200, 60, 60) counts because 60 < 66, while (200, 70, 0) does not. Every pixel is read, so
	 * the cost grows with width times height.
	 */
	private static int redPixels(Bitmap b) {
		int n = 0;
		for (int x = 0; x < b.getWidth(); x++) {
			for (int y = 0; y < b.getHeight(); y++) {
				int c = b.getPixel(x, y);
				n += Color.red(c) > 100 && Color.green(c) < Color.red(c) / 3 && Color.blue(c) < Color.red(c) / 3 ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void layerEditedInLayersActivityShowsInTheDrawing() throws Exception {
		AppHarness h = AppHarness.start();
		FileMenuTest.addLine(h.draw.getInteractionDraw());
		// The line first shows no red pixels at all, so any red found later comes from the colour
		// change.
		assertEquals(0, redPixels(h.frame()));

		// The Draw row's edit button starts LayersActivity. The started intent is taken from the
		// shadow and used to build that screen, because Robolectric does not launch started
		// activities by itself.
		box(openLayerTable(h), "Draw", R.id.layer_edit).performClick();
		Intent edit = shadowOf(h.draw).getNextStartedActivity();
		ActivityController<LayersActivity> screen = Robolectric.buildActivity(LayersActivity.class, edit).setup();
		Preference color = screen.get().findPreference("color");
		// The preference's click listener is called directly to open the colour picker, which is
		// then the latest dialog.
		color.getOnPreferenceClickListener().onPreferenceClick(color);
		PrivafenColorPickerDialog picker = (PrivafenColorPickerDialog) ShadowDialog.getLatestDialog();
		((ColorPicker) picker.findViewById(R.id.picker)).setColor(Color.RED);
		// The colour is set, confirmed with the change-colour button and saved, and the screen is
		// taken through pause, stop and destroy, as a user leaving it would. The frame is rendered
		// again only after idle.
		picker.findViewById(R.id.btn_changecolor).performClick();
		screen.get().findViewById(R.id.layers_save).performClick();
		screen.pause().stop().destroy();
		FileMenuTest.idle();
		// More than 10 red pixels shows that the line, drawn on the Draw layer, now uses the red
		// chosen in the picker.
		assertTrue(redPixels(h.frame()) > 10);
	}

	/** The texts painted in one frame. */
	private static List<String> texts(AppHarness h) throws Exception {
		// Recorded texts come only from drawTextOnPath; text drawn by other Canvas methods is
		// missed.
		final List<String> texts = new ArrayList<String>();
		// lockCanvas returns a new Canvas over the same bitmap on each call, with drawTextOnPath
		// overridden to record each text before drawing it as usual.
		BitmapSurfaceHolder recording = new BitmapSurfaceHolder(h.surface.bitmap.getWidth(), h.surface.bitmap.getHeight()) {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(bitmap) {
					@Override
					public void drawTextOnPath(String text, Path path, float h, float v, Paint paint) {
						texts.add(text);
						super.drawTextOnPath(text, path, h, v, paint);
					}
				};
			}
		};
		// surfaceHolder is private in DrawView, so it is swapped in by reflection. The recording
		// holder stays on the view after this call, and each call installs a new one.
		java.lang.reflect.Field field = DrawView.class.getDeclaredField("surfaceHolder");
		field.setAccessible(true);
		field.set(h.draw.getDrawView(), recording);
		// The list is read as soon as drawFrame returns, so this relies on the frame being drawn
		// within that call.
		h.draw.getInteractionDraw().drawFrame();
		return texts;
	}

	@Test
	public void settingsChangeTheDrawingAndSurviveARestart() throws Exception {
		AppHarness h = AppHarness.start();
		InteractionDraw d = h.draw.getInteractionDraw();
		LayerHandler layers = d.getBoard().getLayerHandler();
		d.getBoard().getBoardItems().addItem(d.newContextPerform(null),
				new Distance(new Point(0, 0), new Point(2, 0), Distance.TYPE_HORIZONTAL, 0, layers.getLayerDimension()));
		// A horizontal distance of 2 on the dimension layer; its label lacks 2000 under the
		// starting length type and must show 2000 once lengths are in millimetres.
		assertFalse(texts(h).toString().contains("2000"));

		assertTrue(shadowOf(h.draw).clickMenuItem(R.id.menu_settings));
		ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(h.draw).getNextStartedActivity()).setup();
		// change feeds values straight to the preferences' change listeners, the path a user's
		// edit takes.
		change(screen.get(), "lengthType", "Millimeter");
		change(screen.get(), "gridSnapTurnedOn", true);
		// A non-numeric grid distance is rejected with a toast. Both the setting, still 1.0, and
		// the preference text, still equal to the setting's text, stay unchanged.
		change(screen.get(), "gridDistance", "ten");
		assertEquals("Grid distance must be a number. It can end with the dimension.", ShadowToast.getTextOfLatestToast());
		assertEquals(1.0, d.getContainer().getInteractionSettings().getGridDistance(), 0);
		assertEquals(d.getContainer().getInteractionSettings().getGridDistanceText(),
				((EditTextPreference) screen.get().findPreference("gridDistance")).getText());
		// The snap box is checked, so the earlier true value was accepted.
		assertTrue(((CheckBoxPreference) screen.get().findPreference("gridSnapTurnedOn")).isChecked());
		screen.pause().stop().destroy();

		// texts is called twice, once for the message and once for the check, and each call
		// renders a fresh frame.
		assertTrue(texts(h).toString(), texts(h).toString().contains("2000"));
		// With snap on and a 1.0 grid, the pick selects the nearest grid point: rounding 1.3 and
		// 2.6 gives (1, 3).
		h.pick(1.3, 2.6);
		Point picked = (Point) d.getBoard().getSelection().getSelectedBoardItems().get(0);
		assertTrue(picked + " not on the 1 m grid", picked.same(new Point(1, 3)));

		// A new container initiated at 480 by 800 reads the stored settings, so these checks show
		// all three settings persisted, with the rejected grid distance still at 1.0.
		Container again = h.draw.getPrivafenApplication().createNewContainer();
		again.initiate(480, 800);
		InteractionSettings settings = again.getInteractionSettings();
		assertEquals("Millimeter", settings.getLengthType().getName());
		assertTrue(settings.getGridSnapTurnedOn());
		assertEquals(1.0, settings.getGridDistance(), 0);
	}

	@Test
	public void exportHasTheBackgroundAndPaddingOfTheSettings() throws Exception {
		AppHarness h = AppHarness.start();
		FileMenuTest.addLine(h.draw.getInteractionDraw()); // (0, 0) to (10, 5)
		assertTrue(shadowOf(h.draw).clickMenuItem(R.id.menu_settings));
		ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(h.draw).getNextStartedActivity()).setup();
		// The background is chosen through the same picker dialog as the layer colour. Inverting
		// at export is then turned off so the exported background is this blue itself.
		Preference background = screen.get().findPreference("backgroundColor");
		background.getOnPreferenceClickListener().onPreferenceClick(background);
		PrivafenColorPickerDialog picker = (PrivafenColorPickerDialog) ShadowDialog.getLatestDialog();
		((ColorPicker) picker.findViewById(R.id.picker)).setColor(Color.BLUE);
		picker.findViewById(R.id.btn_changecolor).performClick();
		change(screen.get(), "invertBackgroundColorAtExport", false);
		// A padding of 1 m is asked for around the drawing at export.
		change(screen.get(), "exportPaddingMargin", "1 m");
		screen.pause().stop().destroy();

		// Sharing is gated on the purchase flag, so it is switched on here and switched back in
		// finally, so that later tests see it off.
		ShareTest.paid(true);
		try {
			java.io.File file = ShareTest.share(h, 0);
			Bitmap png = android.graphics.BitmapFactory.decodeFile(file.getPath());
			// Pixel (0, 0) lies in the padding, so it must be exactly the background colour.
			assertEquals(Color.BLUE, png.getPixel(0, 0));
			// top starts at the height and bottom at 0. If no pixel differs from blue, bottom -
			// top is negative and the ratio check below fails.
			int top = png.getHeight(), bottom = 0;
			for (int y = 0; y < png.getHeight(); y++) {
				for (int x = 0; x < png.getWidth(); x++) {
					if (png.getPixel(x, y) != Color.BLUE) {
						top = Math.min(top, y);
						bottom = y;
					}
				}
			}
			// 5 m of line in 5 + 2 * 1 m of height.
			assertEquals(5.0 / 7, (bottom - top) / (double) png.getHeight(), 0.02);
		} finally {
			ShareTest.paid(false);
		}
	}

	/**
	 * Fetches the preference by key and passes the value to its change listener. The listener's
	 * boolean answer is ignored, so a rejection shows only through side effects such as a toast. A
	 * missing key or listener throws NullPointerException.
	 */
	private static void change(SettingsActivity screen, String key, Object value) {
		Preference p = screen.findPreference(key);
		p.getOnPreferenceChangeListener().onPreferenceChange(p, value);
	}
}
