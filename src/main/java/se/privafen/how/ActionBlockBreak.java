/*
 * Undoes a Block: the single selected Block is removed from the board, and each of its parts is
 * added back as a separate item. The selection is then cleared. The action needs no input.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Block;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Selection;

public class ActionBlockBreak extends Action {

  public ActionBlockBreak(RgbColor buttomBrush) {
    super(buttomBrush);
  }

  @Override
  public String getTitle(Board board) {
    return "Break Block";
  }

  @Override
  public boolean canPerformAction(Board board, Selection selection) {
    // Exactly one item must be selected, and it must be a Block; the cast in performSubpart relies
    // on this.
    return selection.getCountItems() == 1 && selection.getFirstSelection() instanceof Block;
  }

  @Override
  public Help getHelp(HelpFactory hf) {
    return hf.newHelpTwo(this, "Block", "Break Block", "Breaking apart a block into its separate parts.", "Select only one block.");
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
    Block block = (Block) c.selection.getFirstSelection();
    // The block is removed before its parts are added back, so the parts never sit inside and
    // beside the block at once.
    c.boardItems.removeItem(block);
    for (BoardItem item : block.getBlockItems()) {
      c.addItem(item);
    }
    c.selection.clear();
    return null;
  }
}
