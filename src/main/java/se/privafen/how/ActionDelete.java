/*
 * Removes the selected items from the board. When automatic split and join is on, it then merges
 * pairs of parallel lines that share an end point. Merging first counts how many item select
 * points sit at each XY id. It then reruns a scan of line pairs that makes one merge per pass,
 * until a pass finds none. Afterwards the selection is cleared, and if the board is left empty a
 * point at the origin is selected.
 */
package se.privafen.how;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.privafen.PrivafenException;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.BoardItems;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionDelete extends Action {

    public ActionDelete(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Delete";
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        boolean result = false;
        // An empty selection makes the action unavailable, and so does any selected point;
        // otherwise it can run.
        if (selection.getCountItems() != 0) {
            for (BoardItem item : selection.getSelectedBoardItems()) {
                if (item instanceof Point) {
                    return result;
                }
            }
            return true;
        }
        return result;
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpTwo(this, "Other", "Delete Items", "Delete one or more items.",
            "Select one or more items. No point may be selected.");
    }

    @Override
    public boolean needInput(Board board) {
        return false;
    }

    @Override
    public Input getInput(Board board) {
        return null;
    }

    @Override
    public Action performSubpart(ContextPerform c) {
        // delete selected items
        List<BoardItem> itemsRemoved = new ArrayList<>();
        for (BoardItem item : c.selection.getSelectedBoardItems()) {
            // Only items that removeItem reports as removed are recorded.
            if (c.boardItems.removeItem(item)) {
                itemsRemoved.add(item);
            }
        }
        if (c.getInteractionSettings().getUseAutomaticSplitAndJoin()) {
            // join connected lines
            joinConnectedParallelLines(c.boardItems);
        }
        c.selection.clear();
        if (c.boardItems.getTotalItemCount() == 0) {
            // board is empty, select a point at the origin
            c.selection.select(new Point(0.0, 0.0));
        }

        return null;
    }

    /**
     * Merges pairs of parallel lines that meet end to end at a point no other item touches. Board
     * items must never be bare points; finding one throws PrivafenException.
     */
    private void joinConnectedParallelLines(BoardItems boardItems) {
        // The counts are built once, before any merge is made. A count of 2 means exactly two
        // select points share that location.
        Map<String, Integer> pointIdToCount = new HashMap<>();
        for (BoardItem boardItem : boardItems.getItems()) {
            if (boardItem instanceof Point) {
                throw new PrivafenException("not possible");
            } else {
                for (Point p : boardItem.getSelectPoints()) {
                    Integer pc = pointIdToCount.get(p.getXYId());
                    if (pc == null) {
                        pc = 0;
                    }
                    pc++;
                    pointIdToCount.put(p.getXYId(), pc);
                }
            }
        }
        // Each call merges at most one pair and then returns true, so the loop ends on the first
        // pass that finds nothing to merge.
        while (joinConnectedParallelLinesHelp(boardItems, pointIdToCount)) {
            // nothing here. Loop is all
        }
    }

    private boolean joinConnectedParallelLinesHelp(BoardItems boardItems, Map<String, Integer> pointIdToCount) {
        List<BoardItem> items = boardItems.getItems();
        // Every ordered pair of distinct items is tried, so each pair is checked both ways round.
        // Locked items and items that are not lines are skipped.
        for (int i = 0; i < items.size(); i++) {
            for (int k = 0; k < items.size(); k++) {
                if (i == k) {
                    // skip same
                    continue;
                } else if (items.get(i).isLocked() || items.get(k).isLocked()) {
                    continue;
                } else if ((items.get(i) instanceof Line) == false || (items.get(k) instanceof Line) == false) {
                    continue;
                }

                Line l1 = (Line) items.get(i);
                Line l2 = (Line) items.get(k);
                Point p1 = null;
                Point p2 = null;
                Point pr = null;
                if (l1.isParallel(l2)) {
                    // The four checks look for a shared end point by XY id. pr becomes the shared
                    // point, and p1 and p2 become the far ends of l1 and l2; if several checks
                    // match, the last one wins. Example: l1 from (0,0) to (1,0) and l2 from (1,0)
                    // to (3,0) match on l1.P1 and l2.P0, which gives pr (1,0), p1 (0,0) and p2
                    // (3,0).
                    if (l1.getP0().getXYId().equals(l2.getP0().getXYId())) {
                        pr = l1.getP0();
                        p1 = l1.getP1();
                        p2 = l2.getP1();
                    }
                    if (l1.getP0().getXYId().equals(l2.getP1().getXYId())) {
                        pr = l1.getP0();
                        p1 = l1.getP1();
                        p2 = l2.getP0();
                    }
                    if (l1.getP1().getXYId().equals(l2.getP0().getXYId())) {
                        pr = l1.getP1();
                        p1 = l1.getP0();
                        p2 = l2.getP1();
                    }
                    if (l1.getP1().getXYId().equals(l2.getP1().getXYId())) {
                        pr = l1.getP1();
                        p1 = l1.getP0();
                        p2 = l2.getP0();
                    }
                }

                // A merge also needs the shared point to have a count of exactly 2, and both lines
                // to be on layers with the same name.
                if (p1 != null && pointIdToCount.get(pr.getXYId()) == 2) {
                    if (l1.getLayer().getName().equals(l2.getLayer().getName())) {
                        // join l1 and l2
                        items.remove(l1);
                        items.remove(l2);
                        // The joined line runs from p1 to p2 on l1's layer and is made through
                        // l1.newLine with l1 passed in; in the example it spans (0,0) to (3,0).
                        // Returning at once starts the next scan on the changed list.
                        items.add(l1.newLine(p1, p2, l1.getLayer(), l1));
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
