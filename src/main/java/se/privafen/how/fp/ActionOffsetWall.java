/*
 * Moves one selected wall sideways to a point the user picks and keeps the walls at its ends
 * attached. performSubpart measures the perpendicular distance to the pick and shifts both ends by
 * that amount toward the picked side. addConnectedWi then trims or bridges each end's neighbour,
 * and the shifted wall replaces the original. Afterwards overlapping walls are split, in-line
 * walls joined and room areas recomputed. notSameEndPoint and sameEndPoint pick a neighbour's far
 * or shared end.
 */
package se.privafen.how.fp;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Action;
import se.privafen.how.ActionOneTouchAbstract;
import se.privafen.how.InputPoint;
import se.privafen.how.Tools;
import se.privafen.ui.ButtonLayoutItems;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;

/**
 * Action to move a wall sideways by an offset; connected walls follow.
 */
public class ActionOffsetWall extends ActionOneTouchAbstract {
  public ActionOffsetWall(RgbColor buttomBrush) {
    super(buttomBrush);
  }

  @Override
  public String getTitle(Board board) {
    return "Move Offset";
  }

  @Override
  public boolean canPerformAction(Board board, Selection selection) {
    // Enabled only when the selection holds exactly one item and that item is a Wall or a subtype
    // of it.
    return selection.getCountExtends(Wall.class) == 1 && selection.getCountItems() == 1;
  }

  @Override
  protected WallItem getWallItem(Selection selection) {
    return selection.getItemExtends(WallItem.class, 1);
  }

  public Action performSubpart(ContextPerform c) {
    WallItem wi = getWallItem(c.selection);
    Point selectedPoint = ((InputPoint)c.getInput()).getPoint();
    // The offset is the distance from the picked point to the wall's line; for example, wall
    // (0,0)-(4,0) picked at (2,1) gives 1.
    double offset = selectedPoint.distanceToPerpendicularPoint(wi.getP0(), wi.getP1());
    // A pick on the wall line, or within tolerance of it, changes nothing.
    if (offset < Tools.TOLERANCE) return null;

    WallItem connectedWi0 = null;
    int connectedCount0 = 0;
    WallItem connectedWi1 = null;
    int connectedCount1 = 0;
    // Counts every other wall item that shares each end. When several share an end only the last
    // one found is kept, and the count tells addConnectedWi which case applies.
    for (BoardItem bi : c.getBoardItems().getItems()) {
      if (bi instanceof WallItem && !bi.equals(wi)) {
        WallItem biwi = (WallItem)bi;
        if (wi.getP0().same(biwi.getP0()) || wi.getP0().same(biwi.getP1())) {
          connectedWi0 = biwi;
          ++connectedCount0;
        }
        if (wi.getP1().same(biwi.getP0()) || wi.getP1().same(biwi.getP1())) {
          connectedWi1 = biwi;
          ++connectedCount1;
        }
      }
    }

    Point direction = wi.getP1().newSubtract(wi.getP0());
    // The wall vector is turned a quarter turn toward the picked side and then set to the offset
    // length, so in the example the ends move to (0,1) and (4,1), or to (0,-1) and (4,-1),
    // depending on the side.
    if (selectedPoint.isOnRightSide(wi.getP1(), wi.getP0()) > 0) {
      direction = direction.newRotate(-Math.PI/2d);
    }
    else {
      direction = direction.newRotate(Math.PI/2d);
    }

    direction = direction.newLength(offset);
    Point offsetWiP0 = wi.getP0().newAdd(direction);
    Point offsetWiP1 = wi.getP1().newAdd(direction);
    // offsetWi is never added to the board; it only serves as the line that neighbours are
    // intersected with.
    WallItem offsetWi = wi.newWallItem(offsetWiP0, offsetWiP1,
        wi.getWidthLeft(), wi.getWidthRight(), wi.getLayer(), wi);

    Point newWiP0 = addConnectedWi(c, offsetWiP0, connectedCount0, connectedWi0, offsetWi, wi);
    Point newWiP1 = addConnectedWi(c, offsetWiP1, connectedCount1, connectedWi1, offsetWi, wi);

    // The replacement keeps the original's widths and layer, but its ends may have moved to
    // crossings with neighbours.
    c.addItem(wi.newWallItem(newWiP0, newWiP1,
        wi.getWidthLeft(), wi.getWidthRight(), wi.getLayer(), wi));
    c.removeItem(wi);

    // Cleanup runs after all additions and removals so it sees the final geometry.
    ActionAbstract.splitAndRemoveOverlappingWalls(c, c.boardItems);
    ActionAbstract.joinInLineWalls(c, c.boardItems);

    setRecomputeAllRoomAreas(c);

    c.selection.clear();
    return null;
  }

  /**
   * If walls are connected they will follow.
   *
   * @return the new wall point that shall be the end for the offsetWi.
   */
  private Point addConnectedWi(ContextPerform c, Point offsetWiPx,
      int connectedCountx, WallItem connectedWix, WallItem offsetWi, WallItem wi) {
    Point newWiPx = offsetWiPx;
    // With no neighbour at this end, the shifted point is used as it is.
    if (connectedCountx > 0) {
      Point fromPoint;
      if (connectedCountx == 1) {
        fromPoint = notSameEndPoint(connectedWix, wi);
        Point interceptPoint = offsetWi.intercept(connectedWix);
        // With a single neighbour that the shifted line crosses, the end moves to the crossing and
        // the neighbour is removed; it is rebuilt below from its far end to the crossing.
        if (interceptPoint != null) {
          newWiPx = interceptPoint;
          c.removeItem(connectedWix);
        }
        else {
          // No crossing, as with a parallel neighbour: the neighbour stays and a link wall bridges
          // its shared end to the shifted point.
          fromPoint = sameEndPoint(connectedWix, wi);
        }
      }
      else {
        // With two or more neighbours none is cut; the link from the shared end carries the widths
        // and layer of the last neighbour found.
        fromPoint = sameEndPoint(connectedWix, wi);
      }
      // Skips a zero-length wall when the neighbour already ends at the new point. A link from
      // the old shared end is a plain wall, also when the neighbour is a door, window or opening.
      if (!fromPoint.same(newWiPx)) {
        WallItem kind = fromPoint.same(sameEndPoint(connectedWix, wi)) ? wi : connectedWix;
        c.addItem(kind.newWallItem(fromPoint, newWiPx,
            connectedWix.getWidthLeft(), connectedWix.getWidthRight(),
            connectedWix.getLayer(), connectedWix));
      }
    }
    return newWiPx;
  }

  private Point notSameEndPoint(WallItem connectedWi, WallItem offsetWi) {
    // Returns the end of connectedWi that does not touch either end of the second wall, testing
    // only connectedWi's P0.
    if (offsetWi.getP0().same(connectedWi.getP0()) ||
        offsetWi.getP1().same(connectedWi.getP0())) {
      return connectedWi.getP1();
    }
    return connectedWi.getP0();
  }

  private Point sameEndPoint(WallItem connectedWi, WallItem offsetWi) {
    if (offsetWi.getP0().same(connectedWi.getP0()) ||
        offsetWi.getP1().same(connectedWi.getP0())) {
      return connectedWi.getP0();
    }
    else {
      return connectedWi.getP1();
    }
  }

  @Override
  public void setInputValue(ContextPick pc) {
    ((InputPoint)pc.getInput()).setPoint(pc.getManualRefPoint());
  }

  @Override
  public ButtonLayoutItems.Button getOnItemButton(Selection selection, ViewAndWindow window) {
    WallItem wi = getWallItem(selection);
    // The button points across the wall, a quarter turn from its direction, and offers two
    // directions since the wall can move either way.
    double angle = wi.getP1().newSubtract(wi.getP0()).getAngle() + Math.PI/2d;
    return new ButtonLayoutItems.Button(selection.getCenterPointOfItems(), ButtonLayoutItems.Button.LARGE_BUTTON_RADIUS_IN_MM_ON_SCREEN, angle, ButtonLayoutItems.Button.ON_ITEM_TYPE_TWO_DIRECTIONS, window);
  }

}
