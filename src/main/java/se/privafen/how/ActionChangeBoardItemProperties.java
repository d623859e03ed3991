/*
 * Lets the user edit the single selected non-point item as a tag. The item is turned into a tag
 * for the input form, and on perform the edited tag is turned back into a new item. That new item
 * replaces the old one.
 */
package se.privafen.how;

import se.privafen.io.BoardTagConverter;
import se.privafen.io.Tag;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionChangeBoardItemProperties extends Action {

  public ActionChangeBoardItemProperties(RgbColor buttomBrush) {
    super(buttomBrush);
  }

  @Override
  public String getTitle(Board board) {
    return "Change Properties";
  }

  @Override
  public boolean canPerformAction(Board board, Selection selection) {
    return selection.getCountItems() == 1 && !(selection.getFirstSelection() instanceof Point);
  }

  @Override
  public boolean needInput(Board board) {
    return true;
  }

  @Override
  public Input getInput(Board board) {
    BoardItem item = board.getSelection().getFirstSelection();
    // Turns the currently selected item into an editable tag in the converter's namespace; this is
    // called anew on every request.
    Tag tag = board.getContainer().getStorage().getBoardTagConverter().newTag(item, BoardTagConverter.NAMESPACE);
    return new InputTag("Change Properties", tag);
  }

  @Override
  public Action performSubpart(ContextPerform c) {
    Tag tag = ((InputTag) c.input).getTag();
    BoardItem oldItem = c.selection.getFirstSelection();
    try{
      // Any exception while rebuilding the item from the edited tag skips both the replacement and
      // the clearing of the selection.
      BoardItem newItem = c.container.getStorage().getBoardTagConverter().newInstance(tag, c.getBoard()); 
      c.replaceItem(oldItem, newItem);
      c.selection.clear();
    }catch(Exception e){
      // Catching newInstance-Exception.
      c.getViewAndWindow().messageToUser("You entered wrong value in one or more fields.");
    }
    return null;
  }
}
