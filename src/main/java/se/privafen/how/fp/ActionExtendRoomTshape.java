/*
 * Replaces a selected wall with a rectangular bump drawn outward from it. A piece runs from the
 * near wall end to the bump start, three walls form the bump, and another piece runs from the bump
 * end to the far wall end. Zero-length end pieces are skipped, then overlapping walls are split
 * and in-line walls joined. The three input lengths are depth, width and an offset measured from
 * the wall end nearest the selected point. Compute turns the wall, that point and the input into
 * corner points, corner-offset points and dimension anchors. During picking, a reference point
 * rewrites the input value chosen by the pick count, and createSupportLines draws the matching
 * dimension.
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
import se.privafen.what.Layer;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;

public class ActionExtendRoomTshape extends ActionAppendRoomDWO {

    public ActionExtendRoomTshape(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Extend Room";
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        // Exactly two items: one Wall or subclass and one point whose class is exactly Point.
        return selection.getCountItems() == 2 &&
                selection.getCountEquals(Point.class) == 1 &&
                selection.getCountExtends(Wall.class) == 1;
    }

    @Override
    public WallItem getSelectedWallItem(Selection selection) {
        // Routes inherited wall-item lookups to the selected Wall.
        return getSelectedWall(selection);
    }

    public Wall getSelectedWall(Selection selection) {
        return selection.getItemExtends(Wall.class, 1);
    }

    @Override
    public Input getInput(Board board) {
        InputSeriesLength input = new InputSeriesLength("Enter lengths", new String[]{"Select the depth of the extended section.", "Select the width of the extended section",
                "Select the offset of the section"}, new String[]{"Add"});
        // The defaults depend on the currently selected wall, so a wall must already be selected
        // when input is requested.
        Wall wall = getSelectedWall(board.getSelection());
        double d = wall.getP0().distance(wall.getP1());
        // Depth defaults to 1, offset to 0. Width defaults to half the wall length plus the
        // default half width; a 6 m wall gives 3 plus that half width.
        input.getLengths().add(1d);
        input.getLengths().add(d / 2 + Wall.DEFAULT_HALF_WIDTH_IN_METER);
        input.getLengths().add(0d);
        return input;
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThree(this,
                "Create/Extend Room",
                "Extend a Room",
                "Extend a room by adding a square area to selected room.",
                "Select a wall. If you want to measure the offset from a certain end of the wall, select a wall end point as well.",
                " and if using 'Camera Mode', aim and touch the horizontal screen line at wall corner, start of extended part of room, and end of extended room.",
                "AXj6VWUoQKk"
        );
    }

    @Override
    public int getTouchDrawModeFirstTime() {
        return InteractionDraw.TOUCH_DRAW_MODE_CAMERA;
    }

    @Override
    public Action performSubpart(ContextPerform c) {
        ContextPick pc = c.getPickContext();
        if (pc == null) {
            pc = new ContextPick(c.getBoard(), c.getViewAndWindow(), this);
            pc.setInput(c.getInput());
        }
        Compute comp = new Compute(pc);

        Wall wall = getSelectedWall(c.selection);
        // The original wall is removed before the new pieces are added. Its layer and half widths,
        // read through comp.wi, are reused for every piece.
        c.getBoardItems().removeItem(wall);

        Layer l = wall.getLayer();
        // An offset of zero puts p0 on wp0; the zero-length lead-in wall is then skipped.
        if (!comp.wp0.same(comp.p0)) {
            addItem(new Wall(comp.wp0, comp.p0, comp.wi.getWidthLeft(), comp.wi.getWidthRight(), l), c);
        }
        addItem(new Wall(comp.p0, comp.p1, comp.wi.getWidthLeft(), comp.wi.getWidthRight(), l), c);
        addItem(new Wall(comp.p1, comp.p2, comp.wi.getWidthLeft(), comp.wi.getWidthRight(), l), c);
        addItem(new Wall(comp.p2, comp.p3, comp.wi.getWidthLeft(), comp.wi.getWidthRight(), l), c);
        // Likewise, no trailing wall is added when the bump ends exactly at the far wall end.
        if (!comp.wp1.same(comp.p3)) {
            addItem(new Wall(comp.p3, comp.wp1, comp.wi.getWidthLeft(), comp.wi.getWidthRight(), l), c);
        }

        // Splitting overlaps comes before joining collinear walls, so leftover pieces can merge.
        splitAndRemoveOverlappingWalls(c, c.boardItems);
        joinInLineWalls(c, c.boardItems);

        c.selection.clear();
        return null;
    }

     public class Compute {
         public WallItem wi;
         public Point wp0;
         public Point wp1;
         public Point w0dRel;
         public Point w90dRel;
         public Point p0;
         public Point p3;
         public Point p1;
         public Point p2;
         public Point p0In;
         public Point p1In;
         public Point p2In;
         public Point p3In;
         public Point wp0Mess;
         public Point p0Mess;
         public Point p3Mess;
         public Point wp1Mess;

        public Compute(ContextPick pc) {
            wi = getSelectedWallItem(pc.selection);
            // The right half width alone is used for every thickness allowance below, as if both
            // faces were equally thick.
            double wdw = wi.getWidthRight();

            Point sp = (Point)pc.selection.getItemEquals(Point.class, 1);

            // The wall end nearer the selected point becomes wp0, and the offset is measured from
            // it; on a tie, P1 becomes wp0.
            if (sp.distance(wi.getP0()) < sp.distance(wi.getP1())) {
                wp0 = wi.getP0();
                wp1 = wi.getP1();
            } else {
                wp0 = wi.getP1();
                wp1 = wi.getP0();
            }

            // Both helper vectors are kept at length 0.1 as direction carriers; each use resets
            // the length with newLength.
            w0dRel = wp1.newSubtract(wp0).newLength(0.1);

            // The bump side follows isOnRightSide of the selected point against the wall line; a
            // result of zero picks the -π/2 turn.
            if (sp.isOnRightSide(wp1, wp0) >= 0) {
                w90dRel = w0dRel.newRotate(-Math.PI / 2).newLength(0.1);
            }
            else {
                w90dRel = w0dRel.newRotate(Math.PI / 2).newLength(0.1);
            }

            Point manualRefPoint = pc.getManualRefPoint();
            int pickCount = pc.getPickCount();
            InputSeriesLength input = (InputSeriesLength) pc.getInput();
            if (manualRefPoint != null) {
                // The pick count determines which input value the entered point modifies:
                // first the depth, then the width, then the offset of the extended section.

                Point w90dWp0 = w90dRel.newAdd(wp0);

                // Pick 0 sets the depth: the distance from wp0 to the reference point's foot on
                // the perpendicular through wp0.
                if (pickCount == 0) {
                    // Closest point on perpendicular line to the reference point
                    Point pd = manualRefPoint.closestPerpendicularPoint(wp0, w90dWp0);
                    // Modify the lengths so the displayed length shows the perpendicular distance.
                    input.setValue(pickCount, wp0.distance(pd));
                }
                else if (pickCount == 1) {
                    // Closest point on perpendicular line to the reference point
                    Point pd = manualRefPoint.closestPerpendicularPoint(wp0, wp1);
                    // Modify the lengths so the displayed length shows the perpendicular distance.
                    input.setValue(pickCount, Math.min(wp0.distance(pd), wp0.distance(wp1) - wdw * 2));
                }
                else if (pickCount == 2) {
                    // Closest point on perpendicular line to the reference point
                    Point pd = manualRefPoint.closestPerpendicularPoint(wp0, wp1);
                    // Outer width of the bump. The offset is capped so the bump ends before wp1.
                    // For example, wall 5, width 2, wdw 0.1 give outer width 2.2 and a maximum offset
                    // of 2.8.
                    double outerWidth = input.getLengths().get(1) + wdw * 2;
                    // Full wall length, used to cap the offset so the bump still fits.
                    double wLength = wp0.distance(wp1);
                    if (pd.isOnRightSide(w90dWp0, wp0) > 0) {
                        // The entered point is on the opposite side of the current line; use no offset.
                        input.setValue(pickCount, 0d);
                    }
                    else {
                        // The offset is measured along the wall from wp0 and capped at wall length
                        // minus outer width.
                        input.setValue(pickCount, Math.min(wp0.distance(pd), wLength - outerWidth));
                    }
                }
            }
            // p0 sits at the offset from wp0 along the wall. p3 is width + 2·wdw further, so the
            // entered width is the inner clear width: width 2 with wdw 0.1 puts p3 2.2 past p0.
            p0 = w0dRel.newLength(input.getLengths().get(2)).newAdd(wp0);
            p3 = p0.newAdd(w0dRel.newLength(input.getLengths().get(1) + wdw * 2));

            // Depth likewise gains 2·wdw; depth 1 with wdw 0.1 puts p1 and p2 1.2 out from p0 and
            // p3.
            Point w90dRelSetLength = w90dRel.newLength(input.getLengths().get(0) + wdw * 2);
            p1 = p0.newAdd(w90dRelSetLength);
            p2 = p3.newAdd(w90dRelSetLength);

            // A diagonal of length wdw·√2 at 45° to the perpendicular offsets a corner by wdw
            // along both axes. It is turned 90° per corner to produce p0In through p3In.
            Point w45dRel = w90dRel.newRotate(Math.PI / 4).newLength(Math.sqrt(wdw*wdw*2d));
            p0In = p0.newAdd(w45dRel);
            w45dRel = w45dRel.newRotate(Math.PI / 2);
            p1In = p1.newAdd(w45dRel);
            w45dRel = w45dRel.newRotate(Math.PI / 2);
            p2In = p2.newAdd(w45dRel);
            w45dRel = w45dRel.newRotate(Math.PI / 2);
            p3In = p3.newAdd(w45dRel);

            // Turned a further 180°, the diagonal offsets wp0 and p0 for the offset dimension at
            // the near end. Another 90° serves p3 and wp1 at the far end.
            w45dRel = w45dRel.newRotate(Math.PI);
            wp0Mess = wp0.newAdd(w45dRel);
            p0Mess = p0.newAdd(w45dRel);
            w45dRel = w45dRel.newRotate(Math.PI / 2);
            p3Mess = p3.newAdd(w45dRel);
            wp1Mess = wp1.newAdd(w45dRel);
        }
    }

    @Override
    public void setInputValue(ContextPick pc) {
        // Run only for the value Compute writes into the input.
        new Compute(pc);
    }
    @Override
    public void createSupportLines(Board board,
                                   ContextDraw context,
                                   ViewAndWindow viewAndWindow,
                                   ContextPick pc,
                                   Selection selection) {
        // Compute runs on every draw, so the support lines follow the current input.
        Compute comp = new Compute(pc);

        // Pick 0 dimensions the depth along p3In to p2In, pick 1 the inner width from p0In to
        // p3In, and pick 2 the offset.
        if (pc.getPickCount() == 0) {
            createDistance(comp.p3In, comp.p2In, comp.w90dRel, board, context, viewAndWindow);
        }
        else if (pc.getPickCount() == 1) {
            createDistance(comp.p0In, comp.p3In, comp.w0dRel, board, context, viewAndWindow);
        }
        else if (pc.getPickCount() == 2) {
            Point sp = getSelectedPoint(selection);
            // The offset dimension is drawn at the wp0 end when the selected point is wp0;
            // otherwise it spans p3 to wp1.
            if (sp.same(comp.wp0)) {
                createDistance(comp.wp0Mess, comp.p0Mess, comp.w0dRel, board, context, viewAndWindow);
            }
            else {
                createDistance(comp.p3Mess, comp.wp1Mess, comp.w0dRel, board, context, viewAndWindow);
            }
        }
    }

}
