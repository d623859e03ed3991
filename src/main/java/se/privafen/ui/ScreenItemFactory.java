package se.privafen.ui;

import java.util.List;

import se.privafen.what.Arc;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;

/**
 * Builds the screen item of a board item. Coordinates and sizes are in board units. Between
 * startCreatingScreenItem(holder) and doneCreatingScreenItem(holder) every create call adds to the
 * holder's new screen item; done sets it on the holder with setScreenItem. Start and done may nest.
 */
public interface ScreenItemFactory {

  void startCreatingScreenItem(BoardItem holder);

  void doneCreatingScreenItem(BoardItem holder);

  /**
   * Width of the text in board units when drawn with the brush in this context.
   */
  double measureTextWidthDraw(ContextDraw c, BrushText brush, String text);

  void createLine(ContextDraw c, Point p0, Point p1, BrushLine brush);

  void createCircle(ContextDraw c, Point center, double radius, BrushLine brush);

  /**
   * Angles in radians, counter-clockwise.
   */
  void createArc(ContextDraw c, Point center, double radius, double startAngle, double sweepAngle, BrushLine brush);

  void createArc(ContextDraw c, Arc arc, BrushLine brush);

  /**
   * Ellipse with radius radiusY, radiusX = radius * stretchFactorXY, its x axis turned
   * stretchAngle; angles in radians. Null start and sweep draw the complete ellipse.
   */
  void createEllipse(ContextDraw c, Point center, double radius, double stretchFactorXY, double stretchAngle,
      Double startAngle, Double sweepAngle, BrushLine brush);

  /**
   * Closed polygon.
   */
  void createArea(ContextDraw c, List<Point> points, BrushLine brush);

  /**
   * Text written along the line from p0 to p1, starting at p0.
   */
  void createTextOnLine(ContextDraw c, Point p0, Point p1, String text, BrushText brush);

  /**
   * A screen item of its own with a marker at each point, drawn at a fixed size on screen.
   */
  BoardItem.ScreenItem createSelectPoints(ContextDraw c, List<Point> points);
}
