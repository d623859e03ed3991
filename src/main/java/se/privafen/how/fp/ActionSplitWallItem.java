/*
 * Splits the one selected wall at its midpoint into two walls on the "Wall Items" layer and
 * removes the original; it needs no input and clears the selection afterwards.
 */
package se.privafen.how.fp;

import se.privafen.how.Action;
import se.privafen.how.Input;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Layer;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;

public class ActionSplitWallItem extends Action {
  public ActionSplitWallItem(RgbColor buttomBrush) {
    super(buttomBrush);
  }

  @Override
  public String getTitle(Board board) {
    return "Split";
  }

  @Override
  public boolean canPerformAction(Board board, Selection selection) {
    return selection.getCountExtends(Wall.class) == 1 && selection.getCountItems() == 1;
  }

  @Override
  public boolean needInput(Board board) {
    return false;
  }

  public Input getInput(Board board) {
    return null;
  }

  public Action performSubpart(ContextPerform c) {
    // The cast relies on canPerformAction having allowed exactly one Wall-derived item.
    WallItem wi = (WallItem)c.selection.getFirstSelection();

    Point mid = wi.getP0().newMidPoint(wi.getP1());
    Layer l = c.getLayerHandler().getLayer("Wall Items");
    // Both halves are plain Wall objects with default half widths on each side, so the original's
    // type, widths and layer are not carried over.
    c.addItem(new Wall(wi.getP0(), mid, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l));
    c.addItem(new Wall(mid, wi.getP1(), Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l));
    c.removeItem(wi);

    c.selection.clear();
    return null;
  }
}
