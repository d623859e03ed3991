/*
 * Walks the board once and streams DXF code and value pairs straight to the writer: a header
 * naming the release, a line-type table and a layer table built from the board's layers, then an
 * entity section where each item is broken into points, lines, arcs, polylines and texts. writeDxf
 * owns the writer and closes it even when writing fails. Measurements and room areas become text
 * through the container's unit settings, and text heights depend on a diagonal taken once when the
 * exporter is made.
 */
package se.privafen.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import se.privafen.ctrl.InteractionSettings;
import se.privafen.ui.RgbColor;
import se.privafen.what.Angle;
import se.privafen.what.Arc;
import se.privafen.what.Area;
import se.privafen.what.Block;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Circle;
import se.privafen.what.Distance;
import se.privafen.what.Ellipse;
import se.privafen.what.Layer;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Text;
import se.privafen.what.TextArrow;
import se.privafen.what.fp.RoomArea;
import se.privafen.what.fp.WallItem;
import se.privafen.what.fp.Window;

/**
 * Writes a board as an AutoCAD DXF text file (release 12, readable by every DXF reader): a layer
 * table with one layer per board layer, and each item as the entities that draw it. Board units
 * (meters) are written as drawing units; y points up in both.
 */
public class DxfExport {
	/**
	 * Segments for a full turn; a partial ellipse gets its share, for example a quarter turn gives
	 * 18.
	 */
	private static final int ELLIPSE_SEGMENTS = 72;

	private final Board board;
	private final Writer w;
	/**
	 * Taken once from the box around all items and used only to scale relative text heights.
	 */
	private final double diagonal;

	private DxfExport(Board board, Writer w) {
		this.board = board;
		this.w = w;
		this.diagonal = board.getBoardItems().getDimensionSurroundingAllItems().getDiagonal();
	}

	public static void writeDxf(Board board, File file) throws IOException {
		// Item texts are escaped to ASCII by dxfText; layer names go through this encoding as they
		// are.
		Writer w = new OutputStreamWriter(new FileOutputStream(file), "windows-1252");
		try {
			new DxfExport(board, w).write();
		} finally {
			w.close();
		}
	}

	private void write() throws IOException {
		// The sections must come in this order and end with EOF; layers are named in the table
		// before entities refer to them.
		pair(0, "SECTION");
		pair(2, "HEADER");
		pair(9, "$ACADVER");
		pair(1, "AC1009");
		pair(0, "ENDSEC");

		pair(0, "SECTION");
		pair(2, "TABLES");
		pair(0, "TABLE");
		// A single continuous line type, which every layer below refers to by name.
		pair(2, "LTYPE");
		pair(70, 1);
		pair(0, "LTYPE");
		pair(2, "CONTINUOUS");
		pair(70, 0);
		pair(3, "Solid line");
		pair(72, 65);
		pair(73, 0);
		pair(40, 0.0);
		pair(0, "ENDTAB");
		List<Layer> layers = board.getLayerHandler().getLayers();
		pair(0, "TABLE");
		pair(2, "LAYER");
		// The count written here equals the number of layer entries that follow.
		pair(70, layers.size());
		for (Layer layer : layers) {
			pair(0, "LAYER");
			pair(2, layerName(layer));
			pair(70, 0);
			pair(62, aciColor(layer.getRgbColor()));
			pair(6, "CONTINUOUS");
		}
		pair(0, "ENDTAB");
		pair(0, "ENDSEC");

		pair(0, "SECTION");
		pair(2, "ENTITIES");
		// Entities are written in the board's item order.
		for (BoardItem item : board.getBoardItems().getItems()) {
			writeItem(item);
		}
		pair(0, "ENDSEC");
		pair(0, "EOF");
	}

	private void writeItem(BoardItem item) throws IOException {
		Layer layer = item.getLayer();
		// The first matching branch wins, so WallItem is tested before Line; an item that matches
		// no branch writes nothing.
		if (item instanceof Point) {
			Point p = (Point) item;
			entity("POINT", layer);
			xy(10, p);
		} else if (item instanceof WallItem) {
			writeWallItem((WallItem) item);
		} else if (item instanceof Line) {
			Line l = (Line) item;
			line(layer, l.getP0(), l.getP1());
		} else if (item instanceof Circle) {
			Circle c = (Circle) item;
			entity("CIRCLE", layer);
			xy(10, c.getCenter());
			pair(40, c.getRadius());
		} else if (item instanceof Arc) {
			Arc a = (Arc) item;
			arc(layer, a.getCenter(), a.getRadius(), a.getStartAngle(), a.getSweepAngle());
			if (a.isFilled()) {
				// A filled arc is drawn as a pie: closed through the centre.
				line(layer, a.getCenter(), onCircle(a.getCenter(), a.getRadius(), a.getStartAngle()));
				line(layer, a.getCenter(), onCircle(a.getCenter(), a.getRadius(), a.getStartAngle() + a.getSweepAngle()));
			}
		} else if (item instanceof Ellipse) {
			writeEllipse((Ellipse) item);
		} else if (item instanceof Distance) {
			writeDistance((Distance) item);
		} else if (item instanceof Angle) {
			writeAngle((Angle) item);
		} else if (item instanceof TextArrow) {
			TextArrow ta = (TextArrow) item;
			Point head = ta.getPointArrawHead();
			Point tail = ta.getPointText();
			line(layer, tail, head);
			// Points from head back to tail; each barb is that direction turned by plus or minus a
			// sixteenth of a turn (22.5 degrees) and cut to 0.6 text heights.
			Point back = tail.newSubtract(head);
			// Head and tail on the same spot give no direction, so only the barbs are skipped; the
			// line and text are still written.
			if (back.getLength() > 0) {
				double size = textHeight(layer) * 0.6;
				line(layer, head, head.newAdd(back.newRotate(Math.PI / 8).newLength(size)));
				line(layer, head, head.newAdd(back.newRotate(-Math.PI / 8).newLength(size)));
			}
			text(layer, tail, ta.getText(), 0.0, Text.ALIGN_LEFT);
		} else if (item instanceof Text) {
			Text t = (Text) item;
			text(layer, t.getPoint(), t.getText(), t.getAngle(), t.getAlignment());
		} else if (item instanceof Area) {
			polyline(layer, ((Area) item).getPoints(), true);
		} else if (item instanceof Block) {
			// Each block member is written through the same dispatch and keeps its own layer.
			for (BoardItem blockItem : ((Block) item).getBlockItems()) {
				writeItem(blockItem);
			}
		} else if (item instanceof RoomArea) {
			writeRoomArea((RoomArea) item);
		}
	}

	/**
	 * The outline of the wall item: the left face, then the right face back. Joined ends use the
	 * corners the wall ends computed, so walls meet as on screen.
	 */
	private void writeWallItem(WallItem wall) throws IOException {
		Point p0 = wall.getP0();
		Point p1 = wall.getP1();
		// A quarter turn counter-clockwise points to the left of p0 to p1 with y up; for p0 (0,0),
		// p1 (2,0) it is (0,2).
		Point left = p1.newSubtract(p0).newRotate(Math.PI / 2);
		// A zero-length wall has no direction to offset from, so it is skipped.
		if (left.getLength() == 0) {
			return;
		}
		Point l0 = p0.newAdd(left.newLength(wall.getWidthLeft()));
		Point l1 = p1.newAdd(left.newLength(wall.getWidthLeft()));
		// A negative length along the left normal places the right face on the other side.
		Point r0 = p0.newAdd(left.newLength(-wall.getWidthRight()));
		Point r1 = p1.newAdd(left.newLength(-wall.getWidthRight()));
		if (wall.getEnd0() != null) {
			l0 = wall.getEnd0().left;
			r0 = wall.getEnd0().right;
		}
		if (wall.getEnd1() != null) {
			l1 = wall.getEnd1().left;
			r1 = wall.getEnd1().right;
		}
		// Left face forward, then right face backward, so the closed outline does not cross
		// itself.
		List<Point> outline = new ArrayList<Point>();
		outline.add(l0);
		outline.add(l1);
		outline.add(r1);
		outline.add(r0);
		polyline(wall.getLayer(), outline, true);
		if (wall instanceof Window) {
			// Windows also get their centre line.
			line(wall.getLayer(), p0, p1);
		}
	}

	/**
	 * The outline as a polyline, through the points the ellipse puts at its arc space angles.
	 */
	private void writeEllipse(Ellipse e) throws IOException {
		double start = 0;
		double sweep = 2 * Math.PI;
		// A complete ellipse always uses the full turn from 0, whatever angles it holds.
		if (!e.isComplete()) {
			start = e.getStartArcSpaceAngle();
			sweep = e.getSweepArcSpaceAngle();
		}
		// Example: sweep of pi gives ceil(72 * 0.5) = 36; max keeps at least two segments for very
		// small sweeps.
		int n = Math.max(2, (int) Math.ceil(ELLIPSE_SEGMENTS * Math.abs(sweep) / (2 * Math.PI)));
		List<Point> points = new ArrayList<Point>();
		// Complete: n points, and the closed polyline joins back to the start; open: n + 1 so the
		// last point falls at start + sweep.
		for (int i = 0; i < (e.isComplete() ? n : n + 1); i++) {
			points.add(e.pointAt(start + sweep * i / n));
		}
		polyline(e.getLayer(), points, e.isComplete());
	}

	/**
	 * The measured line (horizontal, vertical or aligned by type) with its length as text above
	 * the middle.
	 */
	private void writeDistance(Distance d) throws IOException {
		Point p1 = d.getP1();
		Point p2 = d.getP2();
		// The second point is projected onto the measured axis, so the line and the length match
		// the distance type.
		if (d.getType() == Distance.TYPE_HORIZONTAL) {
			p2 = new Point(p2.x(), p1.y());
		} else if (d.getType() == Distance.TYPE_VERTICAL) {
			p2 = new Point(p1.x(), p2.y());
		}
		line(d.getLayer(), p1, p2);
		Point dir = p2.newSubtract(p1);
		double angle = dir.getLength() > 0 ? dir.getAngle() : 0.0;
		// Angles in (pi/2, 3pi/2] turn half a turn so the text does not read upside down; a line
		// pointing along angle pi gets its text at 2pi.
		if (angle > Math.PI / 2 && angle <= 3 * Math.PI / 2) {
			angle += Math.PI;
		}
		String value = settings().getLengthType().convertFromMeterToType(p1.distance(p2));
		// The offset of 0.3 text heights is turned with the text, so it sits beside the line at
		// its middle.
		Point at = p1.newMidPoint(p2).newAdd(new Point(0, textHeight(d.getLayer()) * 0.3).newRotate(angle));
		text(d.getLayer(), at, value, angle, Text.ALIGN_CENTER);
	}

	/**
	 * The arc through the select point between the two legs, and the angle as text at the select
	 * point.
	 */
	private void writeAngle(Angle a) throws IOException {
		Point c = a.getCenter();
		double a1 = a.getP1().newSubtract(c).getAngle();
		double a2 = a.getP2().newSubtract(c).getAngle();
		double as = a.getSelect().newSubtract(c).getAngle();
		// The counter-clockwise sweep from the first leg to the second, in [0, 2pi).
		double sweep = positive(a2 - a1);
		double start = a1;
		// When the select point lies outside that sweep, the other side is drawn: for legs at 0
		// and pi/2 and a select point at pi, start becomes pi/2 and sweep 3pi/2.
		if (positive(as - a1) > sweep) {
			start = a2;
			sweep = 2 * Math.PI - sweep;
		}
		// The arc passes through the select point, its radius being that point's distance from the
		// centre.
		arc(a.getLayer(), c, a.getSelect().distance(c), start, sweep);
		text(a.getLayer(), a.getSelect(), settings().getDegreeType().convertFromRadianToType(sweep), 0.0, Text.ALIGN_LEFT);
	}

	private void writeRoomArea(RoomArea room) throws IOException {
		// Without an area only the texts are written.
		if (room.getArea() != null) {
			polyline(room.getLayerBackground(), room.getArea().getPoints(), true);
		}
		Text name = room.getText();
		text(room.getLayerText(), name.getPoint(), name.getText(), 0.0, name.getAlignment());
		// A negative computed area is not written.
		if (room.getShowComputedArea() && room.getComputedAreaNumber() >= 0) {
			// Placed 1.2 text heights below the name, with the same alignment.
			Point p = name.getPoint().newAdd(new Point(0, -textHeight(room.getLayerText()) * 1.2));
			text(room.getLayerText(), p,
					settings().getLengthType().convertFromSquareMeterToType(room.getComputedAreaNumber()), 0.0,
					name.getAlignment());
		}
	}

	// ----- Entities

	private void entity(String type, Layer layer) throws IOException {
		pair(0, type);
		// Items without a layer go to layer "0", which every DXF drawing has.
		pair(8, layer == null ? "0" : layerName(layer));
	}

	private void line(Layer layer, Point p0, Point p1) throws IOException {
		entity("LINE", layer);
		xy(10, p0);
		xy(11, p1);
	}

	/**
	 * Angles in radians, counter-clockwise; a negative sweep is written as the same arc from its
	 * other end, since DXF arcs always run counter-clockwise.
	 */
	private void arc(Layer layer, Point center, double radius, double start, double sweep) throws IOException {
		// Example: start 90 degrees, sweep -30 degrees becomes start 60, sweep 30, the same arc.
		if (sweep < 0) {
			start = start + sweep;
			sweep = -sweep;
		}
		entity("ARC", layer);
		xy(10, center);
		pair(40, radius);
		pair(50, Math.toDegrees(start));
		pair(51, Math.toDegrees(start + sweep));
	}

	private void polyline(Layer layer, List<Point> points, boolean closed) throws IOException {
		entity("POLYLINE", layer);
		// The header carries a zero point and the closed flag; the vertex entities follow and
		// SEQEND ends them.
		pair(66, 1);
		pair(10, 0.0);
		pair(20, 0.0);
		pair(30, 0.0);
		pair(70, closed ? 1 : 0);
		for (Point p : points) {
			entity("VERTEX", layer);
			xy(10, p);
		}
		entity("SEQEND", layer);
	}

	/**
	 * Alignment as Text has it: -1 left, 0 center, 1 right.
	 */
	private void text(Layer layer, Point p, String text, double angle, int alignment) throws IOException {
		entity("TEXT", layer);
		xy(10, p);
		// Height is taken from the layer, so texts on one layer share a size.
		pair(40, textHeight(layer));
		pair(1, dxfText(text));
		// Zero rotation is left out of the entity.
		if (angle != 0.0) {
			pair(50, Math.toDegrees(angle));
		}
		// Centre and right alignment write 1 or 2 under code 72 and repeat the point under 11, so
		// the same point is used for both.
		if (alignment != Text.ALIGN_LEFT) {
			pair(72, alignment == Text.ALIGN_CENTER ? 1 : 2);
			xy(11, p);
		}
	}

	// ----- Helpers

	private InteractionSettings settings() {
		return board.getContainer().getInteractionSettings();
	}

	/**
	 * A relative text height is a fraction of the diagonal of all items, as on screen.
	 */
	private double textHeight(Layer layer) {
		if (layer == null) {
			// Without a layer, 2 percent of the diagonal; an empty diagonal counts as 1.
			return 0.02 * (diagonal > 0 ? diagonal : 1);
		}
		double h = layer.getTextHeight();
		if (layer.isTextHeightIsRelative()) {
			// Example: relative height 0.02 on a diagonal of 10 gives 0.2.
			h = h * (diagonal > 0 ? diagonal : 1);
		}
		return h;
	}

	private static Point onCircle(Point center, double radius, double angle) {
		return center.newAdd(new Point(radius * Math.cos(angle), radius * Math.sin(angle)));
	}

	private static double positive(double angle) {
		// Java's % keeps the sign of the dividend, so -pi/2 stays -pi/2 and is then shifted to
		// 3pi/2.
		double a = angle % (2 * Math.PI);
		return a < 0 ? a + 2 * Math.PI : a;
	}

	/**
	 * DXF names may not hold < > / \ " : ; ? * | = or `.
	 */
	private static String layerName(Layer layer) {
		// Example: a layer named "A/B" is written as "A_B".
		return layer.getName().replaceAll("[<>/\\\\\":;?*|=`]", "_");
	}

	/**
	 * Characters outside ASCII are written as \U+XXXX, which DXF readers turn back.
	 */
	private static String dxfText(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Line breaks become spaces so a text entity stays one line.
			if (c == '\n' || c == '\r') {
				sb.append(' ');
			} else if (c < 32 || c > 126) {
				// Control characters and characters above 126 are escaped with four hex digits; é
				// (0xE9) becomes \U+00E9.
				sb.append(String.format(Locale.ROOT, "\\U+%04X", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Each row holds an index followed by the red, green and blue it is compared against.
	 */
	private static final int[][] ACI = { { 1, 255, 0, 0 }, { 2, 255, 255, 0 }, { 3, 0, 255, 0 }, { 4, 0, 255, 255 },
			{ 5, 0, 0, 255 }, { 6, 255, 0, 255 }, { 8, 128, 128, 128 }, { 9, 192, 192, 192 }, { 7, 0, 0, 0 },
			{ 7, 255, 255, 255 } };

	/**
	 * The nearest standard AutoCAD colour index; black and white both give 7, which readers show
	 * against their background.
	 */
	private static int aciColor(RgbColor c) {
		// Any first row beats MAX_VALUE; with the strict comparison an equal distance keeps the
		// earlier row.
		int best = 7;
		double bestDistance = Double.MAX_VALUE;
		for (int[] aci : ACI) {
			// Components are multiplied by 255 to match the table's scale.
			double dr = c.getRed() * 255 - aci[1];
			double dg = c.getGreen() * 255 - aci[2];
			double db = c.getBlue() * 255 - aci[3];
			double d = dr * dr + dg * dg + db * db;
			if (d < bestDistance) {
				bestDistance = d;
				best = aci[0];
			}
		}
		return best;
	}

	private void xy(int code, Point p) throws IOException {
		// Codes come in tens: 10, 20 and 30 for a point written under 10; z is always zero.
		pair(code, p.x());
		pair(code + 10, p.y());
		pair(code + 20, 0.0);
	}

	private void pair(int code, String value) throws IOException {
		w.write(Integer.toString(code));
		// Each code and value goes on its own CRLF-ended line.
		w.write("\r\n");
		w.write(value);
		w.write("\r\n");
	}

	private void pair(int code, int value) throws IOException {
		pair(code, Integer.toString(value));
	}

	private void pair(int code, double value) throws IOException {
		// Locale.ROOT keeps a period as decimal separator in any locale; six decimals keep meters
		// to a micrometer.
		pair(code, String.format(Locale.ROOT, "%.6f", value));
	}
}
