/*
 * Works as a view when there is no screen: every draw and canvas call does nothing, paints are
 * null, and text widths come from the estimate in ScreenItem. The screen item factory of the base
 * class still works, so board items get their screen items built even though nothing is shown.
 */
package se.privafen.ctrl;

import se.privafen.ui.Brush;
import se.privafen.ui.BrushLine;
import se.privafen.ui.BrushText;
import se.privafen.ui.ScreenItem;
import se.privafen.what.Rectangle;

/**
 * A view without a screen: it builds screen items and measures text (estimated), and draws
 * nothing. Used when a board is loaded without a view.
 */
public class ViewAndWindowLoader extends ViewAndWindow {

  public ViewAndWindowLoader(Container container) {
    // Sizes below zero make the base class treat the view as absent, so the board-to-view scale is
    // 1.0, the offsets are 0 and the visible window is the stored board window unchanged.
    super(container, -1.0F, -1.0F);
  }

  @Override
  public Object createPaint(Brush brush) {
    return null;
  }

  @Override
  public boolean shouldGridBeDrawn() {
    return false;
  }

  @Override
  public double measureTextWidthScreen(BrushText brush, String text) {
    // Uses the intermediate height of the brush rather than a screen height, with the same
    // per-character estimate as measureTextWidthDraw.
    return ScreenItem.estimateTextWidth(brush.getHeightIntermediate(), text);
  }

  // Nothing is drawn without a screen.

  @Override
  public void drawLine(float x1, float y1, float x2, float y2, BrushLine brush) {
  }

  @Override
  public void drawCircle(float x, float y, float r, BrushLine brush) {
  }

  @Override
  public void drawArc(float x, float y, float r, float startAngle, float sweepAngle, BrushLine brush) {
  }

  @Override
  public void drawArc(float x, float y, float r, float startAngle, float sweepAngle, BrushLine brush,
      boolean isFilled) {
  }

  @Override
  public void drawEllipse(float xCenter, float yCenter, float radius, float stretchFactorXY, float stretchAngle,
      float startAngle, float sweepAngle, BrushLine brush) {
  }

  @Override
  public void drawBox(Rectangle rec, BrushLine brush) {
  }

  @Override
  public void drawArea(float[] x, float[] y, BrushLine brush) {
  }

  @Override
  public void drawText(float x, float y, String text, BrushText brush) {
  }

  @Override
  public void drawTextOnLine(float x1, float y1, float x2, float y2, float offset, String text, BrushText brush) {
  }

  @Override
  public float drawTextBox(String text, float x, float yTop, float width, BrushText brush) {
    // A text box takes no height: the returned bottom equals the given top, so callers stacking
    // boxes keep the same y.
    return yTop;
  }

  /**
   * With these four canvas calls empty, setupScreenCanvasForBoardItems still sets its flag and
   * resetScreenCanvas clears it, so their pairing holds without any transform.
   */
  @Override
  public void pushAndSaveMatrix() {
  }

  @Override
  public void popAndRestoreMatrix() {
  }

  @Override
  public void scaleScreenCanvas(float scale) {
  }

  @Override
  public void translateScreenCanvas(float x, float y) {
  }
}
