package se.privafen.what;

import se.privafen.ctrl.ViewAndWindow;

/**
 * A point in view (screen) coordinates of a view and window.
 */
public class ViewAndWindowPoint {

	private final ViewAndWindow window;
	private final float x;
	private final float y;

	public ViewAndWindowPoint(ViewAndWindow window, float x, float y) {
		this.window = window;
		this.x = x;
		this.y = y;
	}

	public float x() {
		return x;
	}

	public float y() {
		return y;
	}

	public ViewAndWindow getWindow() {
		return window;
	}

	public Point getBoardPoint() {
		return window.convertToBoardPoint(x, y);
	}
}
