package se.privafen.what;

/**
 * A box given by its left upper corner and size, as drawn by CanvasScreen.drawBox.
 */
public class Rectangle {

	private final double leftUpX;
	private final double leftUpY;
	private final double width;
	private final double height;

	public Rectangle(double leftUpX, double leftUpY, double width, double height) {
		this.leftUpX = leftUpX;
		this.leftUpY = leftUpY;
		this.width = width;
		this.height = height;
	}

	public double getLeftUpX() {
		return leftUpX;
	}

	public double getLeftUpY() {
		return leftUpY;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}
}
