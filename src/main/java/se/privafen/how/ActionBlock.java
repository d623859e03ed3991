/*
 * Merges the selected items into one Block: every selected item is removed from the board and
 * collected, then a single Block holding them is added and the selection is emptied. The action
 * needs no input.
 */
package se.privafen.how;

import java.util.ArrayList;
import java.util.List;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Block;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionBlock extends Action {

  public ActionBlock(RgbColor buttomBrush) {
    super(buttomBrush);
  }

  @Override
  public String getTitle(Board board) {
    return "Block";
  }

  @Override
  public boolean canPerformAction(Board board, Selection selection) {
    // Needs at least two selected items, and none of them may be a Point.
    return selection.getCountItems() >= 2 && selection.getCountEquals(Point.class) == 0;
  }

  @Override
  public Help getHelp(HelpFactory hf) {
    return hf.newHelpTwo(this, "Block", "Create Block",
        "Creating a block from two or more items that afterwards will be regarded as a single item.", "Select at least two items. Do not select any points.");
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
    List<BoardItem> items = new ArrayList<BoardItem>();
    // Each item is removed from the board as it is collected, so the Block is the only place these
    // items remain.
    for (BoardItem item : c.selection.getSelectedBoardItems()) {
      items.add(item);
      c.boardItems.removeItem(item);
    }
    // Built with a fixed point and fixed integer arguments; nothing from the selection affects
    // them.
    Block block = new Block(items, new Point(1.0, 0.0), 2, 2, 2, 2);
    c.addItem(block);
    // Cleared because the selected items are no longer on the board on their own.
    c.selection.clear();
    return null;
  }
}
