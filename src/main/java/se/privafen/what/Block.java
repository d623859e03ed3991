/*
 * Groups items so they act as one board item; the block itself has no layer, and each item keeps
 * its own. Every transform applies the same operation to each item and builds a new block through
 * newBlock, which carries the four scale types unchanged. Queries combine the items: selection
 * distance is the minimum, a point is on the block if it is on any item, and the block is locked
 * if any item is locked. Copying, mirroring and moving are allowed only when every item allows
 * them. Rotating and mirroring also update the block's rotation vector.
 */
package se.privafen.what;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ScreenItemFactory;

/**
 * A group of items handled as one item. The items keep their own layers; the block has none.
 * The rotation is a unit vector; the scale types (1 Move, 0 Not move, 2 Scale, 3 Stretch) are kept
 * for each side of the block.
 */
public class Block extends BoardItemDraw {

	public static final String TAG_ID = "Block";

	private final List<BoardItem> items;
	private final Point rotation;
	private final int scaleTypeRelXPos;
	private final int scaleTypeRelXNeg;
	private final int scaleTypeRelYPos;
	private final int scaleTypeRelYNeg;
	private final List<Point> selectPoints = new ArrayList<Point>();

	public Block(List<BoardItem> items, Point rotationUnit, int scaleTypeRelXPos, int scaleTypeRelXNeg,
			int scaleTypeRelYPos, int scaleTypeRelYNeg) {
		// The block passes a null layer to its parent and has no layer of its own.
		super(null);
		// A read-only copy, so changes to the caller's list or to getBlockItems results cannot
		// alter the group.
		this.items = Collections.unmodifiableList(new ArrayList<BoardItem>(items));
		this.rotation = rotationUnit;
		this.scaleTypeRelXPos = scaleTypeRelXPos;
		this.scaleTypeRelXNeg = scaleTypeRelXNeg;
		this.scaleTypeRelYPos = scaleTypeRelYPos;
		this.scaleTypeRelYNeg = scaleTypeRelYNeg;
		// The items' select points are gathered once, in item order, and duplicates are kept. The
		// block's items never change after construction, so this list stays in step with them.
		for (BoardItem item : items) {
			selectPoints.addAll(item.getSelectPoints());
		}
	}

	private Block newBlock(List<BoardItem> newItems, Point newRotation) {
		return new Block(newItems, newRotation, scaleTypeRelXPos, scaleTypeRelXNeg, scaleTypeRelYPos, scaleTypeRelYNeg);
	}

	public List<BoardItem> getBlockItems() {
		return items;
	}

	public Point getRotation() {
		return rotation;
	}

	public int getScaleTypeRelXPos() {
		return scaleTypeRelXPos;
	}

	public int getScaleTypeRelXNeg() {
		return scaleTypeRelXNeg;
	}

	public int getScaleTypeRelYPos() {
		return scaleTypeRelYPos;
	}

	public int getScaleTypeRelYNeg() {
		return scaleTypeRelYNeg;
	}

	/**
	 * Locked when any of its items is.
	 */
	@Override
	public boolean isLocked() {
		for (BoardItem item : items) {
			if (item.isLocked()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getTagId() {
		return TAG_ID;
	}

	@Override
	public BoardItem newBoardItem(Layer newLayer) {
		List<BoardItem> n = new ArrayList<BoardItem>();
		for (BoardItem item : items) {
			// The new layer is given to each item; the new block still has no layer.
			n.add(item.newBoardItem(newLayer));
		}
		return newBlock(n, rotation);
	}

	@Override
	public List<Point> getSelectPoints() {
		return selectPoints;
	}

	@Override
	public double getSelectDistance(Point p, ContextDraw context, ViewAndWindow vw) {
		// An empty block returns Double.MAX_VALUE, so it is never hit.
		double d = Double.MAX_VALUE;
		for (BoardItem item : items) {
			d = Math.min(d, item.getSelectDistance(p, context, vw));
		}
		return d;
	}

	@Override
	public boolean onLine(Point p) {
		for (BoardItem item : items) {
			// Only BoardItemDraw items can report a point on their line; other items are skipped.
			if (item instanceof BoardItemDraw && ((BoardItemDraw) item).onLine(p)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean canSplit() {
		return false;
	}

	@Override
	public BoardItem rotateItem(Point aroundRef, double angle, ContextPerform c) {
		List<BoardItem> n = new ArrayList<BoardItem>();
		for (BoardItem item : items) {
			// Items that cannot rotate are kept as they are, but the block's rotation still turns
			// by the full angle.
			n.add(item.canRotate() ? item.rotateItem(aroundRef, angle, c) : item);
		}
		return newBlock(n, rotation.newRotate(angle));
	}

	@Override
	public BoardItem copyItem(Point offsetFromOrigo, BoardItems itemsOnBoard, LayerHandler layers) {
		List<BoardItem> n = new ArrayList<BoardItem>();
		for (BoardItem item : items) {
			n.add(item.copyItem(offsetFromOrigo, itemsOnBoard, layers));
		}
		return newBlock(n, rotation);
	}

	@Override
	public BoardItem mirrorItem(Point firstPointOfLine, Point secondPointOfLine, BoardItems itemsOnBoard,
			LayerHandler layers) {
		List<BoardItem> n = new ArrayList<BoardItem>();
		for (BoardItem item : items) {
			n.add(item.mirrorItem(firstPointOfLine, secondPointOfLine, itemsOnBoard, layers));
		}
		// Reflecting a direction θ across a line at angle f gives 2f − θ. Example: line along the
		// x axis (f = 0) and rotation (0,1) at π/2 give −π/2, which is (0,−1).
		double f = secondPointOfLine.newSubtract(firstPointOfLine).getAngle();
		return newBlock(n, new Point(1, 0).newRotate(2 * f - rotation.getAngle()));
	}

	@Override
	public BoardItem moveItem(Point moveRel, ContextPerform c) {
		List<BoardItem> n = new ArrayList<BoardItem>();
		for (BoardItem item : items) {
			n.add(item.moveItem(moveRel, c));
		}
		return newBlock(n, rotation);
	}

	@Override
	public BoardItem scaleItem(Point constantPoint, double factor, Point direction, ContextPerform c) {
		List<BoardItem> n = new ArrayList<BoardItem>();
		for (BoardItem item : items) {
			// Items that cannot scale are kept unchanged, and the rotation is kept as it is.
			n.add(item.canScale() ? item.scaleItem(constantPoint, factor, direction, c) : item);
		}
		return newBlock(n, rotation);
	}

	@Override
	public boolean canCopy() {
		// Each of these three checks lets the block act only if every item allows the action.
		// moveItem, copyItem and mirrorItem themselves do not check.
		for (BoardItem item : items) {
			if (!item.canCopy()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean canMirror() {
		for (BoardItem item : items) {
			if (!item.canMirror()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean canMove() {
		for (BoardItem item : items) {
			if (!item.canMove()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void resetInducedVariables(ContextPerform c) {
		// Passed through to each item in list order; the block has no induced variables of its
		// own.
		for (BoardItem item : items) {
			item.resetInducedVariables(c);
		}
	}

	@Override
	public void computeInducedVariables(ContextPerform c) {
		for (BoardItem item : items) {
			item.computeInducedVariables(c);
		}
	}

	@Override
	public void expandBoardToFit(Dimension board) {
		for (BoardItem item : items) {
			// Drawn items grow the board by their own extent; other items only by their select
			// points.
			if (item instanceof BoardItemDraw) {
				((BoardItemDraw) item).expandBoardToFit(board);
			} else {
				for (Point p : item.getSelectPoints()) {
					board.expandToFit(p, 0);
				}
			}
		}
	}

	@Override
	public void extendWindowToFit(ViewAndWindow vw, double windowTakePercent) {
		for (BoardItem item : items) {
			item.extendWindowToFit(vw, windowTakePercent);
		}
	}

	/**
	 * The items draw into the screen item of the block.
	 */
	@Override
	public void createScreenItem(ContextDraw c, ScreenItemFactory sif, boolean selected) {
		for (BoardItem item : items) {
			// Each item is drawn with the block's selected flag, so selecting the block highlights
			// every item.
			item.createScreenItem(c, sif, selected);
		}
		createScreenItemSelectPoints(c, sif);
	}
}
