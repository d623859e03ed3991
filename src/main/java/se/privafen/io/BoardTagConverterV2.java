/*
 * Converts a drawing board to and from a tree of Tag elements in format "2.0". convertBoardToTag
 * writes a "Drawing" root holding a "Layers" child with one tag per layer and a "BoardItems" child
 * with one tag per board item; loadBoardWithTag clears the board and rebuilds it from such a tree.
 * Each kind of item has a nested converter, registered in the constructor under the element name
 * it writes, and converters for composite items hand their point or item children to newTagH and
 * newInstanceH. Items refer to layers only by name through a "layer" attribute, so loading adds
 * all layers before any item.
 */
package se.privafen.io;

import java.util.ArrayList;
import java.util.List;

import se.privafen.PrivafenException;
import se.privafen.ctrl.Container;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.ctrl.ViewAndWindowLoader;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.ui.ScreenItemFactory;
import se.privafen.what.Angle;
import se.privafen.what.Arc;
import se.privafen.what.Area;
import se.privafen.what.Block;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Circle;
import se.privafen.what.Distance;
import se.privafen.what.Ellipse;
import se.privafen.what.Layer;
import se.privafen.what.LayerHandler;
import se.privafen.what.Line;
import se.privafen.what.LineType;
import se.privafen.what.Point;
import se.privafen.what.Text;
import se.privafen.what.TextArrow;
import se.privafen.what.fp.Door;
import se.privafen.what.fp.RoomArea;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;
import se.privafen.what.fp.WallOpening;
import se.privafen.what.fp.Window;

/**
 * Version 2.0 board converter: the constructor fills the inherited idToTagItemConverter map and
 * replaces the inherited tagLayerConverter with the V2 layer format.
 */
public class BoardTagConverterV2 extends BoardTagConverter {

	/**
	 * Element names of the root's children; both writing and findChild on load use these
	 * constants, so changing one changes the format of saved drawings.
	 */
	public static final String TAG_LAYERS = "Layers";
	public static final String TAG_PROPERTIES = "Properties";
	public static final String TAG_BOARDITEMS = "BoardItems";

	public BoardTagConverterV2(Container container) {
		super(container);

		// Each key equals the element name its converter gives in newTag, so a tag written by one
		// converter can be looked up again by its name.
		idToTagItemConverter.put("Point", new PointTagItemConverter(this));
		idToTagItemConverter.put("Line", new LineTagItemConverter(this));
		idToTagItemConverter.put("Circle", new CircleTagItemConverter(this));
		idToTagItemConverter.put("Arc", new ArcTagItemConverter(this));
		idToTagItemConverter.put("Ellipse", new EllipseTagItemConverter(this));
		idToTagItemConverter.put("Distance", new DistanceTagItemConverter(this));
		idToTagItemConverter.put("Text", new TextTagItemConverter(this));
		idToTagItemConverter.put("TextArrow", new TextArrowTagItemConverter(this));
		idToTagItemConverter.put("Angle", new AngleTagItemConverter(this));
		idToTagItemConverter.put("Block", new BlockTagItemConverter(this));
		idToTagItemConverter.put("Area", new AreaTagItemConverter(this));

		// Floor-plan items; Wall, Window, WallOpening and Door all share the two-point layout of
		// WallItemTagItemConverter.
		idToTagItemConverter.put("Wall", new WallTagItemConverter(this));
		idToTagItemConverter.put("Window", new WindowTagItemConverter(this));
		idToTagItemConverter.put("WallOpening", new WallOpeningTagItemConverter(this));
		idToTagItemConverter.put("Door", new DoorTagItemConverter(this));
		idToTagItemConverter.put("RoomArea", new RoomAreaTagItemConverter(this));
		
		// TagLayerConverterV2 is an inner class, so its attribute helpers are this converter's.
		tagLayerConverter = new TagLayerConverterV2();
	}

	@Override
	public String getVersion() {
		// Written as the root's "version" attribute by convertBoardToTag.
		return "2.0";
	}

	@Override
	public Tag convertBoardToTag(Board board) {
		Tag tagRoot = new Tag("Drawing", NAMESPACE);
		addAttributeString(tagRoot, "version", getVersion());
		// Saved so loadBoardWithTag can restore the mode; when absent on load, the container's
		// default action mode is used.
		addAttributeInteger(tagRoot, "actionMode", board.getActionModeId());
		{
			Tag tagLayers = new Tag(TAG_LAYERS, NAMESPACE);
			tagRoot.addChild(tagLayers);
			// Layers are written in the handler's order and loaded back in the same order.
			for (Layer layer : board.getLayerHandler().getLayers()) {
				tagLayers.addChild(tagLayerConverter.newTag(layer, NAMESPACE));
			}
		}
		{
			Tag tagBoardItems = new Tag(TAG_BOARDITEMS, NAMESPACE);
			tagRoot.addChild(tagBoardItems);
			// The inherited newTag produces each item's element, which goes under BoardItems in
			// the board's item order.
			for (BoardItem item : board.getBoardItems().getItems()) {
				tagBoardItems.addChild(newTag(item, NAMESPACE));
			}
		}

		return tagRoot;
	}

	/**
	 * Load board items and layers from Tag.
	 */
	@Override
	public void loadBoardWithTag(Board board, ViewAndWindow view, Tag tagRoot) {
		// The board is emptied first so loading replaces its content instead of merging with it;
		// the selection is cleared before the items it may refer to.
		board.getSelection().clear();
		board.getBoardItems().getItems().clear();
		board.getLayerHandler().clearLayers();

		// The Layers child is required: it is used without a null check, whereas BoardItems below
		// may be missing.
		Tag tagLayers = tagRoot.findChild(TAG_LAYERS);
		for (Tag layerTag : tagLayers.getChildren()) {
			try {
				// Layers must exist before items load, because item converters resolve their layer
				// by name through getLayer.
				board.getLayerHandler().addOrReplaceLayer(tagLayerConverter.newInstance(layerTag));
			} catch (Exception e) {
				// A layer that fails to load is logged and dropped, and the remaining layers still
				// load.
				board.getContainer().log(new PrivafenException("Failed to load item.", e));
			}
		}
		// When no layer loaded, because Layers was empty or every layer failed, resetLayerHandler
		// is called rather than leaving the board with zero layers.
		if (board.getLayerHandler().getLayerCount() <= 0) {
			board.resetLayerHandler();
		}

		// The view also acts as screen item factory; with no view, a ViewAndWindowLoader built
		// from the container is used instead.
		ScreenItemFactory screenItemFactory = view;
		if (view == null) {
			screenItemFactory = new ViewAndWindowLoader(board.getContainer());
		}
		// One context bundles container, board, view, factory, layers, items and selection for
		// every addItem call and the recomputation steps that follow.
		ContextPerform pc = new ContextPerform(board.getContainer(), board, null, view, screenItemFactory, board
				.getLayerHandler(), board.getBoardItems(), board.getSelection(), 1.0);

		Tag tagBoardItems = tagRoot.findChild(TAG_BOARDITEMS);
		// BoardItems is optional; a missing or empty element leaves the board with layers but no
		// items.
		if (tagBoardItems != null && tagBoardItems.hasChildren()) {
			for (Tag tagItem : tagBoardItems.getChildren()) {
				BoardItem item = null;
				try {
					// item stays null when newInstance throws, for example when a tag has fewer
					// children than its converter reads, so that tag is logged and skipped while
					// the rest still load.
					item = newInstance(tagItem, board);
				} catch (Exception e) {
					board.getContainer().log(new PrivafenException("Failed to load item.", e));
				}
				if (item != null) {
					board.getBoardItems().addItem(pc, item);
				}
			}
		}

		// Induced variables are recomputed once all items are loaded.
		board.getBoardItems().notifyPointReplacementAndRecomputeInducedVariables(pc);

		// Screen items are rebuilt only after the recomputation above, so they are made from the
		// recomputed values.
		board.getBoardItems().recreateScreenItemsIfNeeded(pc, pc.selection);

		// Example: a root without actionMode gets getDefaultActionMode() of the container.
		int actionMode = getAttributeInteger(tagRoot, "actionMode", board.getContainer().getDefaultActionMode());
		board.setActionMode(actionMode);

		// Active touch actions are reset only when a view exists and the container has finished
		// setup.
		if (view != null && getContainer().isSetupIsDone()) {
			board.getTouchDrawController().resetActiveActions();
		}
	}

	@Override
	public Layer getLayer(Tag tag, LayerHandler layerHandler) {
		// Items saved without a "layer" attribute fall back to the current draw layer; for example
		// an Area tag with no layer lands on getLayerDraw().
		String layerName = getAttributeString(tag, "layer");
		if (layerName == null) {
			layerName = layerHandler.getLayerDraw().getName();
		}
		// What an unknown layer name returns is decided by LayerHandler.getLayer.
		return layerHandler.getLayer(layerName);
	}

	/**
	 * Writes a layer as one "Layer" element whose attributes hold every layer setting, and reads
	 * it back.
	 */
	public class TagLayerConverterV2 extends TagLayerConverter {
		@Override
		public Tag newTag(Layer layer, Namespace ns) {
			Tag tagLayer = new Tag("Layer", ns);

			addAttributeString(tagLayer, "name", layer.getName());
			// The invert flag belongs to the layer's color but is stored as its own attribute and
			// rejoined to the color on load.
			addAttributeBoolean(tagLayer, "invertColorAtExport", layer.getRgbColor().getInvertColorAtExport());
			addAttributeDouble(tagLayer, "lineWidth", layer.getLineWidth());
			addAttributeBoolean(tagLayer, "lineWidthIsRelative", layer.getLineWidthIsRelative());
			addAttributeDouble(tagLayer, "linePatternLength", layer.getLinePatternLength());
			addAttributeBoolean(tagLayer, "isLinePatternLengthRelative", layer.isLinePatternLengthRelative());
			addAttributeInteger(tagLayer, "lineTypeId", layer.getLineType().getId());
			addAttributeDouble(tagLayer, "textHeight", layer.getTextHeight());
			addAttributeBoolean(tagLayer, "textHeightIsRelative", layer.getTextHeightIsRelative());

			RgbColor brush = layer.getRgbColor();
			// Each color channel is stored as a separate double attribute.
			addAttributeDouble(tagLayer, "brushRed", brush.getRed());
			addAttributeDouble(tagLayer, "brushGreen", brush.getGreen());
			addAttributeDouble(tagLayer, "brushBlue", brush.getBlue());
			addAttributeDouble(tagLayer, "brushAlpha", brush.getAlhpa());

			addAttributeInteger(tagLayer, "drawPrio", layer.getDrawPrio());

			return tagLayer;
		}

		@Override
		public Layer newInstance(Tag layerTag) {
			String name = getAttributeString(layerTag, "name");
			boolean invertColorAtExport = getAttributeBoolean(layerTag, "invertColorAtExport", false);
			double lineWidth = getAttributeDouble(layerTag, "lineWidth");
			boolean lineWidthIsRelative = getAttributeBoolean(layerTag, "lineWidthIsRelative");
			double linePatternLength = getAttributeDouble(layerTag, "linePatternLength", 1.0);
			boolean isLinePatternLengthRelative = getAttributeBoolean(layerTag, "isLinePatternLengthRelative", true);
			int lineTypeId = getAttributeInteger(layerTag, "lineTypeId");
			double textHeight = getAttributeDouble(layerTag, "textHeight");
			boolean textHeightIsRelative = getAttributeBoolean(layerTag, "textHeightIsRelative");
			double red = getAttributeDouble(layerTag, "brushRed");
			double green = getAttributeDouble(layerTag, "brushGreen");
			double blue = getAttributeDouble(layerTag, "brushBlue");
			double alpha = getAttributeDouble(layerTag, "brushAlpha", 1.0);
			int drawPrio = getAttributeInteger(layerTag, "drawPrio", 10);

			// The stored integer lineTypeId is mapped back to a LineType through
			// LineType.getLineType.
			return new Layer(name, new RgbColor(red, green, blue, alpha, invertColorAtExport), drawPrio, lineWidth,
					lineWidthIsRelative, linePatternLength, isLinePatternLengthRelative, LineType.getLineType(lineTypeId),
					textHeight, textHeightIsRelative);
		}
	}

	/**
	 * Shared format of wall-like items: two point children p0 and p1, widthLeft and widthRight as
	 * doubles and a layer name; subclasses choose the element name and item class through
	 * createTag and createWallItem.
	 */
	public static abstract class WallItemTagItemConverter extends TagItemConverter {
		public WallItemTagItemConverter(BoardTagConverter converter) {
			super(converter);
			// Declares both widths as length attributes of every wall-like tag.
			addAttributeType(new BoardTagConverter.TagAttributeTypeLength(converter, "widthLeft", "Width Left"));
			addAttributeType(new BoardTagConverter.TagAttributeTypeLength(converter, "widthRight", "Width Right"));
		}

		@Override
		public BoardItem newInstance(Tag tag, Board board) {
			// The first child is p0 and the second p1, matching the order newTag writes them;
			// extra children are ignored, and fewer than two make get throw, which
			// loadBoardWithTag logs.
			Point p0 = (Point) newInstanceH(tag.getChildren().get(0), board);
			Point p1 = (Point) newInstanceH(tag.getChildren().get(1), board);

			double widthLeft = converter.getAttributeDouble(tag, "widthLeft");
			double widthRight = converter.getAttributeDouble(tag, "widthRight");

			Layer layer = getBoardTagConverter().getLayer(tag, board.getLayerHandler());
			// The tag and board are passed on so a subclass can read its own attributes, as Door
			// does with openRight.
			return createWallItem(p0, p1, widthLeft, widthRight, layer, tag, board);
		}

		/**
		 * Hook that builds the concrete wall item from the values read in newInstance.
		 */
		public abstract WallItem createWallItem(Point p0, Point p1, double widthLeft, double widthRight, Layer layer,
				Tag tag, Board board);

		@Override
		public Tag newTag(BoardItem wallItem, Namespace ns) {
			WallItem wall = (WallItem) wallItem;

			// The subclass creates the element first, so attributes it adds, such as Door's
			// openRight, sit beside the common ones added below.
			Tag tag = createTag(ns, wall);

			tag.addChild(newTagH(wall.getP0(), ns));
			tag.addChild(newTagH(wall.getP1(), ns));

			converter.addAttributeDouble(tag, "widthLeft", wall.getWidthLeft());
			converter.addAttributeDouble(tag, "widthRight", wall.getWidthRight());
			// Only the layer name is stored; getLayer resolves it again on load.
			converter.addAttributeString(tag, "layer", wall.getLayer().getName());

			return tag;
		}

		/**
		 * Hook that returns the element for this item kind, with any attributes only that kind
		 * needs.
		 */
		public abstract Tag createTag(Namespace ns, WallItem wallItem);
	}

	/**
	 * An Area is a polygon saved as one Point child per corner in order, plus a layer name.
	 */
	public static class AreaTagItemConverter extends TagItemConverter {
		public AreaTagItemConverter(BoardTagConverter converter) {
			super(converter);
		}

		@Override
		public BoardItem newInstance(Tag tag, Board board) {
			List<Point> points = new ArrayList<Point>();
			// Every child is read as a Point; a child of another kind fails the cast and the area
			// is logged and skipped. Zero children give an Area with an empty point list.
			for (Tag c : tag.getChildren()) {
				points.add((Point) newInstanceH(c, board));
			}

			Layer layer = getBoardTagConverter().getLayer(tag, board.getLayerHandler());

			return new Area(points, layer);
		}

		@Override
		public Tag newTag(BoardItem areaItem, Namespace ns) {
			Area area = (Area) areaItem;

			Tag tag = new Tag("Area", ns);

			for (Point p : area.getPoints()) {
				tag.addChild(newTagH(p, ns));
			}

			converter.addAttributeString(tag, "layer", area.getLayer().getName());

			return tag;
		}
	}

	/**
	 * Plain wall: the common wall-item format with element name "Wall" and no extra attributes.
	 */
	public static class WallTagItemConverter extends WallItemTagItemConverter {
		public WallTagItemConverter(BoardTagConverter converter) {
			super(converter);
		}

		@Override
		public WallItem createWallItem(Point p0, Point p1, double widthLeft, double widthRight, Layer layer, Tag tag,
				Board board) {
			return new Wall(p0, p1, widthLeft, widthRight, layer);
		}

		@Override
		public Tag createTag(Namespace ns, WallItem wallItem) {
			return new Tag("Wall", ns);
		}
	}

	/**
	 * Window: the common wall-item format with element name "Window".
	 */
	public static class WindowTagItemConverter extends WallItemTagItemConverter {
		public WindowTagItemConverter(BoardTagConverter converter) {
			super(converter);
		}

		@Override
		public WallItem createWallItem(Point p0, Point p1, double widthLeft, double widthRight, Layer layer, Tag tag,
				Board board) {
			return new Window(p0, p1, widthLeft, widthRight, layer);
		}

		@Override
		public Tag createTag(Namespace ns, WallItem wallItem) {
			return new Tag("Window", ns);
		}
	}

	/**
	 * Wall opening: the common wall-item format with element name "WallOpening".
	 */
	public static class WallOpeningTagItemConverter extends WallItemTagItemConverter {
		public WallOpeningTagItemConverter(BoardTagConverter converter) {
			super(converter);
		}

		@Override
		public WallItem createWallItem(Point p0, Point p1, double widthLeft, double widthRight, Layer layer, Tag tag,
				Board board) {
			return new WallOpening(p0, p1, widthLeft, widthRight, layer);
		}

		@Override
		public Tag createTag(Namespace ns, WallItem wallItem) {
			return new Tag("WallOpening", ns);
		}
	}

	/**
	 * Door: the common wall-item format plus a boolean openRight attribute.
	 */
	public static class DoorTagItemConverter extends WallItemTagItemConverter {
		public DoorTagItemConverter(BoardTagConverter converter) {
			super(converter);
			addAttributeType(new BoardTagConverter.TagAttributeTypeBoolean(converter, "openRight", "Open Right"));
		}

		@Override
		public WallItem createWallItem(Point p0, Point p1, double widthLeft, double widthRight, Layer layer,
				Tag tag, Board board) {
			// openRight defaults to true when the attribute is absent.
			return new Door(p0, p1, widthLeft, widthRight, converter.getAttributeBoolean(tag, "openRight", true), layer);
		}

		@Override
		public Tag createTag(Namespace ns, WallItem wallItem) {
			Tag t = new Tag("Door", ns);
			converter.addAttributeBoolean(t, "openRight", ((Door) wallItem).getOpenRight());
			return t;
		}
	}

	/**
	 * A room area is saved as one Text child that carries its position and label, a
	 * showComputedArea flag, and two layer names in their own attributes instead of the common
	 * "layer" attribute.
	 */
	public static class RoomAreaTagItemConverter extends TagItemConverter {
		public RoomAreaTagItemConverter(BoardTagConverter converter) {
			super(converter);
			addAttributeType(new BoardTagConverter.TagAttributeTypeBoolean(converter, "showComputedArea",
					"Show Computed Area"));
		}


		@Override
		public BoardItem newInstance(Tag tag, Board board) {
			// Only the point and string of the Text child are used; the angle, alignment and layer
			// read for that child are not passed on.
			Text text = (Text) newInstanceH(tag.getChildren().get(0), board);
			boolean showComputedArea = converter.getAttributeBoolean(tag, "showComputedArea", true);

			// Missing layer names default to "Area Living" for the background and "Text" for the
			// label; getLayer is not used here, so the draw layer is never the fallback.
			Layer layerBackground = board.getLayerHandler().getLayer(
					converter.getAttributeString(tag, "layerBackground", "Area Living"));
			Layer layerText = board.getLayerHandler().getLayer(converter.getAttributeString(tag, "layerText", "Text"));

			return new RoomArea(text.getPoint(), text.getText(), layerBackground, layerText, showComputedArea);
		}

		@Override
		public Tag newTag(BoardItem roomAreaItem, Namespace ns) {
			RoomArea item = (RoomArea) roomAreaItem;

			Tag tag = new Tag("RoomArea", ns);
			tag.addChild(newTagH(item.getText(), ns));

			converter.addAttributeBoolean(tag, "showComputedArea", item.getShowComputedArea());
			converter.addAttributeString(tag, "layerBackground", item.getLayerBackground().getName());
			converter.addAttributeString(tag, "layerText", item.getLayerText().getName());

			return tag;
		}
	}
	
	/**
	 * A block groups child items of any kind, with a rotation unit vector and four scale-type
	 * integers, one per direction along X and Y.
	 */
	public static class BlockTagItemConverter extends TagItemConverter {
		public BlockTagItemConverter(BoardTagConverter converter) {
			super(converter);
			// Each scale type defaults to id "2", which TagAttributeScaleType lists as "Scale".
			addAttributeType(new BlockTagItemConverter.TagAttributeScaleType(converter, "scaleTypeRelXPos",
					"Scale Type X Positive", Integer.toString(2)));
			addAttributeType(new BlockTagItemConverter.TagAttributeScaleType(converter, "scaleTypeRelXNeg",
					"Scale Type X Negative", Integer.toString(2)));

			addAttributeType(new BlockTagItemConverter.TagAttributeScaleType(converter, "scaleTypeRelYPos",
					"Scale Type Y Positive", Integer.toString(2)));
			addAttributeType(new BlockTagItemConverter.TagAttributeScaleType(converter, "scaleTypeRelYNeg",
					"Scale Type Y Negative", Integer.toString(2)));
		}

		/**
		 * Element name written by newTag; like createNewBlock it is a public method, so a subclass
		 * can reuse this format under another name or Block type.
		 */
		public String getTagId() {
			return "Block";
		}

		public Block createNewBlock(List<BoardItem> items, Point rotation, int scaleTypeRelXPos, int scaleTypeRelXNeg,
				int scaleTypeRelYPos, int scaleTypeRelYNeg) {
			return new Block(items, rotation, scaleTypeRelXPos, scaleTypeRelXNeg, scaleTypeRelYPos, scaleTypeRelYNeg);
		}

		@Override
		public Tag newTag(BoardItem blockItem, Namespace ns) {
			Block block = (Block) blockItem;

			Tag tag = new Tag(getTagId(), ns);
			// The rotation point's x and y are stored separately; on load a missing pair falls
			// back to (1.0, 0.0).
			converter.addAttributeDouble(tag, "rotationUnitX", block.getRotation().x());
			converter.addAttributeDouble(tag, "rotationUnitY", block.getRotation().y());
			converter.addAttributeInteger(tag, "scaleTypeRelXPos", block.getScaleTypeRelXPos(), 2);
			converter.addAttributeInteger(tag, "scaleTypeRelXNeg", block.getScaleTypeRelXNeg(), 2);
			converter.addAttributeInteger(tag, "scaleTypeRelYPos", block.getScaleTypeRelYPos(), 2);
			converter.addAttributeInteger(tag, "scaleTypeRelYNeg", block.getScaleTypeRelYNeg(), 2);

			// Child items are written in getBlockItems order and read back in the same order.
			for (BoardItem item : block.getBlockItems()) {
				tag.addChild(newTagH(item, ns));
			}
			return tag;
		}

		@Override
		public BoardItem newInstance(Tag tag, Board board) {
			List<BoardItem> items = new ArrayList<BoardItem>();
			for (Tag cTag : tag.getChildren()) {
				// Unlike other converters, children are not cast to Point, so any item kind can be
				// a block member.
				items.add(newInstanceH(cTag, board));
			}
	
			Point rotation = new Point(converter.getAttributeDouble(tag, "rotationUnitX", 1.0), converter
					.getAttributeDouble(tag, "rotationUnitY", 0.0));
	
			int scaleTypeRelXPos = converter.getAttributeInteger(tag, "scaleTypeRelXPos", 2);
			int scaleTypeRelXNeg = converter.getAttributeInteger(tag, "scaleTypeRelXNeg", 2);
			int scaleTypeRelYPos = converter.getAttributeInteger(tag, "scaleTypeRelYPos", 2);
			int scaleTypeRelYNeg = converter.getAttributeInteger(tag, "scaleTypeRelYNeg", 2);
	
			// Built through createNewBlock so an overriding subclass decides the returned Block
			// type.
			return createNewBlock(items, rotation, scaleTypeRelXPos, scaleTypeRelXNeg, scaleTypeRelYPos, scaleTypeRelYNeg);
		}



		/**
		 * Choice list for the four scale-type attributes of a block.
		 */
		public class TagAttributeScaleType extends BoardTagConverter.TagAttributeTypeList {
			public TagAttributeScaleType(BoardTagConverter converter, String attributeName, String fieldName, String defaultId) {
				super(converter, attributeName, fieldName, defaultId);
			}

			@Override
			public List<String> getIds() {
				// ids and getValues are parallel lists: "1" is Move, "0" Not move, "2" Scale and
				// "3" Stretch, so both lists must be reordered together.
				List<String> ids = new ArrayList<>();
				ids.add(Integer.toString(1));
				ids.add(Integer.toString(0));
				ids.add(Integer.toString(2));
				ids.add(Integer.toString(3));
				return ids;
			}

			@Override
			public List<String> getValues() {
				List<String> values = new ArrayList<>();
				values.add("Move");
				values.add("Not move");
				values.add("Scale");
				values.add("Stretch");
				return values;
			}
		}
	}

	/**
	 * A text arrow is saved with its layer, its text and two point children: the arrow head first,
	 * then the text position.
	 */
	public static class TextArrowTagItemConverter extends TagItemConverter {
		public TextArrowTagItemConverter(BoardTagConverter converter) {
			super(converter);
			addAttributeType(new BoardTagConverter.TagAttributeTypeText(converter, "text", "Text"));
		}


		@Override
		public BoardItem newInstance(Tag tag, Board board) {
			// p0 is the arrow head and p1 the text point, following the order newTag writes them.
			Point p0 = (Point) newInstanceH(tag.getChildren().get(0), board);
			Point p1 = (Point) newInstanceH(tag.getChildren().get(1), board);

			Layer layer = getBoardTagConverter().getLayer(tag, board.getLayerHandler());

			// text is read without a default, unlike angle and align in the Text converter.
			String text = converter.getAttributeString(tag, "text");

			return new TextArrow(p0, p1, text, layer);
		}

		@Override
		public Tag newTag(BoardItem arrowItem, Namespace ns) {
			TextArrow arrow = (TextArrow) arrowItem;
			Tag tag = new Tag("TextArrow", ns);
			converter.addAttributeString(tag, "layer", arrow.getLayer().getName());
			converter.addAttributeString(tag, "text", arrow.getText());
			tag.addChild(newTagH(arrow.getPointArrawHead(), ns));
			tag.addChild(newTagH(arrow.getPointText(), ns));
			return tag;
		}
	}

	/**
	 * A text is one Point child for its position plus angle, text, alignment and layer attributes.
	 */
	public static class TextTagItemConverter extends TagItemConverter {
		public TextTagItemConverter(BoardTagConverter converter) {
			super(converter);
			addAttributeType(new BoardTagConverter.TagAttributeTypeDegree(converter, "angle", "Angle"));
			addAttributeType(new BoardTagConverter.TagAttributeTypeText(converter, "text", "Text"));
		}

		@Override
		public BoardItem newInstance(Tag tag, Board board) {
			Point p = (Point) newInstanceH(tag.getChildren().get(0), board);

			// Defaults when absent: angle 0.0 and alignment Text.ALIGN_CENTER.
			double angle = converter.getAttributeDouble(tag, "angle", 0.0);
			String text = converter.getAttributeString(tag, "text");
			int align = converter.getAttributeInteger(tag, "align", Text.ALIGN_CENTER);
			Layer layer = getBoardTagConverter().getLayer(tag, board.getLayerHandler());
			return new Text(p, angle, text, align, layer);
		}

		@Override
		public Tag newTag(BoardItem textItem, Namespace ns) {
			Text text = (Text) textItem;
			Tag tag = new Tag("Text", ns);
			tag.addChild(newTagH(text.getPoint(), ns));
			converter.addAttributeDouble(tag, "angle", text.getAngle());
			converter.addAttributeString(tag, "text", text.getText());
			converter.addAttributeString(tag, "layer", text.getLayer().getName());
			converter.addAttributeInteger(tag, "align", text.getAlignment());
			return tag;
		}
	}

	/**
	 * A line is two Point children, p0 then p1, plus a layer name.
	 */
	public static class LineTagItemConverter extends TagItemConverter {
		public LineTagItemConverter(BoardTagConverter converter) {
			super(converter);
		}

		@Override
		public BoardItem newInstance(Tag tag, Board board) {
			Point p0 = (Point) newInstanceH(tag.getChildren().get(0), board);
			Point p1 = (Point) newInstanceH(tag.getChildren().get(1), board);

			Layer layer = getBoardTagConverter().getLayer(tag, board.getLayerHandler());
			return new Line(p0, p1, layer);
		}

		@Override
		public Tag newTag(BoardItem lineItem, Namespace ns) {
			Line line = (Line) lineItem;

			Tag tag = new Tag("Line", ns);

			converter.addAttributeString(tag, "layer", line.getLayer().getName());

			tag.addChild(newTagH(line.getP0(), ns));
			tag.addChild(newTagH(line.getP1(), ns));

			return tag;
		}
	}

	/**
	 * A distance is two Point children plus a type and an integer offsetStep.
	 */
	public static class DistanceTagItemConverter extends TagItemConverter {
		public DistanceTagItemConverter(BoardTagConverter converter) {
			super(converter);
			// getIds and getValues are parallel: TYPE_ADAPTABLE is "Adaptable", TYPE_HORIZONTAL
			// "Horizontal", TYPE_VERTICAL "Vertical".
			addAttributeType(new BoardTagConverter.TagAttributeTypeList(converter, "type", "Type") {
				@Override
				public List<String> getIds() {
					List<String> ids = new ArrayList<String>();
					ids.add(Integer.toString(Distance.TYPE_ADAPTABLE));
					ids.add(Integer.toString(Distance.TYPE_HORIZONTAL));
					ids.add(Integer.toString(Distance.TYPE_VERTICAL));

					return ids;
				}

				@Override
				public List<String> getValues() {
					List<String> values = new ArrayList<String>();
					values.add("Adaptable");
					values.add("Horizontal");
					values.add("Vertical");

					return values;
				}
			});

			addAttributeType(new BoardTagConverter.TagAttributeTypeText(converter, "offsetStep", "Offset Step"));
		}

		@Override
		public BoardItem newInstance(Tag tag, Board board) {
			Point p0 = (Point) newInstanceH(tag.getChildren().get(0), board);
			Point p1 = (Point) newInstanceH(tag.getChildren().get(1), board);

			// Without a "type" attribute the distance is adaptable with offset step 0; offsetStep
			// is read only when type is present, while newTag always writes both.
			int type = Distance.TYPE_ADAPTABLE;
			int offsetStep = 0;
			if (tag.hasAttribute("type")) {
				type = converter.getAttributeInteger(tag, "type");
				offsetStep = converter.getAttributeInteger(tag, "offsetStep");
			}
			Layer layer = getBoardTagConverter().getLayer(tag, board.getLayerHandler());
			return new Distance(p0, p1, type, offsetStep, layer);
		}

		@Override
		public Tag newTag(BoardItem distItem, Namespace ns) {
			Distance dist = (Distance) distItem;

			Tag tag = new Tag("Distance", ns);
			converter.addAttributeString(tag, "layer", dist.getLayer().getName());
			converter.addAttributeInteger(tag, "type", dist.getType());
			converter.addAttributeInteger(tag, "offsetStep", dist.getOffsetStep());
			// getP1 is written first and loads as p0, getP2 second and loads as p1.
			tag.addChild(newTagH(dist.getP1(), ns));
			tag.addChild(newTagH(dist.getP2(), ns));
			return tag;
		}
	}


	/**
	 * An ellipse is a center and a stretch-unit Point child, a radius in arc space, optional start
	 * and sweep angles, a fill flag and a layer name.
	 */
	public static class EllipseTagItemConverter extends TagItemConverter {
		public EllipseTagItemConverter(BoardTagConverter converter) {
			super(converter);
			addAttributeType(new BoardTagConverter.TagAttributeTypeLength(converter, "radiusArcSpace", "Radius in Arc Space"));
			addAttributeType(new BoardTagConverter.TagAttributeTypeDegree(converter, "startArcSpaceAngle", "Start Arc Space Angle"));
			addAttributeType(new BoardTagConverter.TagAttributeTypeDegree(converter, "sweepArcSpaceAngle", "Sweep Arc Space Angle"));
			addAttributeType(new BoardTagConverter.TagAttributeTypeBoolean(converter, "isFilled", "Filled"));
		}

		@Override
		public BoardItem newInstance(Tag tag, Board board) {
			// The first child is the center, the second the stretch unit, as newTag writes them.
			Point center = (Point) newInstanceH(tag.getChildren().get(0), board);
			Point stretchUnit = (Point) newInstanceH(tag.getChildren().get(1), board);
			double radiusArcSpace = converter.getAttributeDouble(tag, "radiusArcSpace");

			Double startArcSpaceAngle = null;
			Double sweepArcSpaceAngle = null;
			// The start angle's presence decides both angles: a complete ellipse is written
			// without them and loads with both null, while a partial one loads both values.
			if (tag.hasAttribute("startArcSpaceAngle")) {
				startArcSpaceAngle = converter.getAttributeDouble(tag, "startArcSpaceAngle");
				sweepArcSpaceAngle = converter.getAttributeDouble(tag, "sweepArcSpaceAngle");
			}
			// isFilled defaults to false.
			boolean isFilled = converter.getAttributeBoolean(tag, "isFilled", false);
			Layer layer = getBoardTagConverter().getLayer(tag, board.getLayerHandler());
			return new Ellipse(center, radiusArcSpace, stretchUnit, startArcSpaceAngle, sweepArcSpaceAngle, isFilled, layer);
		}

		@Override
		public Tag newTag(BoardItem ellipseItem, Namespace ns) {
			Ellipse ell = (Ellipse) ellipseItem;
			Tag tag = new Tag("Ellipse", ns);
			tag.addChild(newTagH(ell.getCenter(), ns));
			tag.addChild(newTagH(ell.getStretchUnit(), ns));

			converter.addAttributeDouble(tag, "radiusArcSpace", ell.getRadiusArcSpace());
			// Angles are written only for an incomplete ellipse, which is what newInstance checks
			// for on load.
			if (!ell.isComplete()) {
				converter.addAttributeDouble(tag, "startArcSpaceAngle", ell.getStartArcSpaceAngle());
				converter.addAttributeDouble(tag, "sweepArcSpaceAngle", ell.getSweepArcSpaceAngle());
			}
			converter.addAttributeBoolean(tag, "isFilled", ell.isFilled());
			converter.addAttributeString(tag, "layer", ell.getLayer().getName());

			return tag;
		}
	}


	/**
	 * A circle is one Point child for its center plus radius and layer name.
	 */
	public static class CircleTagItemConverter extends TagItemConverter {
		public CircleTagItemConverter(BoardTagConverter converter) {
			super(converter);
			addAttributeType(new BoardTagConverter.TagAttributeTypeLength(converter, "radius", "Radius"));
		}

		@Override
		public BoardItem newInstance(Tag tag, Board board) {
			Point p = (Point) newInstanceH(tag.getChildren().get(0), board);
			double radius = converter.getAttributeDouble(tag, "radius");
			Layer layer = getBoardTagConverter().getLayer(tag, board.getLayerHandler());
			return new Circle(p, radius, layer);
		}

		@Override
		public Tag newTag(BoardItem circleItem, Namespace ns) {
			Circle circle = (Circle) circleItem;

			Tag tag = new Tag("Circle", ns);
			converter.addAttributeString(tag, "layer", circle.getLayer().getName());

			tag.addChild(newTagH(circle.getCenter(), ns));
			converter.addAttributeDouble(tag, "radius", circle.getRadius());

			return tag;
		}
	}


	/**
	 * An arc is one center Point child plus radius, start angle, sweep angle, fill flag and layer
	 * name.
	 */
	public static class ArcTagItemConverter extends TagItemConverter {
		public ArcTagItemConverter(BoardTagConverter converter) {
			super(converter);
			addAttributeType(new BoardTagConverter.TagAttributeTypeLength(converter, "radius", "Radius"));
			addAttributeType(new BoardTagConverter.TagAttributeTypeDegree(converter, "startAngle", "Start Angle"));
			addAttributeType(new BoardTagConverter.TagAttributeTypeDegree(converter, "sweepAngle", "Sweep Angle"));
			addAttributeType(new BoardTagConverter.TagAttributeTypeBoolean(converter, "isFilled", "Filled"));
		}

		@Override
		public BoardItem newInstance(Tag tag, Board board) {
			Point center = (Point) newInstanceH(tag.getChildren().get(0), board);
			double radius = converter.getAttributeDouble(tag, "radius");
			// Both angles are read without a default; isFilled alone falls back to false.
			double startAngle = converter.getAttributeDouble(tag, "startAngle");
			double sweepAngle = converter.getAttributeDouble(tag, "sweepAngle");
			boolean isFilled = converter.getAttributeBoolean(tag, "isFilled", false);

			Layer layer = getBoardTagConverter().getLayer(tag, board.getLayerHandler());
			return new Arc(center, radius, startAngle, sweepAngle, isFilled, layer);
		}

		@Override
		public Tag newTag(BoardItem arcItem, Namespace ns) {
			Arc arc = (Arc) arcItem;

			Tag tag = new Tag("Arc", ns);
			tag.addChild(newTagH(arc.getCenter(), ns));

			converter.addAttributeDouble(tag, "radius", arc.getRadius());
			converter.addAttributeDouble(tag, "startAngle", arc.getStartAngle());
			converter.addAttributeDouble(tag, "sweepAngle", arc.getSweepAngle());
			converter.addAttributeString(tag, "layer", arc.getLayer().getName());
			converter.addAttributeBoolean(tag, "isFilled", arc.isFilled());

			return tag;
		}
	}

	/**
	 * An angle is four Point children in a fixed order, center, p1, p2 and select, plus a layer
	 * name.
	 */
	public static class AngleTagItemConverter extends TagItemConverter {
		public AngleTagItemConverter(BoardTagConverter converter) {
			super(converter);
		}

		@Override
		public BoardItem newInstance(Tag tag, Board board) {
			// Children are read by position, so the order must match newTag.
			Point center = (Point) newInstanceH(tag.getChildren().get(0), board);
			Point p1 = (Point) newInstanceH(tag.getChildren().get(1), board);
			Point p2 = (Point) newInstanceH(tag.getChildren().get(2), board);
			Point select = (Point) newInstanceH(tag.getChildren().get(3), board);

			Layer layer = getBoardTagConverter().getLayer(tag, board.getLayerHandler());
			return new Angle(center, p1, p2, select, layer);
		}

		@Override
		public Tag newTag(BoardItem angleItem, Namespace ns) {
			Angle angle = (Angle) angleItem;
			Tag tag = new Tag("Angle", ns);
			tag.addChild(newTagH(angle.getCenter(), ns));
			tag.addChild(newTagH(angle.getP1(), ns));
			tag.addChild(newTagH(angle.getP2(), ns));
			tag.addChild(newTagH(angle.getSelect(), ns));
			converter.addAttributeString(tag, "layer", angle.getLayer().getName());
			return tag;
		}
	}


	/**
	 * A point is a leaf tag holding only x and y attributes, with no children and no layer.
	 */
	public static class PointTagItemConverter extends TagItemConverter {
		public PointTagItemConverter(BoardTagConverter converter) {
			super(converter);
			// All attribute types added by the base constructor are removed, so a point declares
			// just x and y.
			attributeTypes.clear();
			addAttributeType(new TagAttributeTypeLength(converter, "x", "X"));
			addAttributeType(new TagAttributeTypeLength(converter, "y", "Y"));
		}

		@Override
		public BoardItem newInstance(Tag tag, Board board) {
			return new Point(converter.getAttributeDouble(tag, "x"), converter.getAttributeDouble(tag, "y"));
		}

		@Override
		public Tag newTag(BoardItem pointItem, Namespace ns) {
			Point point = (Point) pointItem;
			Tag tag = new Tag("Point", ns);
			converter.addAttributeDouble(tag, "x", point.x());
			converter.addAttributeDouble(tag, "y", point.y());
			return tag;
		}
	}
}
