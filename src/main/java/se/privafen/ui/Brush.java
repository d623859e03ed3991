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
}
