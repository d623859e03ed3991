/*
 * Draws a wall opening as only the two short lines across its wall ends, leaving the span between
 * them empty; the ends arrive as WallEnd pairs and every line uses one brush through the inherited
 * line helper.
 */
package se.privafen.what.fp;

import se.privafen.ui.BrushLine;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ScreenItemFactory;
import se.privafen.what.Layer;
import se.privafen.what.Point;

/**
 * An opening in a wall, drawn as the two wall ends beside it.
 */
public class WallOpening extends WallItem {

	public static final String TAG_ID = "WallOpening";

	public WallOpening(Point p0, Point p1, double widthLeft, double widthRight, Layer layer) {
		super(p0, p1, widthLeft, widthRight, layer);
	}

	@Override
	public WallItem newWallItem(Point p0, Point p1, double widthLeft, double widthRight, Layer layer, WallItem template) {
		// The template argument is not used: the new opening gets only the given points, widths
		// and layer.
		return new WallOpening(p0, p1, widthLeft, widthRight, layer);
	}

	@Override
	public String getTagId() {
		return TAG_ID;
	}

	@Override
	protected void createWallItemScreenItem(ContextDraw c, ScreenItemFactory sif, boolean selected, WallEnd e0,
			WallEnd e1) {
		BrushLine b = c.newBrushLine(getLayer(), selected);
		line(c, sif, e0.left, e0.right, b);
		line(c, sif, e1.left, e1.right, b);
	}
}
