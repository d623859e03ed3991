/*
 * Appends a square room beyond a single selected wall item without asking for dimensions, then
 * names it through the room-area logic of the parent class. performSubpart extends the wall item
 * by half its length at each end and builds a room as deep as it is wide, on the side where the
 * probe finds no existing room. It adds five walls with default half widths, tidies overlapping
 * and in-line walls, and places the room area at the centre of the new room.
 */
package se.privafen.how.fp;

import se.privafen.how.Action;
import se.privafen.how.InputList;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Layer;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.InducedRoom;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;

public class ActionAppendRoomNoDimension extends ActionAddRoomArea {

	public ActionAppendRoomNoDimension(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Append Room";
	}

	@Override
    public boolean canPerformAction(Board board, Selection selection) {
		// Any WallItem qualifies, plain walls included, as long as it is the only selected item.
		return selection.getCountExtends(WallItem.class) == 1 && selection.getCountItems() == 1;
    }
	
	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThree(this, 
				"Add Room Areas",
				"Append Room",
				"Append a new room beyond a window, door, or wall opening.",
				"Select a wall item like window, door or wall opening",
				" and select the name of the room from the list."
				);
	}

	@Override
	public Action performSubpart(ContextPerform contextPerform) {
		WallItem wi = (WallItem)contextPerform.selection.getFirstSelection();
		// Example: a 1 m door gives a relSmall of 0.5 m, so p0 and p3 sit 0.5 m outside each end
		// and the room is 2 m wide. relDepth is the same vector turned -90 degrees, so the room is
		// also 2 m deep.
		Point relSmall = wi.getP1().newSubtract(wi.getP0()).newLength(wi.getLength() / 2.0);
		Point p0 = wi.getP0().newSubtract(relSmall);
		Point p3 = wi.getP1().newAdd(relSmall);
		Point rel = p3.newSubtract(p0);
		Point relDepth = rel.newRotate(-Math.PI / 2.0);
		
		// Flip the depth direction if there already is a room on that side of wi
		Point roomPoint = wi.getP0().newMidPoint(wi.getP1()).newAdd(relDepth.newLength(0.1));
		// The probe sits 0.1 from the wall item's midpoint; an InducedRoom with walls there means
		// that side is already enclosed.
		InducedRoom room = new InducedRoom(roomPoint, contextPerform.boardItems);
		if (room.getWalls() != null) {
			relDepth = relDepth.newRotate(Math.PI);
		}
		Point p1 = p0.newAdd(relDepth);
		Point p2 = p1.newAdd(rel);
		
		Layer layer = contextPerform.getLayerHandler().getLayer("Wall Items");
		// The five walls run from P0 to p0, through p1 and p2 to p3, and then back to P1.
		WallItem wi0 = new Wall(wi.getP0(), p0, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, layer);
		addItem(wi0, contextPerform);
		WallItem wi1 = new Wall(p0, p1, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, layer);
		addItem(wi1, contextPerform);
		WallItem wi2 = new Wall(p1, p2, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, layer);
		addItem(wi2, contextPerform);
		WallItem wi3 = new Wall(p2, p3, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, layer);
		addItem(wi3, contextPerform);
		WallItem wi4 = new Wall(p3, wi.getP1(), Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, layer);
		addItem(wi4, contextPerform);

		// The first and last walls lie on the wall item's line, so splitting and then joining
		// reconcile them with the walls already there.
		ActionAbstract.splitAndRemoveOverlappingWalls(contextPerform, contextPerform.boardItems);
		ActionAbstract.joinInLineWalls(contextPerform, contextPerform.boardItems);
		
		// The area goes at the midpoint of p0 and p2, the centre of the square, and uses the room
		// name from the InputList.
		addRoomArea(contextPerform, (InputList)contextPerform.input, p0.newMidPoint(p2));
			
		contextPerform.selection.clear();
		
		return null;
	}
    
}
