package se.privafen.ui;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.what.BoardItems;
import se.privafen.what.Layer;
import se.privafen.what.LineType;

/**
 * What items are drawn against: their board items (whose extent sizes relative line widths and
 * text heights), the view and the screen item factory, and the brushes of the layers.
 */
public class ContextDraw {

  /**
   * Intermediate coordinates make the diagonal of all items this long, so that text sizes and
   * widths handed to the platform are neither tiny nor huge.
   */
  public static final double INTERMEDIATE_DIAGONAL = 1000.0;

  public static final RgbColor SELECTED_COLOR = new RgbColor(1.0, 0.55, 0.0);
  public static final RgbColor SELECT_POINT_COLOR = new RgbColor(0.6, 0.6, 0.6);
  public static final RgbColor NO_LAYER_COLOR = new RgbColor(0.5, 0.5, 0.5);

  public Container container;
  public BoardItems boardItems;
  private ViewAndWindow viewAndWindow;
  private ScreenItemFactory screenItemFactory;

  public ContextDraw(Container container, BoardItems boardItems, ViewAndWindow viewAndWindow,
      ScreenItemFactory screenItemFactory) {
    this.container = container;
    this.boardItems = boardItems;
    this.viewAndWindow = viewAndWindow;
    this.screenItemFactory = screenItemFactory;
  }

  public Container getContainer() {
    return container;
  }

  public ViewAndWindow getViewAndWindow() {
    return viewAndWindow;
  }

  public ScreenItemFactory getScreenItemFactory() {
    return screenItemFactory;
  }

  /**
   * The diagonal of the extent of the board items, 1 when they have no extent.
   */
  public double getDiagonal() {
    double d = boardItems.getDimensionSurroundingAllItemsNoClone().getDiagonal();
    return (d > 0 && !Double.isInfinite(d) && !Double.isNaN(d)) ? d : 1.0;
  }

  /**
   * Board units times this give intermediate units.
   */
  public double intermediateScale() {
    return INTERMEDIATE_DIAGONAL / getDiagonal();
  }

  private RgbColor colorOf(Layer layer, boolean selected) {
    if (selected) {
      return SELECTED_COLOR;
    }
    RgbColor color = layer == null ? NO_LAYER_COLOR : layer.getRgbColor();
    return color.colorForView(viewAndWindow != null && viewAndWindow.shouldInvertColor());
  }

  public BrushLine newBrushLine(Layer layer, boolean selected) {
    return newBrushLine(layer, selected, false);
  }

  /**
   * Width and pattern length in board units; relative ones are fractions of the diagonal.
   */
  public BrushLine newBrushLine(Layer layer, boolean selected, boolean filled) {
    if (layer == null) {
      return new BrushLine(colorOf(null, selected), 0.0, LineType.LINE_TYPE_CONTINUOUS, null, !filled, filled);
    }
    return new BrushLine(colorOf(layer, selected), layer.getLineWidth(this), layer.getLineType(),
        (float) layer.getLinePatternLength(this), !filled, filled);
  }

  /**
   * Height in board units.
   */
  public BrushText newBrushText(Layer layer, boolean selected) {
    double height = layer == null ? 0.02 * getDiagonal() : layer.getTextHeight(this);
    BrushText brush = new BrushText(colorOf(layer, selected), height);
    brush.setIntermediate(this);
    return brush;
  }

  /**
   * A select point marker, line width in dots.
   */
  public BrushLine newBrushSelectPoint(boolean selected) {
    if (selected) {
      return new BrushLine(SELECTED_COLOR, 0.0, LineType.LINE_TYPE_CONTINUOUS, null, true, true);
    }
    return new BrushLine(SELECT_POINT_COLOR, 2.0, LineType.LINE_TYPE_CONTINUOUS, null, true, false);
  }
}
