package se.privafen.ui;

/**
 * Text brush. The height is in the units of the coordinates drawn with it: board units for board
 * items, dots for screen text.
 */
public class BrushText extends Brush {

  private final double heightDraw;

  public BrushText(RgbColor rgbColor, double heightDraw) {
    super(rgbColor);
    this.heightDraw = heightDraw;
  }

  public double getHeightDraw() {
    return heightDraw;
  }

  public double getHeightIntermediate() {
    return heightDraw * getIntermediateScale();
  }
}
