/*
 * Appends a rectangular room beyond a selected door, window or wall opening. The room is sized by
 * a depth, a width and an offset that are either entered or picked in camera mode. The inner
 * Compute class derives the room's corners from the selected wall item, the input lengths and a
 * room side cached in the pick session store. performSubpart turns those corners into five walls,
 * and createSupportLines draws the dimension for the current pick from the Compute that
 * performSubpart stored. In pick mode, each of the three picks goes through setInputValue, which
 * builds a Compute only so that setInput writes the measured value into the input series.
 */
package se.privafen.how.fp;

import se.privafen.ctrl.InteractionDraw;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Action;
import se.privafen.how.Input;
import se.privafen.how.InputSeriesLength;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Layer;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.InducedRoom;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;

public class ActionAppendRoomDWO extends ActionAbstract {

	public ActionAppendRoomDWO(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Append Room";
	}

	@Override
    public boolean canPerformAction(Board board, Selection selection) {
		// Counting every WallItem and then subtracting the Walls leaves only doors, windows and
		// openings, so a plain wall never qualifies as the anchor.
		double wallItemCount = selection.getCountExtends(WallItem.class);
		wallItemCount -= selection.getCountExtends(Wall.class);
		
		double pointCount = selection.getCountEquals(Point.class);
    	
		// Passes only with exactly one such item, at most one Point and nothing else selected; for
		// example a door plus one of its end points passes, while two doors, or a door and a wall,
		// fail.
		return wallItemCount == 1 && pointCount <= 1 && selection.getCountItems() == wallItemCount + pointCount;
    }

	/**
	 * Returns the first selected WallItem that is not a Wall, or null when there is none; callers
	 * rely on canPerformAction having required one.
	 */
	public WallItem getSelectedWallItem(Selection selection) {
		for (BoardItem boardItem: selection.getSelectedBoardItems()) {
			if (boardItem instanceof WallItem && !(boardItem instanceof Wall)) {
				return (WallItem)boardItem;
			}
		}
		return null;
	}

	
	public Point getSelectedPoint(Selection selection) {
		WallItem wi = getSelectedWallItem(selection);
		Point p = (Point)selection.getItemEquals(Point.class, 1);
		// With no selected Point, the wall item's P0 is used as the candidate.
		if (p == null) {
			p = wi.getP0();
		}
		// Snaps the candidate to the nearer end of the wall item; on an exact tie the result is
		// P1.
		if (wi.getP0().distance(p) < wi.getP1().distance(p)) {
			p = wi.getP0();
		} else {
			p = wi.getP1();
		}
		return p;
	}
	
	@Override
	public boolean needInput(Board board) {
		return true;
	}

	@Override
	public boolean inputIsPopulatedWithDefaultValues(Board board) {
		return true;
	}
	
	@Override
	public Input getInput(Board board) {
		InputSeriesLength input = new InputSeriesLength(
				"Enter lengths",
				new String[] { 
						"Select the depth of the room.",
						"Select the width of the room",
						"Select the offset of the room"
						}, 
				new String[] { "Add" });

		WallItem wi = getSelectedWallItem(board.getSelection());
		double distP0P1 = wi.getP0().distance(wi.getP1());
		// The lengths are indexed 0 for depth, 1 for width and 2 for offset, matching the prompts
		// and the indices Compute reads; the defaults are a depth of 2.0, the wall item's own
		// length as the width, and no offset.
		input.getLengths().add(2.0);
		input.getLengths().add(distP0P1);
		input.getLengths().add(0.0);

		return input;
    }
	
	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThree(this, 
				"Append Room",
				"Append Room giving Depth, Width, and Offset",
				"Append a room beyond selected door, window, or wall opening. Depth, width, and offset need to be measured or entered.",
				"Select a door, window, or wall opening. If you want to select which side of the wall item to measure the offset from, select an end point of selected wall item.",
				" and if using 'Camera Mode', aim and touch the horizontal screen line at depth walls, width walls, and the offset points.",
				"TWgycJd7ibI");
	}

	
	@Override
	public Action performSubpart(ContextPerform contextPerform) {
		// In pick mode the pick context already carries the measured input; otherwise a fresh
		// context wraps the entered input so that Compute reads it the same way.
		ContextPick pc = contextPerform.getPickContext();
		if (pc == null) {
			// Not using PickMode
			pc = new ContextPick(contextPerform.getBoard(), contextPerform.getViewAndWindow(), this);
			pc.setInput(contextPerform.getInput());
		}
		Compute comp = new Compute(pc);
		// Nothing is added when two consecutive corners coincide.
		if (comp.isInputValid()) {
			
			Layer layer = contextPerform.getLayerHandler().getLayer("Wall Items");
			
			// The five walls run p0c to p0, p0 to p1, p1 to p2, p2 to p3, and p3 to p3c, closing
			// the room against the wall item. The two walls along the item's line take the item's
			// widths, and the others take the widths of the copy-from items.
			comp.w0c0 = new Wall(comp.p0c, comp.p0, comp.wi0c3c.getWidthLeft(), comp.wi0c3c.getWidthRight(), layer);
			addItem(comp.w0c0, contextPerform);
			comp.w01 = new Wall(comp.p0, comp.p1, comp.wiP01ToCopyWithFrom.getWidthLeft(), comp.wiP01ToCopyWithFrom.getWidthRight(), layer);
			addItem(comp.w01, contextPerform);
			comp.w12 = new Wall(comp.p1, comp.p2, comp.wiP12ToCopyWithFrom.getWidthLeft(), comp.wiP12ToCopyWithFrom.getWidthRight(), layer);
			addItem(comp.w12, contextPerform);
			comp.w23 = new Wall(comp.p2, comp.p3, comp.wiP23ToCopyWithFrom.getWidthLeft(), comp.wiP23ToCopyWithFrom.getWidthRight(), layer);
			addItem(comp.w23, contextPerform);

			comp.w33c = new Wall(comp.p3, comp.p3c, comp.wi0c3c.getWidthLeft(), comp.wi0c3c.getWidthRight(), layer);
			addItem(comp.w33c, contextPerform);

			// Storing the Compute together with its walls lets createSupportLines dimension the
			// same geometry on later picks.
			if (contextPerform.getPickContext() != null) {
				(contextPerform.getPickContext()).getSessionStore().put("compute", comp);
			}
						
			// Sets all induced values for the items through recompute of the induced variables
			contextPerform.getScheduledRecomputeInducedVariablesForItemsWithPoint().add(comp.p0c);
			contextPerform.getScheduledRecomputeInducedVariablesForItemsWithPoint().add(comp.p3c);
			
			// The new corners are scheduled as well as the wall item's two end points, so every
			// new wall and the walls meeting the item get recomputed.
			contextPerform.getScheduledRecomputeInducedVariablesForItemsWithPoint().add(comp.p0);
			contextPerform.getScheduledRecomputeInducedVariablesForItemsWithPoint().add(comp.p1);
			contextPerform.getScheduledRecomputeInducedVariablesForItemsWithPoint().add(comp.p2);
			contextPerform.getScheduledRecomputeInducedVariablesForItemsWithPoint().add(comp.p3);
			
			// w0c0 and w33c lie on the wall item's line, where they can overlap existing walls;
			// the split step resolves that overlap.
			splitAndRemoveOverlappingWalls(contextPerform, contextPerform.boardItems);
				
			contextPerform.selection.clear();
		}
		
		return null;
	}
    
    @Override
    public int getTouchDrawModeFirstTime() {
    	return InteractionDraw.TOUCH_DRAW_MODE_CAMERA;
    }
    
    
    @Override
    public boolean takeDistanceInChain() {
    	return false;
    }
    
    @Override
    public int getPickCountToDo(ContextPick pc) {
    	// Three picks, in the order depth, width, offset, matching the input index that setInput
    	// writes for each pick count.
    	return 3;
    }
    
	/**
	 * Building a Compute runs setInput, which stores the value for the current pick count.
	 */
	@Override
	public void setInputValue(ContextPick pc) {
		// The Compute constructor updates the input from the picked point
		new Compute(pc);
	}
	
    @Override
	public boolean inPickModeDrawBoardItemIfSelected() {
		return true;
	}
    
    @Override
	public void createSupportLines(Board board, ContextDraw context, ViewAndWindow viewAndWindow, ContextPick pc, Selection selection) {
    	// Reuses the Compute saved by performSubpart, so the dimensioned walls are the ones
    	// already built.
    	Compute comp = (Compute)pc.getSessionStore().get("compute");
    	if (comp == null) {
    		comp = new Compute(pc);
    	}
		
    	// Pick 0 dimensions the depth along w01, pick 1 the width along w12, and pick 2 the offset
    	// along whichever short wall starts at the selected end point.
    	if (pc.getPickCount() == 0) {
    		// When dimensioning the depth of the room
    		comp.w01.createWallItemFrameDimension(context, viewAndWindow, true, true, false);
       	} else if (pc.getPickCount() == 1) {
       		// When dimensioning the width of the room
       		comp.w12.createWallItemFrameDimension(context, viewAndWindow, true, true, false);
       	} else if (pc.getPickCount() == 2) {
       		Point sp = getSelectedPoint(selection);
       		if (sp.same(comp.p0c)) {
       			comp.w0c0.createWallItemFrameDimension(context, viewAndWindow, true, true, false);
       		} else {
       			comp.w33c.createWallItemFrameDimension(context, viewAndWindow, true, true, false);
       		}
       	}
	}

	/**
	 * All three new sides copy their widths from the selected wall item; subclasses can override
	 * this to choose other items.
	 */
	protected void setWallToCopyFrom(ContextPick pc, Compute comp) {
		comp.wiP01ToCopyWithFrom = comp.wi0c3c;
		comp.wiP12ToCopyWithFrom = comp.wi0c3c;
		comp.wiP23ToCopyWithFrom = comp.wi0c3c;
	}

	/**
	 * Acts only once a reference point has been picked. Each branch projects that point onto a
	 * line and writes one length at the index equal to the pick count.
	 */
	protected void setInput(ContextPick pc, Compute comp) {
		Point manualRefPoint = pc.getManualRefPoint();
		int pickCount = pc.getPickCount();
		
		InputSeriesLength input = (InputSeriesLength)pc.getInput();
		if (manualRefPoint != null) {
			Point pd;
       		Point w90dP0c = comp.w90dRel.newAdd(comp.p0c);
			if (pickCount == 0) {
				// The depth of the room
       			pd = manualRefPoint.closestPerpendicularPoint(comp.p0c, w90dP0c);
       			// The depth is measured along the perpendicular through p0c, so the picked point's
       			// distance from the wall item's line becomes the depth.
       			input.setValue(pickCount, comp.p0c.distance(pd));
			} else if (pickCount == 1) {
				// The width of the room
				pd = manualRefPoint.closestPerpendicularPoint(comp.p0c, comp.p3c);
				double offset = input.getLengths().get(2);
				// The width is the longer distance from the projection to either end of the item,
				// plus the current offset; for example, distances of 2.5 and 3.5 with an offset of
				// 0.5 give 4.0.
				input.setValue(pickCount, Math.max(comp.p0c.distance(pd), comp.p3c.distance(pd)) + offset);
			} else if (pickCount == 2) {
				// The offset from end point p0c or p3c, depending on which end point the user selected
				pd = manualRefPoint.closestPerpendicularPoint(comp.p0c, comp.p3c);
				Point p = getSelectedPoint(pc.selection);
				if (comp.p0c.same(p)) {
					// Measuring from p0c: a positive isOnRightSide result against the
					// perpendicular through p0c gives the distance less the left width of the p0
					// wall; any other result gives an offset of 0.
					if (pd.isOnRightSide(w90dP0c, comp.p0c) > 0) {
						input.setValue(pickCount, comp.p0c.distance(pd) - comp.wiP01ToCopyWithFrom.getWidthLeft());
					} else {
						input.setValue(pickCount, 0.0);
					}
				} else {
					// Measuring from p3c the cases are reversed: a positive result gives 0, and
					// otherwise the plain distance from p3c is used.
					if (pd.isOnRightSide(comp.w90dRel.newAdd(comp.p3c), comp.p3c) > 0) {
						input.setValue(pickCount, 0.0);
					} else {
						input.setValue(pickCount, comp.p3c.distance(pd));
					}
				}
			}
		}
	}
		
	/**
	 * Returns a perpendicular of length 0.1 to w0dRel. On the first call in a session, a room
	 * probe placed 0.1 from p on the +90 degree side is checked. If it finds walls, the room goes
	 * to the -90 degree side; if it finds none, the room stays on the +90 degree side.
	 */
	protected Point getW90dRel(ContextPick context, Point p, Point w0dRel) {
		// Decide which side of the wall item the room will be on; the choice is kept in the session store
		Point w90dRel = w0dRel.newRotate(Math.PI / 2.0).newLength(0.1);
		Boolean onRightSide = (Boolean)context.getSessionStore().get("appendRoomOnRightSide");
		if (onRightSide == null) {
			onRightSide = Boolean.valueOf(true);
			InducedRoom leftRoom = new InducedRoom(p.newAdd(w90dRel), context.board.getBoardItems());
			if (leftRoom.getWalls() == null) {
				onRightSide = Boolean.valueOf(false);
			}
			context.getSessionStore().put("appendRoomOnRightSide", onRightSide);
		}
		// The stored choice is reused on later calls, so every pick in the session builds on the
		// same side.
		if (onRightSide == true) {
			w90dRel = w0dRel.newRotate(-Math.PI / 2.0).newLength(0.1);
		}
		return w90dRel;
	}
	
	/**
	 * Holds one evaluation of the room geometry: the wall item's ends p0c and p3c, the new corners
	 * p0 to p3, direction vectors of length 0.1 (w0dRel along the item, w90dRel toward the room),
	 * and, once performSubpart has run, the five walls.
	 */
	public class Compute {
		
		public Wall w01;
		public Wall w0c0;
		public Wall w12;
		public Wall w23;
		public Wall w33c;

		public WallItem wiP01ToCopyWithFrom;
		public WallItem wiP12ToCopyWithFrom;
		public WallItem wiP23ToCopyWithFrom;

		public WallItem wi0c3c;

		public Point p;
		public Point w90dRel;
		
		public Point p0c, p3c;
		public Point w0dRel;
		public Point p0, p3;
		public Point p1, p2;

		public Compute(ContextPick pc) {
			wi0c3c = getSelectedWallItem(pc.selection);
			p = getSelectedPoint(pc.selection);
			w90dRel = getW90dRel(pc, wi0c3c.getP0(), wi0c3c.getP0().newSubtract(wi0c3c.getP1()));
			
			p0c = wi0c3c.getP1(); 
			p3c = wi0c3c.getP0();
			
			w0dRel = p3c.newSubtract(p0c).newLength(0.1);
			// Orders the item's ends so that w0dRel equals w90dRel turned by +90 degrees; swapping
			// the ends reverses w0dRel, so one of the two orders matches.
			if (!w90dRel.newRotate(Math.PI / 2.0).same(w0dRel)) {
				// Use other end point as p0c.
				p0c = wi0c3c.getP0(); 
				p3c = wi0c3c.getP1();
				w0dRel = p3c.newSubtract(p0c).newLength(0.1);
			}
			
			// The copy-from items must be set before setInput, which reads the left width of
			// wiP01ToCopyWithFrom.
			setWallToCopyFrom(pc, this);
			
			setInput(pc, this);
			
			InputSeriesLength input = (InputSeriesLength)pc.getInput();
			
			// The free space from end point p0c or p3c
			double offset = input.getLengths().get(2);
			// An offset measured from p3c is converted into one from p0c. For width 3, offset 0.5
			// and a wall item 1 long, this gives 3 - 0.5 - 1 = 1.5; negative results are clamped
			// to 0.
			if (p.same(p3c)) {
				offset = input.getLengths().get(1) - offset - p3c.distance(p0c);
			}
			if (offset < 0.0) {
				offset = 0.0;
			}
			
			// p0 lies behind p0c along the item's line by the offset plus the first side wall's
			// left width. p3 lies beyond p0 by the width plus both side walls' left widths.
			p0 = w0dRel.newLength(wiP01ToCopyWithFrom.getWidthLeft() + offset).newRotate(Math.PI).newAdd(p0c);
			p3 = p0.newAdd(w0dRel.newLength(input.getLengths().get(1) + 
					wiP23ToCopyWithFrom.getWidthLeft() + wiP01ToCopyWithFrom.getWidthLeft())); 
			
			// The depth vector adds the left widths of the selected item and of the far wall to
			// the entered depth; p1 and p2 are p0 and p3 moved by it.
			Point w90dRelSetLength = w90dRel.newLength(input.getLengths().get(0) + wi0c3c.getWidthLeft() + wiP12ToCopyWithFrom.getWidthLeft());
			p1 = p0.newAdd(w90dRelSetLength);
			p2 = p3.newAdd(w90dRelSetLength);
		}
		
		public boolean isInputValid() {
			// Consecutive corners in the wall chain must differ, otherwise a wall of zero length
			// would be created.
			return (!p0c.same(p0) && !p0.same(p1) && !p1.same(p2) && !p2.same(p3) && !p3.same(p3c));
		}
		
	}
	
}
