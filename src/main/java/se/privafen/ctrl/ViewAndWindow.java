package se.privafen.ctrl;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import se.privafen.io.StorageProperties;
import se.privafen.ui.BrushLine;
import se.privafen.ui.BrushText;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.ui.ScreenItem;
import se.privafen.ui.ScreenItemFactory;
import se.privafen.what.Arc;
import se.privafen.what.BoardItem;
import se.privafen.what.Dimension;
import se.privafen.what.LineType;
import se.privafen.what.Point;
import se.privafen.what.Rectangle;
import se.privafen.what.Selection;

/**
 * The view (screen dots, y down) and the window on the board (board units, y up) that it shows.
 * The board window is fitted into the view with one scale for both axes and centred, so the view
 * shows at least the board window.
 */
public abstract class ViewAndWindow implements CanvasScreen, ScreenItemFactory {

  /**
   * Part of the window that items are fitted into when the window grows to fit them.
   */
  public static final double WINDOW_TAKE_PERCENT = 0.9;

  private final Container container;
  private float viewWidth;
  private float viewHeight;
  private double windowMinX = 0.0;
  private double windowMinY = 0.0;
  private double windowMaxX = 10.0;
  private double windowMaxY = 10.0;
  private final Deque<ScreenItem> screenItemsCreating = new ArrayDeque<ScreenItem>();
  private boolean screenCanvasSetup = false;
  private double screenCanvasIntermediateScale = 1.0;

  public ViewAndWindow(Container container, float viewWidth, float viewHeight) {
    this.container = container;
    this.viewWidth = viewWidth;
    this.viewHeight = viewHeight;
  }

  public Container getContainer() {
    return container;
  }

  public float getViewWidth() {
    return viewWidth;
  }

  public float getViewHeight() {
    return viewHeight;
  }

  /**
   * The board window stays as it is; the view shows it at the new size.
   */
  public void setViewSize(float viewWidth, float viewHeight) {
    this.viewWidth = viewWidth;
    this.viewHeight = viewHeight;
  }

  public float getDotsForOneMmOnScreen() {
    // 160 dots per inch, Android's medium density.
    return 160F / 25.4F;
  }

  public boolean shouldButtonsBeDrawn() {
    return false;
  }

  public boolean shouldInvertColor() {
    return false;
  }

  public boolean shouldSelectScreenItemsBeDrawn() {
    return true;
  }

  public boolean shouldGridBeDrawn() {
    return getContainer().getInteractionSettings().getGridViewTurnedOn();
  }

  // ----- Board window and transform

  private boolean hasViewSize() {
    return getViewWidth() > 0 && getViewHeight() > 0;
  }

  private double windowWidth() {
    return Math.max(windowMaxX - windowMinX, 1e-9);
  }

  private double windowHeight() {
    return Math.max(windowMaxY - windowMinY, 1e-9);
  }

  /**
   * View dots per board unit.
   */
  public double getBoardToViewScale() {
    if (!hasViewSize()) {
      return 1.0;
    }
    return Math.min(getViewWidth() / windowWidth(), getViewHeight() / windowHeight());
  }

  private double offsetX() {
    return hasViewSize() ? (getViewWidth() - windowWidth() * getBoardToViewScale()) / 2 : 0.0;
  }

  private double offsetY() {
    return hasViewSize() ? (getViewHeight() - windowHeight() * getBoardToViewScale()) / 2 : 0.0;
  }

  private double viewHeightOrWindow() {
    return hasViewSize() ? getViewHeight() : windowHeight();
  }

  public float convertToViewX(double boardX) {
    return (float) ((boardX - windowMinX) * getBoardToViewScale() + offsetX());
  }

  public float convertToViewY(double boardY) {
    return (float) (viewHeightOrWindow() - ((boardY - windowMinY) * getBoardToViewScale() + offsetY()));
  }

  public double convertToBoardX(float viewX) {
    return (viewX - offsetX()) / getBoardToViewScale() + windowMinX;
  }

  public double convertToBoardY(float viewY) {
    return (viewHeightOrWindow() - viewY - offsetY()) / getBoardToViewScale() + windowMinY;
  }

  public Point convertToBoardPoint(float viewX, float viewY) {
    return new Point(convertToBoardX(viewX), convertToBoardY(viewY));
  }

  /**
   * The visible board area: the whole view in board units.
   */
  public Dimension getBoardWindowDimension() {
    if (!hasViewSize()) {
      return new Dimension(windowMinX, windowMinY, windowMaxX, windowMaxY);
    }
    return new Dimension(convertToBoardX(0), convertToBoardY(getViewHeight()), convertToBoardX(getViewWidth()),
        convertToBoardY(0));
  }

  /**
   * An empty dimension leaves the window as it is.
   */
  public void setBoardWindowDimension(Dimension d) {
    if (!d.isEmpty()) {
      setBoardWindow(d.getMinX(), d.getMinY(), d.getMaxX(), d.getMaxY());
    }
  }

  public void setBoardWindow(double minX, double minY, double maxX, double maxY) {
    windowMinX = Math.min(minX, maxX);
    windowMinY = Math.min(minY, maxY);
    windowMaxX = Math.max(minX, maxX);
    windowMaxY = Math.max(minY, maxY);
    // A point or a line gives no area to fit; it is widened to a square around it.
    double side = Math.max(windowMaxX - windowMinX, windowMaxY - windowMinY);
    if (side <= 1e-9) {
      side = 1.0;
    }
    if (windowMaxX - windowMinX <= 1e-9) {
      windowMinX -= side / 2;
      windowMaxX += side / 2;
    }
    if (windowMaxY - windowMinY <= 1e-9) {
      windowMinY -= side / 2;
      windowMaxY += side / 2;
    }
  }

  /**
   * The board point at the middle of the view.
   */
  public Point getCenterPoint() {
    return new Point((windowMinX + windowMaxX) / 2, (windowMinY + windowMaxY) / 2);
  }

  /**
   * Zooms in by factor (above 1 shows less of the board), keeping the board point under the view
   * point (x, y) where it is.
   */
  public void zoom(double factor, float x, float y) {
    Dimension visible = getBoardWindowDimension();
    double bx = convertToBoardX(x);
    double by = convertToBoardY(y);
    setBoardWindow(bx - (bx - visible.getMinX()) / factor, by - (by - visible.getMinY()) / factor,
        bx + (visible.getMaxX() - bx) / factor, by + (visible.getMaxY() - by) / factor);
  }

  public void expandWindowToFit(List<? extends BoardItem> items) {
    for (BoardItem item : items) {
      item.extendWindowToFit(this, WINDOW_TAKE_PERCENT);
    }
  }

  /**
   * When the point lies outside the middle windowTakePercent of the visible window, the window
   * grows to include it, with the point inside that middle part.
   */
  public void expandWindowToFit(double x, double y, double windowTakePercent) {
    Dimension visible = getBoardWindowDimension();
    double l = visible.getMinX();
    double b = visible.getMinY();
    double r = visible.getMaxX();
    double t = visible.getMaxY();
    double mx = (r - l) * (1 - windowTakePercent) / 2;
    double my = (t - b) * (1 - windowTakePercent) / 2;
    if (x >= l + mx && x <= r - mx && y >= b + my && y <= t - my) {
      return;
    }
    double nl = Math.min(l, x);
    double nr = Math.max(r, x);
    double nb = Math.min(b, y);
    double nt = Math.max(t, y);
    double ex = (nr - nl) * (1 / windowTakePercent - 1) / 2;
    double ey = (nt - nb) * (1 / windowTakePercent - 1) / 2;
    setBoardWindow(nl - ex, nb - ey, nr + ex, nt + ey);
  }

  // ----- The board canvas: intermediate coordinates on the screen canvas

  /**
   * Sets the canvas so that intermediate coordinates of the context (board x times its
   * intermediate scale, board y times minus the scale) land where the board window puts them.
   * Every call must be matched by one resetScreenCanvas.
   */
  public void setupScreenCanvasForBoardItems(ContextDraw c) {
    double k = c.intermediateScale();
    double s = getBoardToViewScale();
    pushAndSaveMatrix();
    translateScreenCanvas((float) (offsetX() - windowMinX * s),
        (float) (viewHeightOrWindow() + windowMinY * s - offsetY()));
    scaleScreenCanvas((float) (s / k));
    screenCanvasIntermediateScale = k;
    screenCanvasSetup = true;
  }

  public void resetScreenCanvas() {
    if (screenCanvasSetup) {
      popAndRestoreMatrix();
      screenCanvasSetup = false;
    }
  }

  public boolean isScreenCanvasSetupForBoardItems() {
    return screenCanvasSetup;
  }

  public double getScreenCanvasIntermediateScale() {
    return screenCanvasIntermediateScale;
  }

  /**
   * Half the select point size of the settings.
   */
  public double getSelectPointRadiusInMmOnScreen() {
    return getContainer().getInteractionSettings().getSelectPointAndTextHeightInMillimeterOnScreen() / 2;
  }

  /**
   * Fills the whole view.
   */
  public void drawBackground(RgbColor color) {
    drawBox(new Rectangle(0, 0, getViewWidth(), getViewHeight()), new BrushLine(color.colorForView(
        shouldInvertColor()), 0.0, LineType.LINE_TYPE_CONTINUOUS, null, false, true));
  }

  /**
   * Grid lines every distance board units over the visible window, left out when closer than 3 mm
   * on screen.
   */
  public void drawGrid(double distance, RgbColor color) {
    if (distance <= 0 || distance * getBoardToViewScale() < getDotsForOneMmOnScreen() * 3) {
      return;
    }
    BrushLine brush = new BrushLine(color, 0.0, LineType.LINE_TYPE_CONTINUOUS, null);
    Dimension visible = getBoardWindowDimension();
    for (double x = Math.ceil(visible.getMinX() / distance) * distance; x <= visible.getMaxX(); x += distance) {
      drawLine(convertToViewX(x), 0, convertToViewX(x), getViewHeight(), brush);
    }
    for (double y = Math.ceil(visible.getMinY() / distance) * distance; y <= visible.getMaxY(); y += distance) {
      drawLine(0, convertToViewY(y), getViewWidth(), convertToViewY(y), brush);
    }
  }

  // ----- Screen item factory

  public void startCreatingScreenItem(BoardItem holder) {
    screenItemsCreating.push(new ScreenItem());
  }

  public void doneCreatingScreenItem(BoardItem holder) {
    holder.setScreenItem(screenItemsCreating.pop());
  }

  /**
   * Create calls outside start and done go to a screen item nobody keeps.
   */
  private ScreenItem creating() {
    ScreenItem item = screenItemsCreating.peek();
    return item != null ? item : new ScreenItem();
  }

  /**
   * Without a platform to measure with, the width is estimated at 0.6 heights per character.
   */
  public double measureTextWidthDraw(ContextDraw c, BrushText brush, String text) {
    return ScreenItem.estimateTextWidth(brush.getHeightDraw(), text);
  }

  public void createLine(ContextDraw c, Point p0, Point p1, BrushLine brush) {
    creating().addLine(p0, p1, brush);
  }

  public void createCircle(ContextDraw c, Point center, double radius, BrushLine brush) {
    creating().addCircle(center, radius, brush);
  }

  public void createArc(ContextDraw c, Point center, double radius, double startAngle, double sweepAngle,
      BrushLine brush) {
    creating().addArc(center, radius, startAngle, sweepAngle, brush);
  }

  public void createArc(ContextDraw c, Arc arc, BrushLine brush) {
    creating().addArc(arc.getCenter(), arc.getRadius(), arc.getStartAngle(), arc.getSweepAngle(), brush);
  }

  public void createEllipse(ContextDraw c, Point center, double radius, double stretchFactorXY, double stretchAngle,
      Double startAngle, Double sweepAngle, BrushLine brush) {
    creating().addEllipse(center, radius, stretchFactorXY, stretchAngle, startAngle, sweepAngle, brush);
  }

  public void createArea(ContextDraw c, List<Point> points, BrushLine brush) {
    creating().addArea(points, brush);
  }

  public void createTextOnLine(ContextDraw c, Point p0, Point p1, String text, BrushText brush) {
    creating().addTextOnLine(p0, p1, text, brush);
  }

  /**
   * Points in the selection of a perform context get the selected marker.
   */
  public BoardItem.ScreenItem createSelectPoints(ContextDraw c, List<Point> points) {
    Selection selection = (c instanceof ContextPerform) ? ((ContextPerform) c).selection : null;
    ScreenItem item = new ScreenItem();
    for (Point p : points) {
      item.addSelectPoint(p, c.newBrushSelectPoint(selection != null && selection.isSelected(p)));
    }
    return item;
  }

  // ----- Platform

  /**
   * The platform paint for the brush.
   */
  public abstract Object createPaint(se.privafen.ui.Brush brush);

  /**
   * Without a screen the message is only logged.
   */
  public void messageToUser(String msg) {
    getContainer().log("Message to user: " + msg);
  }

  public int getActionButtomPositionCount(String key) {
    return getUsageProperties().getInt(key, 0);
  }

  public void addOneActionButtomPositionCount(String key) {
    getUsageProperties().setInt(key, getActionButtomPositionCount(key) + 1);
  }

  public StorageProperties getUsageProperties() {
    return getContainer().getUsageProperties();
  }

}
