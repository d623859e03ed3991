package se.privafen.what;

import java.util.ArrayList;
import java.util.List;

/**
 * Named line types. The pattern is one period of dashes and gaps, each entry a fraction of the
 * period: dash, gap, dash, gap, ... A continuous line has no pattern.
 */
public class LineType {

	public static final LineType LINE_TYPE_CONTINUOUS = new LineType(0, "Continuous", null);
	public static final LineType LINE_TYPE_DASHED = new LineType(1, "Dashed", new float[] { 0.6f, 0.4f });
	public static final LineType LINE_TYPE_DOTTED = new LineType(2, "Dotted", new float[] { 0.2f, 0.8f });
	public static final LineType LINE_TYPE_DASH_DOT = new LineType(3, "Dash Dot", new float[] { 0.5f, 0.2f, 0.1f, 0.2f });
	/**
	 * A long dash followed by two short ones.
	 */
	public static final LineType LINE_TYPE_CUTTING_PLANE = new LineType(4, "Cutting Plane", new float[] { 0.5f, 0.1f,
			0.1f, 0.1f, 0.1f, 0.1f });

	private static final LineType[] LINE_TYPES = { LINE_TYPE_CONTINUOUS, LINE_TYPE_DASHED, LINE_TYPE_DOTTED,
			LINE_TYPE_DASH_DOT, LINE_TYPE_CUTTING_PLANE };

	private final int id;
	private final String name;
	private final float[] pattern;

	private LineType(int id, String name, float[] pattern) {
		this.id = id;
		this.name = name;
		this.pattern = pattern;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Fractions of one period, or null for a continuous line.
	 */
	public float[] getPattern() {
		return pattern == null ? null : pattern.clone();
	}

	/**
	 * An unknown id gives a continuous line.
	 */
	public static LineType getLineType(int id) {
		for (LineType t : LINE_TYPES) {
			if (t.id == id) {
				return t;
			}
		}
		return LINE_TYPE_CONTINUOUS;
	}

	/**
	 * Lookup by the name getLineTypeNames lists; an unknown name gives null.
	 */
	public static LineType getLineType(String name) {
		for (LineType t : LINE_TYPES) {
			if (t.name.equals(name)) {
				return t;
			}
		}
		return null;
	}

	public static String[] getLineTypeNames() {
		List<String> names = new ArrayList<String>();
		for (LineType t : LINE_TYPES) {
			names.add(t.name);
		}
		return names.toArray(new String[names.size()]);
	}
}
