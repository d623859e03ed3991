/*
 * Moves every selected non-point item to one layer chosen from a list. Each item is replaced by a
 * copy made for that layer. The list shows the layer names in the layer handler's order, and the
 * chosen name is looked up again when the action is performed.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Layer;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionChangeLayer extends Action {

  public ActionChangeLayer(RgbColor buttomBrush) {
    super(buttomBrush);
  }

  @Override
  public String getTitle(Board board) {
    return "Layer";
  }

  @Override
  public boolean canPerformAction(Board board, Selection selection) {
    // At least one item must be selected, and no Point may be among the selection.
    return selection.getCountEquals(Point.class) == 0 && selection.getCountItems() > 0;
  }

  @Override
  public Help getHelp(HelpFactory hf) {
    return hf.newHelpThree(this, "Other", "Change Layer", "Change Layer on one or more items.", "Select one or more items. Do not select any points.",
        " and select the new layer from the list.");
  }
  
  @Override
  public boolean needInput(Board board) {
    return true;
  }

  @Override
  public Input getInput(Board board) {
    // A new array is built on every call, overriding the cached input in Action, so the list
    // follows the current layers.
    String[] layerNames = new String[board.getLayerHandler().getLayers().size()];
    for (int i = 0; i < board.getLayerHandler().getLayers().size(); i++) {
      layerNames[i] = board.getLayerHandler().getLayers().get(i).getName();
    }
    return new InputList("Select a layer", layerNames);
  }

  @Override
  public Action performSubpart(ContextPerform c) {
    // Reads the chosen entry's text, then resolves the layer by that name.
    String layerName = ((InputList) c.input).getActionTexts()[((InputList) c.input).getActionsChosen()];
    Layer layer = c.layerHandler.getLayer(layerName);
    for (BoardItem item : c.selection.getSelectedBoardItems()) {
      // Items are replaced rather than changed in place; each new item comes from newBoardItem
      // with the chosen layer.
      c.replaceItem(item, item.newBoardItem(layer));
    }
    c.selection.clear();
    return null;
  }
}
