/*
 * Switches one selected text item to left alignment. It builds a new Text with the same point,
 * angle, content and layer, then replaces the old one with it. The action is enabled only when
 * exactly one item is selected and that item is a Text.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Selection;
import se.privafen.what.Text;

public class ActionTextAlignLeft extends Action {

	public ActionTextAlignLeft(RgbColor buttomBrush) {
		super(buttomBrush);
	}
	
	@Override
	public String getTitle(Board board) {
		return "Align Left";
	}
	
	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		return selection.getCountItems() == 1 && selection.getFirstSelection() instanceof Text;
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
	public Action performSubpart(ContextPerform context) {
		Text oldText = (Text) context.selection.getFirstSelection();
		// Only the alignment argument differs from the old item. replaceItem swaps the new object
		// in on the board.
		Text newText = new Text(oldText.getPoint(), oldText.getAngle(), oldText.getText(), Text.ALIGN_LEFT, oldText.getLayer());
		context.replaceItem(oldText, newText);
		// The realigned text may occupy a different area, so the window is expanded to include it
		// before the selection is cleared.
		context.expandWindowToFit(newText);
    	context.selection.clear();
    	return null;
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpTwo(this, "Text", "Align Text Left", "Align the text so that it starts at text point.", "Select one text item.");
	}
	
}
