/*
 * Scales the selected items along one axis, the axis being set by two selected points. The scale
 * factor is the entered length divided by the current distance between the two points. The
 * difference vector between the points is handed to the inherited scale method together with the
 * first point.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;

public class ActionScaleDirection extends ActionScale {

	public ActionScaleDirection(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Scale Direction";
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThree(this, "Rotate Scale", "Scale Items in one Dimension", "Scale given items only in chosen direction.", "Select one or more items and two point. " +
				"The points will create the direction to scale and the first point will stand still.",
				" and enter the new distance that should be between selected points.");
	}

	
	@Override
	public Action performSubpart(ContextPerform context) {
		Point p1 = (Point) context.selection.getItemEquals(Point.class, 1); 
		Point p2 = (Point) context.selection.getItemEquals(Point.class, 2);
		InputLength inputLength = (InputLength) context.input;

		double l1 = inputLength.getLength();
		double l2 = p1.distance(p2);
		// For example, an entered length of 10 with points 4 apart gives a factor of 2.5. If the
		// points coincide, the result is Infinity or NaN, which the check below catches.
		double factor = l1 / l2;
		
		if (Tools.same(factor, 0) || Double.isInfinite(factor) || Double.isNaN(factor)) {
			context.showUserMsg("Input length may not be zero.");
		} else {
			// This vector from p1 to p2 is the direction passed to scale. The selection is cleared
			// only when scaling was actually done.
			Point p3 = p2.newSubtract(p1);
			scale(context, p1, factor, p3);
			context.selection.clear();
			
		}
		
		return null;
	}
}
