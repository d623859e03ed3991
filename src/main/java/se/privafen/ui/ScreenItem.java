package se.privafen.ui;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;

/**
 * What a board item looks like on screen: lines, arcs, areas, texts and select points in board
 * coordinates with their brushes. It is drawn in the intermediate coordinates of the view's board
 * canvas: board x times the intermediate scale, and board y times minus the scale.
 */
public class ScreenItem implements BoardItem.ScreenItem {

  abstract static class Part {
    final Brush brush;
    final boolean selectPoint;

    Part(Brush brush, boolean selectPoint) {
      this.brush = brush;
      this.selectPoint = selectPoint;
    }

    abstract void draw(ViewAndWindow vw, double k, double selectRadius);
  }

  static class PartLine extends Part {
    final double x0, y0, x1, y1;

    PartLine(double x0, double y0, double x1, double y1, BrushLine brush) {
      super(brush, false);
      this.x0 = x0;
      this.y0 = y0;
      this.x1 = x1;
      this.y1 = y1;
    }

    @Override
    void draw(ViewAndWindow vw, double k, double selectRadius) {
      vw.drawLine((float) (x0 * k), (float) (-y0 * k), (float) (x1 * k), (float) (-y1 * k), (BrushLine) brush);
    }
  }

  static class PartCircle extends Part {
    final double x, y, r;

    PartCircle(double x, double y, double r, BrushLine brush, boolean selectPoint) {
      super(brush, selectPoint);
      this.x = x;
      this.y = y;
      this.r = r;
    }

    @Override
    void draw(ViewAndWindow vw, double k, double selectRadius) {
      double radius = selectPoint ? selectRadius : r * k;
      vw.drawCircle((float) (x * k), (float) (-y * k), (float) radius, (BrushLine) brush);
    }
  }

  static class PartEllipse extends Part {
    final double x, y, r, stretch, stretchAngle, start, sweep;
    final boolean arc;

    /**
     * An arc is an ellipse with stretch 1 drawn with drawArc. Angles in degrees.
     */
    PartEllipse(double x, double y, double r, double stretch, double stretchAngle, double start, double sweep,
        boolean arc, BrushLine brush) {
      super(brush, false);
      this.x = x;
      this.y = y;
      this.r = r;
      this.stretch = stretch;
      this.stretchAngle = stretchAngle;
      this.start = start;
      this.sweep = sweep;
      this.arc = arc;
    }

    @Override
    void draw(ViewAndWindow vw, double k, double selectRadius) {
      BrushLine b = (BrushLine) brush;
      if (arc) {
        vw.drawArc((float) (x * k), (float) (-y * k), (float) (r * k), (float) start, (float) sweep, b, b.isFill());
      } else {
        vw.drawEllipse((float) (x * k), (float) (-y * k), (float) (r * k), (float) stretch, (float) stretchAngle,
            (float) start, (float) sweep, b);
      }
    }
  }

  static class PartArea extends Part {
    final double[] x, y;

    PartArea(double[] x, double[] y, BrushLine brush) {
      super(brush, false);
      this.x = x;
      this.y = y;
    }

    @Override
    void draw(ViewAndWindow vw, double k, double selectRadius) {
      float[] xi = new float[x.length];
      float[] yi = new float[y.length];
      for (int i = 0; i < x.length; i++) {
        xi[i] = (float) (x[i] * k);
        yi[i] = (float) (-y[i] * k);
      }
      vw.drawArea(xi, yi, (BrushLine) brush);
    }
  }

  static class PartText extends Part {
    final double x0, y0, x1, y1;
    final String text;

    PartText(double x0, double y0, double x1, double y1, String text, BrushText brush) {
      super(brush, false);
      this.x0 = x0;
      this.y0 = y0;
      this.x1 = x1;
      this.y1 = y1;
      this.text = text;
    }

    @Override
    void draw(ViewAndWindow vw, double k, double selectRadius) {
      // The text is centred on its line, which is longer than the text for centre-aligned texts.
      double offset = (Math.hypot(x1 - x0, y1 - y0) * k - vw.measureTextWidthScreen((BrushText) brush, text)) / 2;
      vw.drawTextOnLine((float) (x0 * k), (float) (-y0 * k), (float) (x1 * k), (float) (-y1 * k),
          (float) Math.max(0, offset), text, (BrushText) brush);
    }
  }

  private final List<Part> parts = new ArrayList<Part>();

  /**
   * Without a platform to measure with, a text is taken as 0.6 heights per character.
   */
  public static double estimateTextWidth(double height, String text) {
    return 0.6 * height * text.length();
  }

  public void addLine(Point p0, Point p1, BrushLine brush) {
    parts.add(new PartLine(p0.x(), p0.y(), p1.x(), p1.y(), brush));
  }

  public void addCircle(Point center, double radius, BrushLine brush) {
    parts.add(new PartCircle(center.x(), center.y(), radius, brush, false));
  }

  /**
   * Angles in radians, counter-clockwise from the x axis.
   */
  public void addArc(Point center, double radius, double startAngle, double sweepAngle, BrushLine brush) {
    parts.add(new PartEllipse(center.x(), center.y(), radius, 1.0, 0.0, Math.toDegrees(startAngle),
        Math.toDegrees(sweepAngle), true, brush));
  }

  /**
   * Null angles give the complete ellipse. Angles in radians.
   */
  public void addEllipse(Point center, double radius, double stretchFactorXY, double stretchAngle, Double startAngle,
      Double sweepAngle, BrushLine brush) {
    double start = startAngle == null ? 0.0 : Math.toDegrees(startAngle);
    double sweep = sweepAngle == null ? 360.0 : Math.toDegrees(sweepAngle);
    parts.add(new PartEllipse(center.x(), center.y(), radius, stretchFactorXY, Math.toDegrees(stretchAngle), start,
        sweep, false, brush));
  }

  public void addArea(List<Point> points, BrushLine brush) {
    double[] x = new double[points.size()];
    double[] y = new double[points.size()];
    for (int i = 0; i < x.length; i++) {
      x[i] = points.get(i).x();
      y[i] = points.get(i).y();
    }
    if (x.length > 0) {
      parts.add(new PartArea(x, y, brush));
    }
  }

  public void addTextOnLine(Point p0, Point p1, String text, BrushText brush) {
    parts.add(new PartText(p0.x(), p0.y(), p1.x(), p1.y(), text, brush));
  }

  /**
   * Drawn at the view's select point size whatever the zoom; the brush is sized in dots.
   */
  public void addSelectPoint(Point p, BrushLine brush) {
    parts.add(new PartCircle(p.x(), p.y(), 0.0, brush, true));
  }

  public void draw(ContextPerform c, BoardItem holder, ViewAndWindow vw) {
    draw(c, holder, vw, true);
  }

  /**
   * Draws on the view's board canvas; when the view has not set it up, it is set up for this
   * context and reset afterwards.
   */
  public void draw(ContextDraw c, BoardItem holder, ViewAndWindow vw, boolean drawSelectPoints) {
    boolean setup = !vw.isScreenCanvasSetupForBoardItems();
    if (setup) {
      vw.setupScreenCanvasForBoardItems(c);
    }
    double k = vw.getScreenCanvasIntermediateScale();
    double selectRadius = -1;
    for (Part part : parts) {
      if (part.selectPoint && !drawSelectPoints) {
        continue;
      }
      if (part.selectPoint && selectRadius < 0) {
        selectRadius = vw.getSelectPointRadiusInMmOnScreen() * vw.getDotsForOneMmOnScreen() * k
            / vw.getBoardToViewScale();
      }
      // Select point brushes are sized in dots, other brushes in board units.
      part.brush.setIntermediateScale(part.selectPoint ? k / vw.getBoardToViewScale() : k);
      part.draw(vw, k, selectRadius);
    }
    if (setup) {
      vw.resetScreenCanvas();
    }
  }
}
