/*
 * Adds a room label at the selected point: the user chooses a room type, and a RoomArea is created
 * on the background layer mapped to that type. The constructor fills the room-to-layer map.
 * getInput lists the map's keys in sorted order. performSubpart reads the chosen name, resolves
 * both layers through the layer handler and reads whether the computed area is shown. It then adds
 * the item and clears the selection.
 */
package se.privafen.how.fp;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import se.privafen.how.Action;
import se.privafen.how.Input;
import se.privafen.how.InputList;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Layer;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.RoomArea;

public class ActionAddRoomArea extends Action
{
	/**
	 * Keys are both the room names offered to the user and the lookup keys for the background
	 * layer, so a new room type needs only an entry here.
	 */
	private Map<String, String> roomToLayer = new HashMap<String, String>();

	public ActionAddRoomArea(RgbColor buttomBrush)
	{
		super(buttomBrush);
		roomToLayer.put("Balcony", ActionAddRoomArea.layerNameColdArea);
		roomToLayer.put("Hallway", ActionAddRoomArea.layerNameLivingArea);
		roomToLayer.put("Kitchen", ActionAddRoomArea.layerNameLivingArea);
		roomToLayer.put("Living room", ActionAddRoomArea.layerNameLivingArea);
		roomToLayer.put("Dining room", ActionAddRoomArea.layerNameLivingArea);
		roomToLayer.put("Laundry room", ActionAddRoomArea.layerNameCleaningArea);
		roomToLayer.put("Bathroom", ActionAddRoomArea.layerNameCleaningArea);
		roomToLayer.put("Garage", ActionAddRoomArea.layerNameColdArea);
		roomToLayer.put("Closet", ActionAddRoomArea.layerNameLivingStorage);
		roomToLayer.put("Pantry", ActionAddRoomArea.layerNameLivingStorage);
		roomToLayer.put("Bedroom", ActionAddRoomArea.layerNameLivingArea);
		roomToLayer.put("Office", ActionAddRoomArea.layerNameLivingArea);
	}

	@Override
	public String getTitle(Board board)
	{
		return "Room Area";
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection)
	{
		// Requires exactly one selected item, and that item must be a Point or a subclass of it.
		return selection.getSelectedBoardItems().size() == 1 && selection.getCountExtends(Point.class) == 1;
	}

	@Override
	public boolean needInput(Board board)
	{
		return true;
	}

	@Override
	public Input getInput(Board board)
	{
		// A TreeSet sorts the names alphabetically, so the list order does not depend on HashMap
		// iteration order; for example "Balcony" comes before "Bathroom".
		Set<String> rooms = new TreeSet<String>();
		rooms.addAll(roomToLayer.keySet());
		String[] roomsArray = rooms.toArray(new String[rooms.size()]);

		return new InputList("Select room type", roomsArray);
	}

	@Override
	public Help getHelp(HelpFactory hf)
	{
		return hf.newHelpThree(this,
				"Add Room Areas", "Add Door Area", "Add a room area giving the room a name, color and area.",
				"Select a point in a room where you want the text.", " and select the name of the room from the list.");
	}

	@Override
	public Action performSubpart(ContextPerform c)
	{
		InputList input = (InputList) c.input;
		Point p = (Point) c.selection.getItemEquals(Point.class, 1);
		addRoomArea(c, input, p);
		return null;
	}

	public static final String lastShowComputedAreaKey = "last_show_computed_area";

	protected void addRoomArea(ContextPerform c, InputList input, Point p)
	{
		// The chosen index points into the sorted names given to InputList in getInput, so the
		// name is always a key of roomToLayer and the layer lookup below finds a layer name.
		String name = input.getActionTexts()[input.getActionsChosen()];
		// Falls back to true when the flag has never been stored; this class only reads the flag
		// and never writes it.
		boolean showComputedArea = c.getContainer().getUsageProperties().getBoolean(lastShowComputedAreaKey, true);

		Layer layerBackground = c.getLayerHandler().getLayer(roomToLayer.get(name));
		// The label text always goes to the same layer, whatever the room type.
		Layer layerText = c.getLayerHandler().getLayer("Text Medium");
		addItem(new RoomArea(p, name, layerBackground, layerText, showComputedArea), c);
		// The selection is cleared so the point used for placement is no longer selected
		// afterwards.
		c.selection.clear();
	}

	/**
	 * Layer names shared by several room types; for example Balcony and Garage both resolve to the
	 * cold-area layer.
	 */
	public static final String layerNameLivingArea = "Area Living";
	public static final String layerNameColdArea = "Area Cold";
	public static final String layerNameCleaningArea = "Area Cleaning";
	public static final String layerNameLivingStorage = "Area Storage";
}
