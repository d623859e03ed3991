/*
 * Empties the current selection, needing no input.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Selection;

public class ActionClearSelection extends Action {

  public ActionClearSelection(RgbColor buttomBrush) {
    super(buttomBrush);
  }

  @Override
  public String getTitle(Board board) {
    return "Clear Selection";
  }

  @Override
  public boolean canPerformAction(Board board, Selection selection) {
    // Offered only when something is selected.
    return selection.getCountItems() > 0;
  }

  @Override
  public Help getHelp(HelpFactory hf) {
    return hf.newHelpTwo(this, "Other", "Clear Selection", "Clear selection so that no items are selected on the screen.", "One or more items or points need to be selected.");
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
    c.selection.clear();
    return null;
  }
}
