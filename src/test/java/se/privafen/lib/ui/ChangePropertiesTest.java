package se.privafen.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import se.privafen.ctrl.InteractionDraw;
import se.privafen.what.BoardItem;
import se.privafen.what.Circle;
import se.privafen.what.Layer;
import se.privafen.what.Line;
import se.privafen.what.Point;

/**
 * Change Properties as a user runs it: the item selected, its button, a value changed in the
 * property dialog built from the item's tag, Change; then Undo.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePropertiesTest {

	private static void collect(View v, List<View> out) {
		out.add(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** Presses the button, then returns the fields of the property dialog, the Change button last. */
	private static List<View> open(AppHarness h) {
		h.press("Change Properties");
		List<View> views = new ArrayList<View>(), fields = new ArrayList<View>();
		collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
		for (View v : views) {
			if (v instanceof EditText || v instanceof Spinner || v instanceof Button) {
				fields.add(v);
			}
		}
		return fields;
	}

	private static void change(List<View> fields) {
		fields.get(fields.size() - 1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void radiusAndLayerChangeAndUndo() throws Exception {
		AppHarness h = AppHarness.start();
		InteractionDraw d = h.draw.getInteractionDraw();
		List<BoardItem> items = d.getBoard().getBoardItems().getItems();
		Layer draw = d.getBoard().getLayerHandler().getLayerDraw();
		d.getBoard().getBoardItems().addItem(d.newContextPerform(null), new Circle(new Point(2, 2), 1, draw));
		d.getBoard().getBoardItems().addItem(d.newContextPerform(null), new Line(new Point(5, 0), new Point(7, 0), draw));
		// A double touch on the centre selects the circle; its fields: Layer, Radius, the centre's X and Y.
		h.tap(2.0, 2.0);
		h.tap(2.0, 2.0);
		List<View> fields = open(h);
		((EditText) fields.get(1)).setText("2.5");
		change(fields);
		assertEquals(2.5, ((Circle) items.get(0)).getRadius(), 1e-9);
		h.press("Undo");
		assertEquals(1, ((Circle) items.get(0)).getRadius(), 1e-9);

		h.press("Clear Selection");
		h.tap(6.0, 0.0);
		fields = open(h);
		((Spinner) fields.get(0)).setSelection(d.getBoard().getLayerHandler().getLayers().indexOf(
				d.getBoard().getLayerHandler().getLayer("Construction")));
		shadowOf(Looper.getMainLooper()).idle();
		change(fields);
		assertEquals("Construction", items.get(1).getLayer().getName());
		h.press("Undo");
		assertEquals("Draw", items.get(1).getLayer().getName());
	}
}
