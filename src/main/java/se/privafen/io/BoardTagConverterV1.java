/*
 * Rebuilds a board from the version 1.0 XML tag tree. The constructor registers one item converter
 * per tag name. loadBoardWithTag first loads every Layer child, which fills layerIdToName through
 * TagLayerConverterV1, and then loads every other child; those converters call getLayer to turn a
 * stored layer id back into a layer. Each item converter builds points from nested child tags by
 * position and reads its numbers from attributes. Writing throws PrivafenException for layers and
 * for every item kind except Block, whose reader throws instead.
 */
package se.privafen.io;

import java.util.HashMap;
import java.util.Map;

import se.privafen.PrivafenException;
import se.privafen.ctrl.Container;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.ctrl.ViewAndWindowLoader;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.ui.ScreenItemFactory;
import se.privafen.what.Angle;
import se.privafen.what.Arc;
import se.privafen.what.Block;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Circle;
import se.privafen.what.Distance;
import se.privafen.what.Layer;
import se.privafen.what.LayerHandler;
import se.privafen.what.Line;
import se.privafen.what.LineType;
import se.privafen.what.Point;
import se.privafen.what.Text;
import se.privafen.what.TextArrow;

/**
 * Deprecated format of Board in XML format.
 */
public class BoardTagConverterV1 extends BoardTagConverter {
  /**
   * Maps layer ids stored in the file to layer names. It is filled while layers load and read
   * while items load; it is not cleared between loads, so a repeated id keeps the latest name.
   */
  private Map<String, String> layerIdToName = new HashMap<String, String>();

  public BoardTagConverterV1(Container container) {
    super(container);

    // Keys are the tag names looked up when an item tag is converted.
    idToTagItemConverter.put("Point", new PointTagItemConverter(this));
    idToTagItemConverter.put("Line", new LineTagItemConverter(this));
    idToTagItemConverter.put("Circle", new CircleTagItemConverter(this));
    idToTagItemConverter.put("Arc", new ArcTagItemConverter(this));
    idToTagItemConverter.put("Distance", new DistanceTagItemConverter(this));
    idToTagItemConverter.put("Text", new TextTagItemConverter(this));
    idToTagItemConverter.put("TextArrow", new TextArrowTagItemConverter(this));
    idToTagItemConverter.put("Angle", new AngleTagItemConverter(this));
    idToTagItemConverter.put("Block", new BlockTagItemConverter(this));

    tagLayerConverter = new TagLayerConverterV1(this);
  }

  public Map<String, String> getLayerIdToName() {
    return layerIdToName;
  }

  public String getVersion() {
    return "1.0";
  }

  public Tag convertBoardToTag(Board board) {
    Namespace ns = new Namespace("tns", "http://se.privafen");
    Tag root = new Tag("Drawing", ns);
    // The root carries this converter's version, then all layers, then all items as children.
    addAttributeString(root, "version", getVersion());

    for (Layer layer :board.getLayerHandler().getLayers()) {
      root.addChild(tagLayerConverter.newTag(layer, ns));
    }
    for (BoardItem item :board.getBoardItems().getItems()) {
      root.addChild(newTag(item, ns));
    }
    return root;
  }

  public void loadBoardWithTag(Board board, ViewAndWindow view, Tag root) {
    // Selection, items and layers are cleared before loading so nothing from the previous board
    // survives; active touch actions are reset only when a view is present.
    board.getSelection().clear();
    board.getBoardItems().getItems().clear();
    if (view != null) {
      board.getTouchDrawController().resetActiveActions();
    }
    board.getLayerHandler().clearLayers();
    // Layers go first because item converters resolve their layer ids through layerIdToName, which
    // this pass fills.
    for (Tag child :root.getChildren()) {
      if ("Layer".equals(child.getName())) {
        try {
          board.getLayerHandler().addOrReplaceLayer(tagLayerConverter.newInstance(child));
        } catch (Exception e) {
          // A layer that fails to load is logged, as a failed item is.
          board.getContainer().log(new PrivafenException("Failed to load item.", e));
        }
      }
    }
    // A file with no loadable layer still yields a usable board through the reset layer handler.
    if (board.getLayerHandler().getLayerCount() <= 0) {
      board.resetLayerHandler();
    }

    // Without a view, a ViewAndWindowLoader on the board's container supplies screen items
    // instead.
    ScreenItemFactory f = view;
    if (view == null) {
      f = new ViewAndWindowLoader(board.getContainer());
    }
    // No action is passed and the scale is 1.0; this context is only used to add items and
    // recompute them.
    ContextPerform pc = new ContextPerform(board.getContainer(), board, null, view, f,
        board.getLayerHandler(), board.getBoardItems(), board.getSelection(), 1.0d);
    for (Tag tag :root.getChildren()) {
      if (!"Layer".equals(tag.getName())) {
        BoardItem item = null;
        try {
          // A tag that fails to convert is logged and skipped, so one bad item does not stop the
          // rest of the load.
          item = newInstance(tag, board);
        } catch (Exception e) {
          board.getContainer().log(new PrivafenException("Failed to load item.", e));
        }
        if (item != null) board.getBoardItems().addItem(pc, item);
      }
    }
    // Induced values are recomputed once, after every item has been added.
    board.getBoardItems().notifyPointReplacementAndRecomputeInducedVariables(pc);
  }

  public Layer getLayer(Tag tag, LayerHandler layerHandler) {
    String layerId = getAttributeString(tag, "layer");
    String layerName = layerIdToName.get(layerId);
    // An item with no layer attribute, or with an id no loaded layer declared, falls back to the
    // drawing layer.
    if (layerName == null) {
      layerName = layerHandler.getLayerDraw().getName();
    }
    return layerHandler.getLayer(layerName);
  }

  public static class TextArrowTagItemConverter extends TagItemConverter {
    public TextArrowTagItemConverter(BoardTagConverter converter) {
      super(converter);
    }

    public BoardItem newInstance(Tag tag, Board board) {
      // Child 0 is the arrow's first point and child 1 its second; the text comes from an
      // attribute.
      Point p0 = (Point)newInstanceH(tag.getChildren().get(0), board);
      Point p1 = (Point)newInstanceH(tag.getChildren().get(1), board);
      Layer layer = getBoardTagConverter().getLayer(tag, board.getLayerHandler());
      String text = converter.getAttributeString(tag, "text");
      return new TextArrow(p0, p1, text, layer);
    }

    public Tag newTag(BoardItem arrow, Namespace ns) {
      throw new PrivafenException("Depricated version of storage, BoardTagConverterV1");
    }
  }

  public static class TextTagItemConverter extends TagItemConverter {
    public TextTagItemConverter(BoardTagConverter converter) {
      super(converter);
    }

    public BoardItem newInstance(Tag tag, Board board) {
      Point p = (Point)newInstanceH(tag.getChildren().get(0), board);
      // A missing angle means 0.0, and V1 text is always centre aligned.
      double angle = converter.getAttributeDouble(tag, "angle", 0.0);
      String text = converter.getAttributeString(tag, "text");
      Layer layer = getBoardTagConverter().getLayer(tag, board.getLayerHandler());
      return new Text(p, angle, text, Text.ALIGN_CENTER, layer);
    }

    public Tag newTag(BoardItem text, Namespace ns) {
      throw new PrivafenException("Depricated version of storage, BoardTagConverterV1");
    }
  }

  public static class LineTagItemConverter extends TagItemConverter {
    public LineTagItemConverter(BoardTagConverter converter) {
      super(converter);
    }

    public BoardItem newInstance(Tag tag, Board board) {
      // Children 0 and 1 must be Point tags; a missing child or another type throws, so
      // loadBoardWithTag logs and skips this item.
      Point p0 = (Point)newInstanceH(tag.getChildren().get(0), board);
      Point p1 = (Point)newInstanceH(tag.getChildren().get(1), board);
      Layer layer = getBoardTagConverter().getLayer(tag, board.getLayerHandler());

      return new Line(p0, p1, layer);
    }

    public Tag newTag(BoardItem line, Namespace ns) {
      throw new PrivafenException("Depricated version of storage, BoardTagConverterV1");
    }
  }

  public static class DistanceTagItemConverter extends TagItemConverter {
    public DistanceTagItemConverter(BoardTagConverter converter) {
      super(converter);
    }

    public BoardItem newInstance(Tag tag, Board board) {
      Point p0 = (Point)newInstanceH(tag.getChildren().get(0), board);
      Point p1 = (Point)newInstanceH(tag.getChildren().get(1), board);

      int type = Distance.TYPE_ADAPTABLE;
      int offsetStep = 0;
      // Files without a type attribute get an adaptable distance with offset step 0; when type is
      // present, offsetStep is read as well.
      if (tag.hasAttribute("type")) {
        type = converter.getAttributeInteger(tag, "type");
        offsetStep = converter.getAttributeInteger(tag, "offsetStep");
      }
      Layer layer = getBoardTagConverter().getLayer(tag, board.getLayerHandler());
      return new Distance(p0, p1, type, offsetStep, layer);
    }

    public Tag newTag(BoardItem dist, Namespace ns) {
      throw new PrivafenException("Depricated version of storage, BoardTagConverterV1");
    }
  }

  public static class CircleTagItemConverter extends TagItemConverter {
    public CircleTagItemConverter(BoardTagConverter converter) {
      super(converter);
    }

    public BoardItem newInstance(Tag tag, Board board) {
      // Child 0 is the centre point and the radius is an attribute.
      Point p = (Point)newInstanceH(tag.getChildren().get(0), board);
      double radius = converter.getAttributeDouble(tag, "radius");
      Layer layer = getBoardTagConverter().getLayer(tag, board.getLayerHandler());
      return new Circle(p, radius, layer);
    }

    public Tag newTag(BoardItem circle, Namespace ns) {
      throw new PrivafenException("Depricated version of storage, BoardTagConverterV1");
    }
  }

  public static class BlockTagItemConverter extends TagItemConverter {
    public BlockTagItemConverter(BoardTagConverter converter) {
      super(converter);
    }

    /**
     * Blocks are the one kind that can still be written: each contained item becomes a child tag
     * through the shared item conversion.
     */
    public Tag newTag(BoardItem block, Namespace ns) {
      Tag tag = new Tag("Block", ns);
      for (BoardItem item :((Block)block).getBlockItems()) {
        tag.addChild(newTagH(item, ns));
      }
      return tag;
    }

    public Block newInstance(Tag tag, Board board) {
      // Reading blocks is not supported in this format.
      throw new PrivafenException("Depricated version of storage, BoardTagConverterV1");
    }
  }

  public static class ArcTagItemConverter extends TagItemConverter {
    public ArcTagItemConverter(BoardTagConverter converter) {
      super(converter);
    }

    public BoardItem newInstance(Tag tag, Board board) {
      Point center = (Point)newInstanceH(tag.getChildren().get(0), board);
      double radius = converter.getAttributeDouble(tag, "radius");
      double startAngle = converter.getAttributeDouble(tag, "startAngle");
      double sweepAngle = converter.getAttributeDouble(tag, "sweepAngle");
      Layer layer = getBoardTagConverter().getLayer(tag, board.getLayerHandler());
      // Every V1 arc is built with the boolean argument false.
      return new Arc(center, radius, startAngle, sweepAngle,
          false, layer);
    }

    public Tag newTag(BoardItem arc, Namespace ns) {
      throw new PrivafenException("Depricated version of storage, BoardTagConverterV1");
    }
  }

  public static class AngleTagItemConverter extends TagItemConverter {
    public AngleTagItemConverter(BoardTagConverter converter) {
      super(converter);
    }

    public BoardItem newInstance(Tag tag, Board board) {
      // The four point children are read in order: centre, p1, p2 and the select point.
      Point center = (Point)newInstanceH(tag.getChildren().get(0), board);
      Point p1 = (Point)newInstanceH(tag.getChildren().get(1), board);
      Point p2 = (Point)newInstanceH(tag.getChildren().get(2), board);
      Point select = (Point)newInstanceH(tag.getChildren().get(3), board);
      Layer layer = getBoardTagConverter().getLayer(tag, board.getLayerHandler());
      return new Angle(center, p1, p2, select, layer);
    }

    public Tag newTag(BoardItem angle, Namespace ns) {
      throw new PrivafenException("Depricated version of storage, BoardTagConverterV1");
    }
  }

  public static class PointTagItemConverter extends TagItemConverter {
    public PointTagItemConverter(BoardTagConverter converter) {
      super(converter);
    }

    public Point newInstance(Tag tag, Board board) {
      // A point is read from its x and y attributes alone.
      return new Point(converter.getAttributeDouble(tag, "x"),
          converter.getAttributeDouble(tag, "y"));
    }

    public Tag newTag(BoardItem point, Namespace ns) {
      throw new PrivafenException("Depricated version of storage, BoardTagConverterV1");
    }
  }

  public static class TagLayerConverterV1 extends TagLayerConverter {
    private BoardTagConverterV1 converter;

    public TagLayerConverterV1(BoardTagConverterV1 converter) {
      this.converter = converter;
    }

    public Layer newInstance(Tag layerTag) {
      // Recording the id here lets later item tags, which store only the id, find this layer by
      // name.
      String id = converter.getAttributeString(layerTag, "id");
      String name = converter.getAttributeString(layerTag, "name");
      converter.getLayerIdToName().put(id, name);
      double lineWidth = converter.getAttributeDouble(layerTag, "lineWidth");
      boolean lineWidthIsRelative = converter.getAttributeBoolean(layerTag, "lineWidthIsRelative");
      // Pattern length defaults to 1.0 and relative, and draw priority to 10, when the attributes
      // are absent.
      double linePatternMaxPartLength = converter.getAttributeDouble(layerTag, "linePatternMaxPartLength", 1.0);
      boolean isLinePatternMaxPartLengthRelative = converter.getAttributeBoolean(layerTag, "isLinePatternMaxPartLengthRelative", true);
      int lineTypeId = converter.getAttributeInteger(layerTag, "lineTypeId");
      double textHeight = converter.getAttributeDouble(layerTag, "textHeight");
      boolean textHeightIsRelative = converter.getAttributeBoolean(layerTag, "textHeightIsRelative");
      // The brush colour is read as three double components.
      double r = converter.getAttributeDouble(layerTag, "brushRed");
      double g = converter.getAttributeDouble(layerTag, "brushGreen");
      double b = converter.getAttributeDouble(layerTag, "brushBlue");
      int drawPrio = converter.getAttributeInteger(layerTag, "drawPrio", 10);
      return new Layer(name, new RgbColor(r, g, b), drawPrio, lineWidth, lineWidthIsRelative,
          linePatternMaxPartLength, isLinePatternMaxPartLengthRelative, LineType.getLineType(lineTypeId),
          textHeight, textHeightIsRelative);
    }

    public Tag newTag(Layer layer, Namespace ns) {
      throw new PrivafenException("Depricated version of storage, BoardTagConverterV1");
    }
  }
}
