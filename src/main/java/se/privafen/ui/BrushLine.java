package se.privafen.ui;

import se.privafen.what.LineType;

/**
 * Line and fill brush. Width and pattern length are in the units of the coordinates drawn with
 * it: board units for board items, dots or icon units on screen. A width of 0 is one dot wide.
 */
public class BrushLine extends Brush {

  /**
   * Pattern period used when none is given, in units of the width (at least one unit wide).
   */
  private static final double DEFAULT_PATTERN_LENGTH_IN_WIDTHS = 12.0;

  private final double width;
  private final LineType lineType;
  private final Float patternLength;
  private final boolean stroke;
  private final boolean fill;

  /**
   * A filled brush without outline.
   */
  public BrushLine(RgbColor rgbColor) {
    this(rgbColor, 0.0, LineType.LINE_TYPE_CONTINUOUS, null, false, true);
  }

  public BrushLine(RgbColor rgbColor, double width, LineType lineType, Float patternLength) {
    this(rgbColor, width, lineType, patternLength, true, false);
  }

  public BrushLine(RgbColor rgbColor, double width, LineType lineType, Float patternLength, boolean stroke,
      boolean fill) {
    super(rgbColor);
    this.width = width;
    this.lineType = lineType;
    this.patternLength = patternLength;
    this.stroke = stroke;
    this.fill = fill;
  }

  public double getWidthIntermediate() {
    return width * getIntermediateScale();
  }

  /**
   * The dash array of the line type, one period long, or null for a continuous line.
   */
  public float[] getPatternIntermediate() {
    float[] relative = lineType == null ? null : lineType.getPattern();
    if (relative == null || relative.length < 2) {
      return null;
    }
    double period;
    if (patternLength != null && patternLength > 0) {
      period = patternLength * getIntermediateScale();
    } else {
      period = Math.max(getWidthIntermediate(), 1.0) * DEFAULT_PATTERN_LENGTH_IN_WIDTHS;
    }
    float[] pattern = new float[relative.length];
    for (int i = 0; i < relative.length; i++) {
      pattern[i] = (float) Math.max(relative[i] * period, 0.5);
    }
    return pattern;
  }

  public boolean isStroke() {
    return stroke;
  }

  public boolean isFill() {
    return fill;
  }
}
