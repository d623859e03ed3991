/*
 * Dismisses whatever the button layout currently shows: the active help if there is one, otherwise
 * the guide. The title changes to match, and the action is available only while one of them is
 * present.
 */
package se.privafen.how;

import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Selection;

public class ActionCancelHelp extends Action {

  public ActionCancelHelp(RgbColor buttomBrush) {
    super(buttomBrush);
  }

  @Override
  public String getTitle(Board board) {
    // Help is checked before the guide, so when both are active the title and the perform both
    // concern help.
    if(isHelping(board)){
      return "Cancel Help";
    }
    if(isGuiding(board)){
      return "Cancel Guide";
    }
    // Shown only when neither help nor a guide is active, which is also when canPerformAction
    // returns false.
    return "Not used";
  }
  
  public static boolean isHelping(Board board){
    return board.getTouchDrawController().getButtonLayoutEdgeAndHelp().getActiveHelp() != null ;
  }

  public static boolean isGuiding(Board board){
    return board.getTouchDrawController().getButtonLayoutEdgeAndHelp().getGuide() != null ;
  }
  
  public boolean canPerformAction(Board board, Selection selection) {
    return isHelping(board) || isGuiding(board);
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
    // Only one is cleared per perform; if both are set, a second perform is needed to clear the
    // guide.
    if(isHelping(c.getBoard())){
      c.getTouchDrawController().getButtonLayoutEdgeAndHelp().setActiveHelp(null);
    } else if(isGuiding(c.getBoard())){
      c.getTouchDrawController().getButtonLayoutEdgeAndHelp().setGuide(null);
    }
    return null;
  }
}
