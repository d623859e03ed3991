package se.privafen.ui;

/**
 * Text brush. The height is in the units of the coordinates drawn with it: board units for board
 * items, dots for screen text.
 */
public class BrushText extends Brush {

  private final double heightDraw;
  private double intermediateScale = 1.0;

  public BrushText(RgbColor rgbColor, double heightDraw) {
    super(rgbColor);
    this.heightDraw = heightDraw;
  }

  /**
   * Uses the intermediate scale of the context, board units times the scale give intermediate
   * units.
   */
  public void setIntermediate(ContextDraw c) {
    setIntermediateScale(c.intermediateScale());
  }

  public void setIntermediateScale(double scale) {
    if (scale != intermediateScale) {
      intermediateScale = scale;
      resetPaint();
    }
  }

  public double getHeightDraw() {
    return heightDraw;
  }

  public double getHeightIntermediate() {
    return heightDraw * intermediateScale;
  }
}
