/*
 * Changes how a selected door hangs. Four doors are built from the two orders of its end points
 * and both values of the constructor's boolean flag, and the one whose open-handle point is
 * nearest a touched point is chosen. In touch mode the pick starts at the door's current
 * open-handle point, and setInputValue copies the picked point into the InputPoint. performSubpart
 * then swaps the door for the chosen variant and recomputes induced variables.
 */
package se.privafen.how.fp;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Action;
import se.privafen.how.Input;
import se.privafen.how.InputPoint;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.Door;

/**
 * An action that changes the hanging of a selected door.
 */
public class ActionChangeDoorHanging extends ActionAbstract {

	public ActionChangeDoorHanging(RgbColor buttomBrush) {
		super(buttomBrush);
	}
	
	@Override
	public boolean isEnabledForCameraMode() {
		return false;
	}

	@Override
	public boolean isEnabledForEnterValueMode() {
		return false;
	}
	

	@Override
	public boolean isEnabledForTouchMode() {
		return true;
	}
    
	@Override
	public int getPickCountToDo(ContextPick pc) {
    	return 1;
    }
    
    @Override
	public String getTitle(Board board) {
    	return "Change Hanging";
	}

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
    	// Requires exactly one selected item, and it must be a door.
    	return selection.getCountItems() == 1 && selection.getCountExtends(Door.class) == 1;
    }

    public Door getSelectedDoor(Selection selection) {
		return selection.getItemExtends(Door.class, 1);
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
		InputPoint input = new InputPoint("Select point close to door handle");
		// The (0,0) default is replaced by the picked point through setInputValue.
		input.setPoint(new Point(0.0, 0.0));
		return input;
    }
	
	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThree(this, 
				"Add Wall Items",
				"Change Door Hanging",
				"Change the hanging of the door.",
				"Select a door.",
				" and touch the screen where you want the door to point.");
	}

	
	@Override
	public Action performSubpart(ContextPerform contextPerform) {
		Door door = getSelectedDoor(contextPerform.selection);
		
		Point p = ((InputPoint)contextPerform.getInput()).getPoint();
		
		// Variants are compared in turn. Because minDist keeps the current door on a tie, the
		// first variant (original end-point order, flag true) wins when distances are equal.
		Door newDoor = new Door(door.getP0(), door.getP1(), door.getWidthLeft(), door.getWidthRight(), true, door.getLayer());
		newDoor = minDist(newDoor, new Door(door.getP0(), door.getP1(), door.getWidthLeft(), door.getWidthRight(), false, door.getLayer()), p);
		newDoor = minDist(newDoor, new Door(door.getP1(), door.getP0(), door.getWidthLeft(), door.getWidthRight(), true, door.getLayer()), p);
		newDoor = minDist(newDoor, new Door(door.getP1(), door.getP0(), door.getWidthLeft(), door.getWidthRight(), false, door.getLayer()), p);
		
		// The new door keeps the old door's widths and layer; only the end-point order and the
		// flag can differ.
		contextPerform.replaceItem(door, newDoor);
		
		ActionNewWallItem.recomputeInducedVariables(contextPerform);
		
		contextPerform.selection.clear();
		
		return null;
	}


	/**
	 * Returns whichever door has its open-handle point closer to point, keeping minDoor when the
	 * distances are equal.
	 */
	private Door minDist(Door minDoor, Door newDoor, Point point) {
		double minDist = minDoor.getPointOpenHandle().distance(point);
		double newDist = newDoor.getPointOpenHandle().distance(point);
		if (newDist < minDist) {
			return newDoor;
		} else {
			return minDoor;
		}
	}

	/**
	 * Draws nothing during picking.
	 */
	@Override
	public void createSupportLines(Board board, ContextDraw context, ViewAndWindow viewAndWindow, ContextPick pc, Selection selection) {
	}

	@Override
	public Point getFirstReferencePickPoint(ContextPick pc) {
		// The pick starts from where the door's handle currently is.
		return getSelectedDoor(pc.selection).getPointOpenHandle();
	}
	
	@Override
	public void setInputValue(ContextPick pc) {
		((InputPoint)pc.getInput()).setPoint(pc.getManualRefPoint());
	}

	
}
