/*
 * Inserts another saved drawing into the current board as one Block placed at a single selected
 * point. insertDrawing loads the file and adopts the source layers whose names are still free. It
 * then moves every movable item by the offset between the chosen point and the first select point
 * of the first loaded item, wraps all the items in a Block, adds it, and leaves it as the only
 * selection.
 */
package se.privafen.how;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Block;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Layer;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionInsertDrawing extends Action {
    public ActionInsertDrawing(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    public String getTitle(Board board) {
        return "Insert Privafen Drawing";
    }

    public boolean canPerformAction(Board board, Selection selection) {
        // Exactly one item may be selected, and it must be a Point or a subclass of Point.
        return selection.getSelectedBoardItems().size() == 1 && selection.getCountExtends(Point.class) == 1;
    }

    public Point getSelectedPoint(Selection selection) {
        return selection.getItemExtends(Point.class, 1);
    }

    public boolean needInput(Board board) {
        return true;
    }

    public Input getInput(Board board) {
        return new InputFile(board.getContainer().getStorage().getMainDrawingsFolder(), board.getContainer().getStorage().getDefaultTemplateFolder(), InputFile.Layout.LIST);
    }

    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThree(this, "Other", "Insert Drawing", "Import another existing drawing as a block.",
                "Select one point where the left bottom corner of the inserted block will be.", " and select the file from which you want to insert the block.");
    }

    public Action performSubpart(ContextPerform c) {
        Point to = getSelectedPoint(c.selection);
        insertDrawing(c, to);
        return null;
    }

    protected void insertDrawing(ContextPerform c, Point to) {
        File drawing = ((InputFile) c.getInput()).getFile();
        Board board = c.container.getStorage().loadDrawing(drawing, null, false);
        Iterator<Layer> layerIterator = board.getLayerHandler().getLayers().iterator();
        while (layerIterator.hasNext()) {
            Layer layer = layerIterator.next();
            // Only layers whose names are free are added, and the loaded Layer objects themselves
            // go into the current list. Layers with a taken name are skipped.
            if (c.getBoard().getLayerHandler().isNameAvailable(layer.getName())) {
                c.getBoard().getLayerHandler().getLayers().add(layer);
            }
        }
        // A drawing without items gives no block.
        if (board.getBoardItems().getItems().isEmpty()) {
            return;
        }
        List<BoardItem> items = new ArrayList<BoardItem>();
        // The reference point is the first select point of the first item in the loaded drawing.
        // The offset taken from it is applied to every movable item.
        Point from = board.getBoardItems().getItems().get(0).getSelectPoints().get(0);
        Point moveRel = to.newSubtract(from);
        // This temporary context is built on the loaded board's own layer handler, items and
        // selection, so moveItem acts within the source drawing rather than the current board.
        ContextPerform cTemp = new ContextPerform(c.container, board, null, c.getViewAndWindow(), c.getScreenItemFactory(), board.getLayerHandler(), board.getBoardItems(), board.getSelection(), 1.0);
        Iterator<BoardItem> itemIterator = board.getBoardItems().getItems().iterator();
        while (itemIterator.hasNext()) {
            BoardItem item = itemIterator.next();
            if (item.canMove()) {
                items.add(item.moveItem(moveRel, cTemp));
            } else {
                items.add(item);
            }
        }
        Block block = new Block(items, new Point(1.0, 0.0), 2, 2, 2, 2);
        c.addItem(block);

        // Screen items are flagged for rebuild so the new block is drawn. It is then made the sole
        // selection.
        c.boardItems.setRecreateScreenItemsFlag();
        c.selection.clear();
        c.selection.select(block);
    }


}
