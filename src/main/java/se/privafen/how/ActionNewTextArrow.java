/*
 * Creates a text arrow from exactly two selected points and a typed text. On perform it builds a
 * TextArrow from the two points and the text on the dimension layer, adds it, widens the window to
 * include it and clears the selection.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.TextArrow;

public class ActionNewTextArrow extends ActionPickModeEnabled {

  public ActionNewTextArrow(RgbColor buttomBrush) {
    super(buttomBrush);
  }

  @Override
  public String getTitle(Board board) {
    return "Text Arrow";
  }

  @Override
  public boolean isEnabledForTouchMode() {
    // A pick gives a text nothing, so the text is only entered.
    return false;
  }

  @Override
  public boolean needInput(Board board) {
    return true;
  }

  @Override
  protected Input createInput(Board board) {
    return new InputText("Enter text", "Create");
  }

  @Override
  public boolean canPerformAction(Board board, Selection selection) {
    // Exactly two items, both points; a third selected item of any kind disables the action.
    return selection.getCountEquals(Point.class) == 2 && selection.getCountItems() == 2;
  }

  @Override
  public Help getHelp(HelpFactory hf) {
    return hf.newHelpThree(this, "Text", "Create Text Arrow", "Create an arrow with text given two points and the text.", "Select two points. The first point for the arrow head and the second where the text should be.", " and then enter the text.");
  }

  @Override
  public Action performSubpart(ContextPerform c) {
    // Selection order decides the shape: the item at index 0 is passed first and index 1 second,
    // matching the help text's arrow head first, then text position.
    TextArrow text = new TextArrow((Point)c.selection.getSelectedBoardItems().get(0), (Point)c.selection.getSelectedBoardItems().get(1), ((InputText)c.input).getText(), c.layerHandler.getLayerDimension());
    c.addItem(text);
    c.expandWindowToFit(text);
    c.selection.clear();
    return null;
  }
}
