/*
 * Declares the drawing calls of a canvas: lines, circles, arcs, ellipses, boxes, filled areas and
 * texts, each with a line or text brush, plus text measuring and calls that save, restore, scale
 * and translate the coordinates of later calls.
 */
package se.privafen.ui;

import se.privafen.what.Rectangle;

/**
 * Drawing primitives in the canvas' current coordinates (screen dots unless the matrix is
 * changed). Angles are in degrees, counter-clockwise from three o'clock.
 */
public interface CanvasScreen {

  void drawLine(float x1, float y1, float x2, float y2, BrushLine brush);

  void drawCircle(float x, float y, float r, BrushLine brush);

  void drawArc(float x, float y, float r, float startAngle, float sweepAngle, BrushLine brush);

  /**
   * ScreenItem passes the brush's fill flag as isFilled.
   */
  void drawArc(float x, float y, float r, float startAngle, float sweepAngle, BrushLine brush, boolean isFilled);

  void drawEllipse(float xCenter, float yCenter, float radius, float stretchFactorXY, float stretchAngle,
      float startAngle, float sweepAngle, BrushLine brush);

  void drawBox(Rectangle rec, BrushLine brush);

  void drawArea(float[] x, float[] y, BrushLine brush);

  void drawText(float x, float y, String text, BrushText brush);

  void drawTextOnLine(float x1, float y1, float x2, float y2, float offset, String text, BrushText brush);

  /**
   * Returns the y below the wrapped text; the help panel feeds it back as the next row's yTop.
   */
  float drawTextBox(String text, float x, float yTop, float width, BrushText brush);

  double measureTextWidthScreen(BrushText brush, String text);

  void pushAndSaveMatrix();

  void popAndRestoreMatrix();

  void scaleScreenCanvas(float scale);

  void translateScreenCanvas(float x, float y);
}
