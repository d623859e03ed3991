/*
 * Draws and hit-tests round on-item action buttons laid over the board. addingActions stores the
 * active actions, and drawButtons and onTouch then walk that stored list, asking each action for
 * its Button at the current selection and window. A Button converts its window-space center to
 * view pixels, and its radius from millimetres to dots, once at construction. It then draws a
 * translucent disc with one, two or four white arrow triangles, or a rotate arc, chosen by its
 * type. onTouch records which action the finger is on or was lifted from, for the base class to
 * use.
 */
package se.privafen.ui;

import java.util.List;

import se.privafen.PrivafenException;
import se.privafen.ctrl.Container;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Action;
import se.privafen.what.Board;
import se.privafen.what.LineType;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.ViewAndWindowPoint;

public class ButtonLayoutItems extends ButtonLayout {

	public static class Button {
		public static final int ON_ITEM_TYPE_NONE = 0;
		public static final int ON_ITEM_TYPE_FOUR_DIRECTIONS = 1;
		public static final int ON_ITEM_TYPE_ROTATE = 2;
		public static final int ON_ITEM_TYPE_TWO_DIRECTIONS = 3;
		public static final int ON_ITEM_TYPE_ONE_DIRECTIONS = 4;

		public static float LARGE_BUTTON_RADIUS_IN_MM_ON_SCREEN = 3;
		public final Point center;
		public final double angle;
		public final int type;
		public final float x;
		public final float y;
		public final float r;
		public final  RgbColor backGroundColor;

		/**
		 * Fractions of the radius r, with r = 30 as the example. Arrow length from base to tip is
		 * 0.5r = 15, the half-width of the base is 0.15r = 4.5, and the base sits 0.4r = 12 out
		 * from the button center.
		 */
		private static double percentArrowLength  = 0.5;
		private static double percentArrowWidth   = 0.15;
		private static double percentArrowOffset  = 0.4;

		public Button(Point center, float buttonRadiusMmOnScreen, double angle, int onItemActionType, ViewAndWindow vw) {
			this(center, buttonRadiusMmOnScreen, new RgbColor(0.3,0.3,0.3,0.3), angle, onItemActionType,  vw);
		}

		public Button(Point center, float buttonRadiusMmOnScreen, RgbColor backGroundColor, double angle, int onItemActionType, ViewAndWindow vw) {
			this.center = center;
			this.angle = angle;
			this.type = onItemActionType;
			// Position and radius are fixed in view pixels here, so a button built before the
			// window scrolls or zooms keeps the old geometry.
			x = vw.convertToViewX(center.x());
			y = vw.convertToViewY(center.y());
			// For example, 10 dots per mm and a 3 mm radius give r = 30 pixels.
			r = vw.getDotsForOneMmOnScreen() * buttonRadiusMmOnScreen;
			this.backGroundColor = backGroundColor;
		}

		/**
		 * Type must be one of the four arrow types. ON_ITEM_TYPE_NONE or any other value throws
		 * PrivafenException.
		 */
		public void draw(ViewAndWindow vw) {
			// vw is passed where the draw helpers expect a CanvasScreen.
			if (type ==  ON_ITEM_TYPE_FOUR_DIRECTIONS) {
				drawButtonAllDirections(vw, x, y, angle);
			} else if (type ==  ON_ITEM_TYPE_ROTATE) {
				drawButtonRotate(vw, x, y);
			} else if (type ==  ON_ITEM_TYPE_TWO_DIRECTIONS) {
				drawButtonTwoDirection(vw, x, y, angle);
			} else if (type ==  ON_ITEM_TYPE_ONE_DIRECTIONS) {
				drawButtonOneDirection(vw, x, y, angle);
			}else {
				throw new PrivafenException("On item action type not supported.");
			}
		}

		private void drawButtonRotate(CanvasScreen canvasScreen, float x, float y) {
			drawButtonBackGround(canvasScreen, x, y, r);
			float rLoc = r * 0.6f;
			// With startRFactor 0, the arrow base sits exactly on the top of the 0.6r arc at (x, y
			// - rLoc), and the tip reaches 0.5r along angle -PI from there.
			drawButtonArrow(canvasScreen, x, y - rLoc, r, -Math.PI, 0, getBrushLineForArrow());
			canvasScreen.drawArc(x, y, rLoc, 180, 270, new BrushLine(RgbColor.WHITE, r * percentArrowWidth * 0.75, LineType.LINE_TYPE_CONTINUOUS, null, true, false  ));
		}

		private void drawButtonOneDirection(CanvasScreen canvasScreen, float x, float y, double angle) {
			drawButtonBackGround(canvasScreen, x, y, r);
			// A start factor of -percentArrowOffset/2 = -0.2 replaces the 0.4 used by the
			// multi-arrow buttons, pulling this lone arrow inward. Its tip then lies 0.5 - 0.2 =
			// 0.3r from the center.
			drawButtonArrow(canvasScreen, x, y, r,  this.angle, - percentArrowOffset/2, getBrushLineForArrow());
		}

		private void drawButtonTwoDirection(CanvasScreen canvasScreen, float x, float y, double angle) {
			drawButtonBackGround(canvasScreen, x, y, r);
			BrushLine brushLine = getBrushLineForArrow();
			drawButtonArrow(canvasScreen, x, y, r, this.angle, brushLine);
			// Adding PI gives the opposite direction, so the two arrows point away from each other
			// along one axis.
			drawButtonArrow(canvasScreen, x, y, r, this.angle + Math.PI, brushLine);
		}

		private void drawButtonAllDirections(CanvasScreen canvasScreen, float x, float y, double angle) {
			drawButtonBackGround(canvasScreen, x, y, r);
			BrushLine brushLine = getBrushLineForArrow();
			drawButtonArrow(canvasScreen, x, y, r, this.angle, brushLine);
			drawButtonArrow(canvasScreen, x, y, r, this.angle + Math.PI/2, brushLine);
			drawButtonArrow(canvasScreen, x, y, r, this.angle + Math.PI, brushLine);
			drawButtonArrow(canvasScreen, x, y, r, this.angle + Math.PI * 1.5 , brushLine);
		}

		private BrushLine getBrushLineForArrow() {
			return new BrushLine(RgbColor.WHITE  );
		}

		private void drawButtonBackGround(CanvasScreen canvasScreen, float x, float y, float r) {
			canvasScreen.drawCircle(x, y, r, new BrushLine(backGroundColor, 0d,  LineType.LINE_TYPE_CONTINUOUS, null, false, true  ));
		}

		private void drawButtonArrow(CanvasScreen canvasScreen, float x, float y, float r, double angle, BrushLine brushLine) {
			drawButtonArrow(canvasScreen, x, y, r, angle, percentArrowOffset, brushLine);
		}

		public void drawButtonArrow(CanvasScreen canvasScreen, float xButton, float yButton, float r, double angle, double startRFactor, BrushLine brushLine) {
			// y is negated on the way in and again when filling the triangle. The geometry is
			// therefore worked with y pointing up, while drawing uses view coordinates where y
			// grows downward.
			Point center = new Point(xButton, -yButton);
			Point relMiddle = new Point(1,0).newRotate(angle);
			relMiddle.mutateLength(r);
			Point head = relMiddle.newLength(r * (percentArrowLength  + startRFactor)).newAdd(center);
			Point startLeft  = relMiddle.newLength(r * (startRFactor)).newAdd(center);
			// relMiddle is now the arrow center line to be used, except arrow head

			Point relSide = relMiddle.newRotate(Math.PI/2).newLength(r * percentArrowWidth);
			Point left  = startLeft.newAdd(relSide);
			Point right = startLeft.newSubtract(relSide);

			float[] x = new float[3];
			float[] y = new float[3];
			x[0] = (float) head.x(); y[0] = (float) -head.y();
			x[1] = (float) left.x(); y[1] = (float) -left.y();
			x[2] = (float) right.x(); y[2] = (float) -right.y();
			canvasScreen.drawArea(x, y, brushLine);
		}


		/**
		 * Compares squared distances, so no square root is needed, and a point exactly on the rim
		 * counts as inside. For example, with r = 30, dx = 18 and dy = 24 give 900 <= 900, which
		 * is a hit.
		 */
		public boolean isOnButton(ViewAndWindowPoint p, Action onItemAction, Selection s) {
			float dx = this.x - p.x();
			float dy = this.y - p.y();
			float dr2 = dx*dx + dy*dy;
			return dr2 <= r*r;
		}

	}

	public ButtonLayoutItems(Container container) {
		super(container);
	}

	@Override
	public void addingActions(List<Action> activeActions, ViewAndWindow vw, Board board) {
		setActions(activeActions);
	}

	@Override
	public Action onTouch(Board board, ViewAndWindowPoint vwp, int touch) {
		// Both flags are cleared first, so a touch that hits no button leaves no action selected
		// and finger-off false.
		setFingerOnAction(null);
		setFingerOffButton(false);
		// The first action in list order whose button contains the point wins, so overlapping
		// buttons resolve to the earlier action.
		for(Action a : getActions()) {
			Button b = a.getOnItemButton(board.getSelection(), vwp.getWindow());
			if (!b.isOnButton(vwp, a, board.getSelection())) {
				continue;
			}
			// -1 and 0: finger dragged or put on the button, 1: finger lifted
			if ((touch == -1) || (touch == 0)) {
				setFingerOnAction(a);
				return a;
			}
			// Any other touch code on a button falls through to the next action, and if nothing
			// else returns, the method ends with null and both flags cleared.
			if (touch == 1) {
				setFingerOffButton(true);
				return a;
			}
		}
		return null;
	}

	@Override
	public void drawButtons(Board board, ViewAndWindow vw) {
		for(Action a : getActions()) {
			// A fresh Button is requested on every draw, so its position follows the current
			// selection and window. An action that returns a button of type NONE makes draw throw.
			Button onItemButton = a.getOnItemButton(board.getSelection(), vw);
			onItemButton.draw(vw);
		}
	}

}
