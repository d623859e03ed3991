package se.privafen.what;

import se.privafen.ui.ContextDraw;
import se.privafen.ui.RgbColor;

/**
 * A named drawing layer: colour, draw order, line and text style, and whether it is shown and
 * locked. Sizes marked relative are fractions of the diagonal of all items on the board, e.g. a
 * relative text height of 0.02 on a diagonal of 500 gives 10 units.
 */
public class Layer {

	private String name;
	private RgbColor rgbColor;
	private int drawPrio;
	private double lineWidth;
	private boolean lineWidthIsRelative;
	private double linePatternLength;
	private boolean linePatternLengthRelative;
	private LineType lineType;
	private double textHeight;
	private boolean textHeightIsRelative;
	private boolean visible = true;
	private boolean locked = false;

	public Layer(String name, RgbColor color, int drawPrio, double lineWidth, boolean lineWidthIsRelative,
			double linePatternLength, boolean isLinePatternLengthRelative, LineType lineType, double textHeight,
			boolean textHeightIsRelative) {
		this.name = name;
		this.rgbColor = color;
		this.drawPrio = drawPrio;
		this.lineWidth = lineWidth;
		this.lineWidthIsRelative = lineWidthIsRelative;
		this.linePatternLength = linePatternLength;
		this.linePatternLengthRelative = isLinePatternLengthRelative;
		this.lineType = lineType == null ? LineType.LINE_TYPE_CONTINUOUS : lineType;
		this.textHeight = textHeight;
		this.textHeightIsRelative = textHeightIsRelative;
	}

	/**
	 * A copy with every value of this layer under another name.
	 */
	public Layer cloneLayer(String newName) {
		Layer l = new Layer(newName, rgbColor, drawPrio, lineWidth, lineWidthIsRelative, linePatternLength,
				linePatternLengthRelative, lineType, textHeight, textHeightIsRelative);
		l.visible = visible;
		l.locked = locked;
		return l;
	}

	/**
	 * Takes every value but the name from the other layer.
	 */
	public void copyValuesFrom(Layer o) {
		rgbColor = o.rgbColor;
		drawPrio = o.drawPrio;
		lineWidth = o.lineWidth;
		lineWidthIsRelative = o.lineWidthIsRelative;
		linePatternLength = o.linePatternLength;
		linePatternLengthRelative = o.linePatternLengthRelative;
		lineType = o.lineType;
		textHeight = o.textHeight;
		textHeightIsRelative = o.textHeightIsRelative;
		visible = o.visible;
		locked = o.locked;
	}

	/**
	 * The diagonal of all items the context draws, the base of relative sizes. A board of one
	 * single point has diagonal 0, and then 1 is used.
	 */
	private static double relativeBase(ContextDraw c) {
		return (c == null || c.boardItems == null) ? 1 : c.getDiagonal();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public RgbColor getRgbColor() {
		return rgbColor;
	}

	public void setRgbColor(RgbColor rgbColor) {
		this.rgbColor = rgbColor;
	}

	public int getDrawPrio() {
		return drawPrio;
	}

	public void setDrawPrio(int drawPrio) {
		this.drawPrio = drawPrio;
	}

	public double getLineWidth() {
		return lineWidth;
	}

	/**
	 * Line width in board units in this context.
	 */
	public double getLineWidth(ContextDraw c) {
		return lineWidthIsRelative ? lineWidth * relativeBase(c) : lineWidth;
	}

	public void setLineWidth(double lineWidth) {
		this.lineWidth = lineWidth;
	}

	public boolean getLineWidthIsRelative() {
		return lineWidthIsRelative;
	}

	public void setLineWidthIsRelative(boolean lineWidthIsRelative) {
		this.lineWidthIsRelative = lineWidthIsRelative;
	}

	public double getLinePatternLength() {
		return linePatternLength;
	}

	/**
	 * Length of one pattern period in board units in this context.
	 */
	public double getLinePatternLength(ContextDraw c) {
		return linePatternLengthRelative ? linePatternLength * relativeBase(c) : linePatternLength;
	}

	public void setLinePatternLength(double linePatternLength) {
		this.linePatternLength = linePatternLength;
	}

	public boolean isLinePatternLengthRelative() {
		return linePatternLengthRelative;
	}

	public void setLinePatternLengthRelative(boolean linePatternLengthRelative) {
		this.linePatternLengthRelative = linePatternLengthRelative;
	}

	public LineType getLineType() {
		return lineType;
	}

	public void setLineType(LineType lineType) {
		this.lineType = lineType;
	}

	/**
	 * The stored height: absolute, or a fraction of the board diagonal when relative.
	 */
	public double getTextHeight() {
		return textHeight;
	}

	/**
	 * Text height in board units in this context.
	 */
	public double getTextHeight(ContextDraw c) {
		return textHeightIsRelative ? textHeight * relativeBase(c) : textHeight;
	}

	public void setTextHeight(double textHeight) {
		this.textHeight = textHeight;
	}

	public boolean getTextHeightIsRelative() {
		return textHeightIsRelative;
	}

	public boolean isTextHeightIsRelative() {
		return textHeightIsRelative;
	}

	public void setTextHeightIsRelative(boolean textHeightIsRelative) {
		this.textHeightIsRelative = textHeightIsRelative;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
}
