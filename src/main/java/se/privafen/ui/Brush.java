package se.privafen.ui;

import se.privafen.ctrl.ViewAndWindow;

/**
 * A colour and the sizes to draw with. The platform paint is created by the view and kept until
 * the brush changes.
 */
public abstract class Brush {

  private final RgbColor rgbColor;
  private Object paint = null;
  private ViewAndWindow paintView = null;
  private double intermediateScale = 1.0;

  protected Brush(RgbColor rgbColor) {
    this.rgbColor = rgbColor;
  }

  public RgbColor getRgbColor() {
    return rgbColor;
  }

  public Object getPaint(ViewAndWindow vw) {
    if (paint == null || paintView != vw) {
      paint = vw.createPaint(this);
      paintView = vw;
    }
    return paint;
  }

  protected void resetPaint() {
    paint = null;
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

  protected double getIntermediateScale() {
    return intermediateScale;
  }
}
