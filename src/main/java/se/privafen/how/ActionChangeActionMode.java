/*
 * Lets the user pick one of the container's action modes by name from a list and makes it the
 * board's current mode. The list is built from the mode names, and the chosen text is matched back
 * to a mode to find its id.
 */
package se.privafen.how;

import java.util.ArrayList;
import java.util.List;

import se.privafen.PrivafenException;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Selection;

public class ActionChangeActionMode extends Action {

  public ActionChangeActionMode(RgbColor buttomBrush) {
    super(buttomBrush);
  }

  @Override
  public String getTitle(Board board) {
    return "Change Mode";
  }

  @Override
  public boolean canPerformAction(Board board, Selection selection) {
    // Offered only when there is more than one mode to pick from and nothing is selected.
    return board.getContainer().getActionModes().size() > 1 && selection.getCountItems() == 0;
  }

  @Override
  public boolean needInput(Board board) {
    return true;
  }

  @Override
  public Input getInput(Board board) {
    // A fresh list is built on every call, overriding the cached input in Action, so newly added
    // modes appear.
    return new InputList("Select Mode", getActionModeNames(board));
  }

  @Override
  public Help getHelp(HelpFactory hf) {
    return hf.newHelpTwo(this, "Other", "Change Main Mode",
        "The main mode determines which set of actions that appears dependent on your selection.", "Select 'Clear Selection'.");
  }

  @Override
  public Action performSubpart(ContextPerform c) {
    // The chosen index points into the texts of the list built from the mode names.
    String modeName = c.input.getActionTexts()[c.input.getActionsChosen()];
    // Matches by name; if two modes share a name, the first one in container order is used.
    for (Mode mode : c.container.getActionModes()) {
      if (modeName.equals(mode.getName())) {
        c.getBoard().setActionMode(mode.getId());
        return null;
      }
    }
    // Reached only when no mode has the chosen name, for example if the modes changed after the
    // list was built.
    throw new PrivafenException("Failed to set new mode.");
  }

  private List<String> getActionModeNames(Board board) {
    List<String> modeNames = new ArrayList<String>();
    for (Mode mode : board.getContainer().getActionModes()) {
      modeNames.add(mode.getName());
    }
    return modeNames;
  }
}
