/*
 * Copies each copyable selected item by a relative x and y offset entered by the user. The copies
 * are added to the board, split against existing items when automatic split and join is on, and
 * the window is widened to fit them. It reuses the move action's handling of a relative point.
 */
package se.privafen.how;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.BoardItems;
import se.privafen.what.LayerHandler;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionCopyOnePoints extends ActionMoveOnePoint {

  public ActionCopyOnePoints(RgbColor buttomBrush) {
    super(buttomBrush);
  }

  @Override
  public String getTitle(Board board) {
    return "Copy";
  }

  @Override
  public Input getInput(Board board) {
    // A new input is returned on each call, overriding the cached input in Action.
    return new InputPoint("Enter relative x and y coordinate", "Create");
  }

  @Override
  public boolean needInput(Board board) {
    return true;
  }

  @Override
  public Help getHelp(HelpFactory hf) {
    return hf.newHelpThree(this, "Move Copy", "Copy by Exact Distance", "Copy one or more items by giving relative x and y distances.",
        "Select one or more items. One point may be selected also.", " and then enter the relative x and y distances.");
  }

  @Override
  public Action performSubpart(ContextPerform c) {
    // The offset comes from the entered relative point, not from any absolute position.
    copy(c, this.getRelativePoint(c.input), c.getViewAndWindow(), c.boardItems, c.layerHandler, c.selection);
    return null;
  }

  protected void copy(ContextPerform c, Point copyRel, ViewAndWindow viewAndWindow, BoardItems boardItems, LayerHandler layerhandler, Selection selection) {
    List<BoardItem> newItems = new ArrayList<BoardItem>();
    for (BoardItem item : selection.getSelectedBoardItems()) {
      // Items that cannot be copied are skipped silently, so the number of copies can be lower
      // than the number selected.
      if (item.canCopy()) {
        newItems.add(item.copyItem(copyRel, boardItems, layerhandler));
      }
    }
    // The copies must be on the board before splitting, because the split step removes the changed
    // items from the board list and then adds them back.
    boardItems.addAllItems(c, newItems);
    splitNewItems(c, newItems, boardItems);
    // Copies may lie outside the current view, so the window is widened to fit them.
    c.expandWindowToFit(newItems);
    selection.clear();
  }
}
