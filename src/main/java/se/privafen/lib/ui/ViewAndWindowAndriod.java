/*
 * Draws board items onto an Android Canvas, turning each abstract drawing call into the matching
 * Canvas operation in the caller's proportional coordinates. Every drawing, measuring and matrix
 * method uses the canvas field, so setCanvas must be called before them. getDotsForOneMmOnScreen
 * and messageToUser go through drawView, so setDrawView must come first for those. Brushes become
 * Paint objects through createPaint, and getPaint casts whatever the brush hands back. User
 * messages are throttled by the container's clock, and button-usage counters live in the
 * container's usage properties.
 */
package se.privafen.lib.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;

import se.privafen.PrivafenException;
import se.privafen.ctrl.Container;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Tools;
import se.privafen.io.StorageProperties;
import se.privafen.ui.Brush;
import se.privafen.ui.BrushLine;
import se.privafen.ui.BrushText;
import se.privafen.ui.ContextDraw;
import se.privafen.what.Rectangle;

/**
 * Implements class mapping object on board to something visual on screen.
 */
public class ViewAndWindowAndriod extends ViewAndWindow {

  private DrawView drawView;
  private Canvas canvas = null;
  private long timeForLastMessageToUser = 0;

  private HashMap<String, TextPaint> textPointToBruch = new HashMap<String, TextPaint>();

  private Paint paintStrokeYellowThick = new Paint();
  private Paint paintStrokeWhite;
  private Paint paintFillRedThin;
  private Paint paintFillWhiteThin;

  public ViewAndWindowAndriod(Container container, float viewWidth, float viewHeight) {
    super(container, viewWidth, viewHeight);
    paintStrokeYellowThick.setColor(Color.YELLOW);
    paintStrokeYellowThick.setStyle(Paint.Style.STROKE);
    paintStrokeYellowThick.setStrokeWidth(2);
    paintStrokeYellowThick.setAntiAlias(true);
    paintStrokeWhite = new Paint();
    paintStrokeWhite.setColor(Color.WHITE);
    paintStrokeWhite.setStyle(Paint.Style.STROKE);
    paintStrokeWhite.setAntiAlias(true);
    paintFillRedThin = new Paint();
    paintFillRedThin.setColor(Color.RED);
    paintFillRedThin.setStyle(Paint.Style.FILL);
    paintFillRedThin.setAntiAlias(true);
    paintFillWhiteThin = new Paint();
    paintFillWhiteThin.setColor(Color.WHITE);
    paintFillWhiteThin.setStyle(Paint.Style.FILL);
    paintFillWhiteThin.setAntiAlias(true);
  }

  public void setDrawView(DrawView drawView) {
    this.drawView = drawView;
  }

  public DrawView getDrawView() {
    return drawView;
  }

  private Paint getPaint(Brush brush) {
    return (Paint) brush.getPaint(this);
  }

  @Override
  public float getDotsForOneMmOnScreen() {
    // Reads the metrics of the default display of the window behind drawView, so a view must
    // already be set; for example, an xdpi of 254 gives 10 dots per mm.
    DisplayMetrics dm = new DisplayMetrics();
    drawView.getPrivafen().getWindowManager().getDefaultDisplay().getMetrics(dm);
    // Dots per inch divided by millimetres per inch.
    return dm.xdpi / 25.4F;
  }

  public void setCanvas(Canvas canvas) {
    this.canvas = canvas;
  }

  public Canvas getCanvas() {
    return canvas;
  }

  @Override
  public boolean shouldButtonsBeDrawn() {
    return true;
  }

  @Override
  public double measureTextWidthDraw(ContextDraw callBackContext, BrushText brushBoard, String text) {
    // The brush is first set to the intermediate scale of the context, and the measured width is
    // then divided by that scale to get draw units; for example, 40 measured at scale 2 gives 20.
    brushBoard.setIntermediate(callBackContext);
    return getPaint(brushBoard).measureText(text) / callBackContext.intermediateScale();
  }

  @Override
  public double measureTextWidthScreen(BrushText brushBoard, String text) {
    return getPaint(brushBoard).measureText(text);
  }

  @Override
  public void drawTextOnLine(float x1, float y1, float x2, float y2, float offset, String text, BrushText brushBoard) {
    // A straight path from the first point to the second carries the text, starting offset along
    // the path with no vertical shift, so the baseline lies on the line.
    Path path = new Path();
    path.moveTo(x1, y1);
    path.lineTo(x2, y2);
    canvas.drawTextOnPath(text, path, offset, 0, getPaint(brushBoard));
  }

  @Override
  public void drawArc(float xProportional, float yProportional, float arcWidthProportional,
      float arcStartAngleVertical, float arcSweepAngleVertical, BrushLine brush) {
    drawArc(xProportional, yProportional, arcWidthProportional, arcStartAngleVertical, arcSweepAngleVertical, brush,
            false);
  }

  @Override
  public void drawArc(float xProportional, float yProportional, float arcWidthProportional,
      float arcStartAngleVertical, float arcSweepAngleVertical, BrushLine brush, boolean isFilled) {
    // A square of half-side arcWidthProportional around the centre, so the width acts as the
    // radius of the arc.
    RectF rec = new RectF(xProportional - arcWidthProportional, yProportional - arcWidthProportional, xProportional
        + arcWidthProportional, yProportional + arcWidthProportional);
    // Canvas angles turn clockwise, so the start is mirrored as 360 minus the caller's angle and
    // the sweep is negated; for example, start 90 and sweep 45 become 270 and -45. When isFilled
    // is true the centre is included, giving a wedge.
    canvas.drawArc(rec, 360 - arcStartAngleVertical, -arcSweepAngleVertical, isFilled,
            getPaint(brush));
  }

  @Override
  public void drawEllipse(float xCenterProportional, float yCenterProportional, float radiusProportional,
      float stretchFactorXY, float stretchAngle, float startAngleVertical, float sweepAngleVertical, BrushLine brush) {
    float radiusY = radiusProportional;
    // Only the x radius is stretched; for example, radius 10 with factor 2 gives an oval 40 wide
    // and 20 high.
    float radiusX = radiusProportional * stretchFactorXY;
    RectF oval = new RectF(xCenterProportional - radiusX, yCenterProportional - radiusY, xCenterProportional + radiusX,
        yCenterProportional + radiusY);
    // The canvas is turned about the ellipse centre and turned back afterwards, and the start
    // angle gets stretchAngle added so that it is measured in the unrotated frame.
    canvas.rotate(-stretchAngle, xCenterProportional, yCenterProportional);
    canvas.drawArc(oval, 360 - startAngleVertical + stretchAngle, -sweepAngleVertical, false,
            getPaint(brush));
    canvas.rotate(stretchAngle, xCenterProportional, yCenterProportional);
  }

  @Override
  public void drawCircle(float xProportional, float yProportional, float rProportional, BrushLine brush) {
    canvas.drawCircle(xProportional, yProportional, rProportional, getPaint(brush));
  }

  @Override
  public void drawText(float xProportional, float yProportional, String text, BrushText brushText) {
    canvas.drawText(text, xProportional, yProportional, getPaint(brushText));
  }

  @Override
  public float drawTextBox(String str, float xProportional, float yProportionalTop, float wProportional,
      BrushText brushText) {
    float y = yProportionalTop;
    Paint paint = getPaint(brushText);
    float textSize = paint.getTextSize();
    // The trailing space gives the last word a terminating space, so indexOf in drawTextBoxRec
    // also finds the end of the final word; the returned y lies one text size below the last row.
    y = drawTextBoxRec(str + " ", 0, xProportional, y, wProportional, textSize, paint);
    return y;
  }

  private float drawTextBoxRec(String str, int pRowStart, float xStart, float yStart, float w, float textSize,
      Paint paint) {
    // Draws one row and recurses for the rest, so each wrapped row adds one level of recursion.
    // For example, with "one two " where only "one" fits, the loop ends with pRowEnd at 3, "one"
    // is drawn, and the next call starts at 4.
    float xRowEnd = 0f;
    int pRowEnd = pRowStart;
    float y = yStart;
    if (pRowStart < str.length()) {
      int pi = pRowStart;
      // Extend the row word by word until it no longer fits the width.
      while (xRowEnd < w) {
        // pRowEnd trails pi by one space, so when the measured width reaches w, the row ends at
        // the last word that still fit.
        pRowEnd = pi;
        pi = str.indexOf(" ", pi + 1);
        if (pi < 0) {
          break;
        }
        xRowEnd = paint.measureText(str, pRowStart, pi);
      }
      // A word wider than w takes a row of its own.
      if (pRowEnd == pRowStart && pi > 0) {
        pRowEnd = pi;
      }
      canvas.drawText(str, pRowStart, pRowEnd, xStart, y, paint);
      y += textSize;
      // The row restarts after the space that ended this one, and recursion stops once the start
      // passes the end of the string.
      y = drawTextBoxRec(str, pRowEnd + 1, xStart, y, w, textSize, paint);
    }
    return y;
  }

  @Override
  public void drawLine(float x1Proportional, float y1Proportional, float x2Proportional, float y2Proportional,
      BrushLine brush) {
    canvas.drawLine(x1Proportional, y1Proportional, x2Proportional, y2Proportional, getPaint(brush));
  }

  @Override
  public void drawBox(Rectangle rec, BrushLine brush) {
    // A line width of 0 means the rectangle is only rounded to whole pixels, with no inset.
    drawBox(rec, getPaint(brush), 0);
  }

  private void drawBox(Rectangle rec, Paint paint, float lineWidthProportional) {
    double wp = lineWidthProportional / 2d;
    // Adding 0.5 before the int cast rounds positive values; for example, left 10.4 becomes 10 and
    // left 10.4 with width 20.3 gives right 31. The left and top edges move in by half the line
    // width, while the right and bottom edges move in by the whole width.
    Rect r = new Rect((int) (rec.getLeftUpX() + wp + 0.5), (int) (rec.getLeftUpY() + wp + 0.5),
        (int) (rec.getLeftUpX() + rec.getWidth() - lineWidthProportional + 0.5),
        (int) (rec.getLeftUpY() + rec.getHeight() - lineWidthProportional + 0.5));
    canvas.drawRect(r, paint);
  }

  @Override
  public void drawArea(float[] xProportional, float[] yProportional, BrushLine brush) {
    Path path = new Path();
    // The first point is read unguarded, so the arrays must hold at least one point, and
    // yProportional must be at least as long as xProportional.
    path.moveTo(Tools.round(xProportional[0]), Tools.round(yProportional[0]));
    for (int i = 1; i < xProportional.length; i++) {
      path.lineTo(Tools.round(xProportional[i]), Tools.round(yProportional[i]));
    }
    // Closing the path joins the last point back to the first, so the caller need not repeat the
    // start point.
    path.close();
    canvas.drawPath(path, getPaint(brush));
  }

  @Override
  public void pushAndSaveMatrix() {
    // Each save must be paired with a later popAndRestoreMatrix, since Canvas keeps these saves on
    // a stack.
    canvas.save();
  }

  @Override
  public void popAndRestoreMatrix() {
    canvas.restore();
  }

  @Override
  public void scaleScreenCanvas(float scale) {
    canvas.scale(scale, scale);
  }

  @Override
  public void translateScreenCanvas(float x, float y) {
    canvas.translate(x, y);
  }

  @Override
  public Object createPaint(Brush brush) {
    Paint paint = null;
    if (brush instanceof BrushText) {
      paint = new TextPaint();
      // Colour parts are fractions from 0 to 1 and are scaled to 0 to 255 by truncation; for
      // example, 0.5 becomes 127. Text paints get no separate alpha, so they stay opaque.
      paint.setColor(Color.rgb((int) (brush.getRgbColor().getRed() * 255), (int) (brush.getRgbColor().getGreen() * 255),
          (int) (brush.getRgbColor().getBlue() * 255)));
      paint.setStyle(Paint.Style.FILL);
      paint.setTextSize((float) ((BrushText) brush).getHeightIntermediate());
      paint.setAntiAlias(true);
    } else if (brush instanceof BrushLine) {
      BrushLine brushLine = (BrushLine) brush;
      paint = new Paint();
      paint.setColor(Color.rgb((int) (brushLine.getRgbColor().getRed() * 255),
          (int) (brushLine.getRgbColor().getGreen() * 255), (int) (brushLine.getRgbColor().getBlue() * 255)));

      paint.setAlpha((int) (brushLine.getRgbColor().getAlhpa() * 255));

      if (brushLine.getPatternIntermediate() != null) {
        // The dash phase is half of the first interval, so the pattern starts halfway through its
        // first dash.
        DashPathEffect dashPath = new DashPathEffect(brushLine.getPatternIntermediate(), brushLine
            .getPatternIntermediate()[0] / 2);
        paint.setPathEffect(dashPath);
      }
      Paint.Style style;
      // Only stroke gives STROKE and only fill gives FILL, while both flags set or neither set
      // give FILL_AND_STROKE.
      if (brushLine.isStroke() && !brushLine.isFill()) {
        style = Paint.Style.STROKE;
      } else if (!brushLine.isStroke() && brushLine.isFill()) {
        style = Paint.Style.FILL;
      } else {
        style = Paint.Style.FILL_AND_STROKE;
      }
      paint.setStyle(style);

      paint.setStrokeWidth((float) brushLine.getWidthIntermediate());
      paint.setTextSize((float) brushLine.getWidthIntermediate());
      paint.setAntiAlias(true);
    } else {
      throw new PrivafenException("Failed to create paint. Unknown type " + brush);
    }
    return paint;
  }

  @Override
  public void messageToUser(String msg) {
    long currentTime = getContainer().getCurrentTimeMillis();
    // At most one toast is shown per 5000 ms of container time, and since the stamp starts at 0,
    // the first message passes once that clock is past 5000.
    if (currentTime - timeForLastMessageToUser > 5000) {
      try {
        Toast.makeText(drawView.getContext(), msg, Toast.LENGTH_SHORT).show();
        // The stamp is updated only after a toast is shown, so a failed toast does not hold back
        // the next message.
        timeForLastMessageToUser = currentTime;
      } catch (Exception e) {
        Log.d("Privafen", "Failed give use message.", e);
      }
    }
  }

  @Override
  public int getActionButtomPositionCount(String key) {
    return getUsageProperties().getInt(key, 0);
  }

  @Override
  public void addOneActionButtomPositionCount(String key) {
    // A missing key counts as 0, so the first call stores 1.
    int counter = getUsageProperties().getInt(key, 0);
    getUsageProperties().setInt(key, counter + 1);
  }

  @Override
  public StorageProperties getUsageProperties() {
    return getContainer().getUsageProperties();
  }
}
