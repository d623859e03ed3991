package se.privafen.what;

/**
 * Mutable axis-aligned extent in board units. A new Dimension() is empty and grows with expandToFit.
 */
public class Dimension {

	private double minX;
	private double minY;
	private double maxX;
	private double maxY;

	public Dimension() {
		this(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
	}

	public Dimension(double minX, double minY, double maxX, double maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}

	public boolean isEmpty() {
		return minX > maxX || minY > maxY;
	}

	public double getMinX() {
		return minX;
	}

	public double getMinY() {
		return minY;
	}

	public double getMaxX() {
		return maxX;
	}

	public double getMaxY() {
		return maxY;
	}

	/**
	 * Grows the extent to hold p with margin on every side.
	 */
	public void expandToFit(Point p, double margin) {
		minX = Math.min(minX, p.x() - margin);
		minY = Math.min(minY, p.y() - margin);
		maxX = Math.max(maxX, p.x() + margin);
		maxY = Math.max(maxY, p.y() + margin);
	}

	public void expandToFit(Dimension other) {
		if (!other.isEmpty()) {
			expandToFit(new Point(other.minX, other.minY), 0);
			expandToFit(new Point(other.maxX, other.maxY), 0);
		}
	}

	/**
	 * Grows the width or the height about the centre so that width divided by height equals the ratio.
	 */
	public void expandToFit(double widthDivideByHeight) {
		double w = getWidth();
		double h = getHeight();
		if (w < h * widthDivideByHeight) {
			double grow = (h * widthDivideByHeight - w) / 2;
			minX -= grow;
			maxX += grow;
		} else if (w > h * widthDivideByHeight) {
			double grow = (w / widthDivideByHeight - h) / 2;
			minY -= grow;
			maxY += grow;
		}
	}

	public double getWidth() {
		return isEmpty() ? 0 : maxX - minX;
	}

	public double getHeight() {
		return isEmpty() ? 0 : maxY - minY;
	}

	public double getDiagonal() {
		return Math.hypot(getWidth(), getHeight());
	}

	public double getMaxSide() {
		return Math.max(getWidth(), getHeight());
	}

	public boolean isInOrOnEdge(Point p) {
		return p.x() >= minX - BoardItemDraw.EPS && p.x() <= maxX + BoardItemDraw.EPS
				&& p.y() >= minY - BoardItemDraw.EPS && p.y() <= maxY + BoardItemDraw.EPS;
	}

	public Dimension cloneDimension() {
		return new Dimension(minX, minY, maxX, maxY);
	}
}
