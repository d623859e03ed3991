/*
 * Copies the layers of another saved drawing into the current board's layer handler, then records
 * that drawing's path as the default template. It is offered only when nothing is selected, and
 * the file comes from a list of the drawings and template folders. importLayers is static and
 * takes its storage and target handler as arguments, so it does not depend on this action's
 * context.
 */
package se.privafen.how;

import java.io.File;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.io.StorageFile;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Layer;
import se.privafen.what.LayerHandler;
import se.privafen.what.Selection;

public class ActionImportLayers extends Action {
    public ActionImportLayers(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    public String getTitle(Board board) {
        return "Import Layers";
    }

    public boolean canPerformAction(Board board, Selection selection) {
        return selection.getSelectedBoardItems().size() == 0;
    }

    public boolean needInput(Board board) {
        return true;
    }

    public Input getInput(Board board) {
        return new InputFile(board.getContainer().getStorage().getMainDrawingsFolder(), board.getContainer().getStorage().getDefaultTemplateFolder(), InputFile.Layout.LIST);
    }

    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThree(this, "Other", "Import Layers", "Import layers from another existing drawing.",
                "Touch on 'Clear Selection'.", " and select the file from which you want to import layers.");
    }

    public Action performSubpart(ContextPerform c) {
        // The input is read as the InputFile made by getInput; any other input type would fail
        // this cast.
        File drawing = ((InputFile) c.getInput()).getFile();
        importLayers(c.container.getStorage(), c.getViewAndWindow(), drawing, c.container.getInteractionDraw().getBoard().getLayerHandler());
        // After the import, the chosen file is stored under "default_template_file_name"; File > New starts with its layers.
        c.container.getUsageProperties().setString("default_template_file_name", drawing.getAbsolutePath());
        return null;
    }

    /**
     * Loads the source drawing as a separate board and passes each of its layers, in stored order,
     * to addOrCopyValuesFrom. That method alone decides how a layer whose name already exists is
     * treated.
     */
    public static void importLayers(StorageFile storage, ViewAndWindow viewAndWindow, File drawing, LayerHandler toLayerHandler) {
        Board fromBoard = storage.loadDrawing(drawing, viewAndWindow, false);
        for (Layer l: fromBoard.getLayerHandler().getLayers()) {
            toLayerHandler.addOrCopyValuesFrom(l);
        }
    }

}
