/*
 * Scales the selected scalable items about the first selected point, so that the distance from it
 * to the second selected point becomes the entered length. The factor is that length divided by
 * the current distance, and inputs that give a zero, infinite or NaN factor are refused with a
 * message. In pick mode setInputValue fills the length with the distance between the reference
 * points. scale and the static canPerformActionScale are shared so that other scaling actions can
 * reuse them.
 */
package se.privafen.how;

import java.util.ArrayList;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionScale extends ActionPickModeEnabled {

	public ActionScale(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Scale";
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		return canPerformActionScale(board, selection);
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThree(
				this,
				"Rotate Scale",
				"Scale Items", 
				"Scale given items from given origin.",
				"Select one or more items and two point, first from where to and the second one to get a distance to change.", 
				" and enter the new distance that should be between the points.");
	}

	@Override
	public boolean needInput(Board board) {
		return true;
	}

	@Override
	public Input getInput(Board board) {
		// The length field starts at 1.
		return new InputLength("Enter new length", 1, new String[]{"Scale"});
	}

	@Override
	public Action performSubpart(ContextPerform c) {
		final Point constantPoint = (Point)c.selection.getItemEquals(Point.class, 1);
		final Point p2 = (Point)c.selection.getItemEquals(Point.class, 2);

		// Points (0,0) and (4,0) with input 8 give factor 2, and input 2 gives 0.5; everything
		// scales about (0,0).
		double factor = ((InputLength)c.input).getLength() / constantPoint.distance(p2);
		// A zero length, or two points at the same place, gives no usable factor.
		if (Tools.same(factor, 0) || Double.isInfinite(factor) || Double.isNaN(factor)) {
			c.showUserMsg("Input length may not be zero.");
			return null;
		}
		// This action passes no direction to scale.
		scale(c, constantPoint, factor, null);
		c.selection.clear();
		return null;
	}

	/**
	 * Each scalable item is replaced through the context by its scaled copy; splitting and window
	 * fitting run once over all the new items.
	 */
	protected void scale(ContextPerform c, Point constantPoint, double factor, Point direction) {
		final ArrayList<BoardItem> itemsScale = new ArrayList<BoardItem>();
		for (final BoardItem item : c.selection.getSelectedBoardItems()) {
			if (item.canScale()) {
				final BoardItem newItem = item.scaleItem(constantPoint, factor, direction, c);
				c.replaceItem(item, newItem);
				itemsScale.add(newItem);
			}
		}
		
		splitNewItems(c, itemsScale, c.boardItems);
		c.expandWindowToFit(itemsScale);
	}

	@Override
	public void setInputValue(ContextPick pc) {
		final Point manualRefPoint = pc.getManualRefPoint();
		final Point firstRefPoint = pc.getFirstRefPoint();
		((InputLength)pc.getInput()).setLength(manualRefPoint.distance(firstRefPoint));
	}
	
	/**
	 * True only with exactly two selected points and at least one selected item that can scale.
	 */
	protected static boolean canPerformActionScale(Board board, Selection selection) {
		boolean result = false;
		if (selection.getCountEquals(Point.class)== 2) {
			for (final BoardItem item : selection.getSelectedBoardItems()) {
				if (item.canScale()) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

}
