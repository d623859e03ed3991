/*
 * Creates a text item at one selected point. The action asks for the text through an InputText. On
 * perform it builds a centered text at that point on the draw layer, adds it, widens the window to
 * show it and clears the selection.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.Text;

public class ActionNewText extends ActionPickModeEnabled {

  public ActionNewText(RgbColor buttomBrush) {
    super(buttomBrush);
  }

  @Override
  public String getTitle(Board board) {
    return "Text";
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
    // Both counts must be 1, so two points, or a point together with any other item, leave the
    // action disabled.
    return selection.getCountEquals(Point.class) == 1 && selection.getCountItems() == 1;
  }

  @Override
  public Help getHelp(HelpFactory hf) {
    return hf.newHelpThree(this, "Text", "Create Text", "Create a text item given its position and the text it self.", "Select a point which will be the location of the text.", " and then enter the text.");
  }

  @Override
  public Action performSubpart(ContextPerform c) {
    // The point is the only selected item, so getFirstSelection is it; the typed text comes from
    // the InputText that createInput made.
    Text text = new Text((Point)c.selection.getFirstSelection(), 0.0, ((InputText)c.input).getText(), Text.ALIGN_CENTER, c.layerHandler.getLayerDraw());
    c.addItem(text);
    c.expandWindowToFit(text);
    c.selection.clear();
    // Returning null hands back no follow-up action.
    return null;
  }
}
