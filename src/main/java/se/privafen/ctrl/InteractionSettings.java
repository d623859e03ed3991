/*
 * Keeps each setting as text in the container's StorageProperties, always under a key with the
 * "settings." prefix. get and set add that prefix, and the typed getters parse the stored text
 * back, falling back to a default. The text setters validate through setNumberText or
 * setLengthText. Lengths are stored in meters and shown in the current length unit, so changing
 * the unit changes only how they display. After the settings screen closes, userClosed calls
 * refreshDrawing, which rebuilds every screen item, resets the buttons and asks for a redraw.
 */
package se.privafen.ctrl;

import java.util.Arrays;

import se.privafen.io.StorageProperties;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.PdfFormat;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.PrivafenInputParseException;
import se.privafen.what.ValueTypeDegree;
import se.privafen.what.ValueTypeLength;

/**
 * The app settings. Each value is read from and written to the container's StorageProperties
 * under "settings." keys, so settings survive a restart. The *Text setters parse what the user
 * typed; a value that does not parse, or lies out of range, is refused with a message to the user
 * and the old value stays.
 */
public class InteractionSettings {

	private static final String PREFIX = "settings.";
	/**
	 * The only values setKeyboardType stores; getKeyboardTypes returns a clone, so callers cannot
	 * change this array.
	 */
	private static final String[] KEYBOARD_TYPES = new String[] { "Number", "Phone", "Text" };

	private final Container container;

	public InteractionSettings(Container container) {
		this.container = container;
	}

	/**
	 * Looked up through the container on every call instead of being held in a field.
	 */
	private StorageProperties properties() {
		return container.getUsageProperties();
	}

	private String get(String key, String defaultValue) {
		return properties().getString(PREFIX + key, defaultValue);
	}

	private void set(String key, String value) {
		properties().setString(PREFIX + key, value);
	}

	private boolean getBoolean(String key, boolean defaultValue) {
		// The default is written as text and parsed back; per Boolean.parseBoolean, any stored
		// text other than "true" (case ignored) reads as false.
		return Boolean.parseBoolean(get(key, Boolean.toString(defaultValue)));
	}

	private void setBoolean(String key, boolean value) {
		set(key, Boolean.toString(value));
	}

	private double getDouble(String key, double defaultValue) {
		// Stored text that is not a double throws NumberFormatException here; the setters in this
		// class only store Double.toString output.
		return Double.parseDouble(get(key, Double.toString(defaultValue)));
	}

	/**
	 * Parses a plain number and stores it when it is at least min (above min when minExcluded).
	 */
	private void setNumberText(String key, String name, String text, double min, boolean minExcluded) {
		double value;
		try {
			// Trimming lets surrounding spaces pass, so " 5 " parses as 5.0.
			value = Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			messageToUser(name + " must be a number.");
			return;
		}
		// With min 0 and minExcluded true, "0" is refused as "must be larger than 0." and "0.5" is
		// stored; with minExcluded false, 0 would be stored.
		if (value < min || (minExcluded && value == min)) {
			messageToUser(name + " must be " + (minExcluded ? "larger than " : "at least ") + format(min) + ".");
			return;
		}
		set(key, Double.toString(value));
	}

	/**
	 * Parses a length in the current length unit and stores it in meters.
	 */
	private void setLengthText(String key, String name, String text, boolean zeroAllowed) {
		double meter;
		try {
			// The current length unit converts the text to meters, so the value is stored in
			// meters whichever unit the user typed in.
			meter = getLengthType().convertFromValueTypeText(text.trim());
		} catch (PrivafenInputParseException e) {
			messageToUser(name + " must be a number. It can end with the dimension.");
			return;
		}
		// zeroAllowed is true for the export margin and false for the grid distance, so a zero
		// grid spacing is refused.
		if (meter < 0 || (!zeroAllowed && meter == 0)) {
			messageToUser(name + " must be " + (zeroAllowed ? "at least 0." : "larger than 0."));
			return;
		}
		set(key, Double.toString(meter));
	}

	private static String format(double value) {
		// Whole values print without a fraction, so 5.0 gives "5" and 2.5 stays "2.5"; this keeps
		// messages and fields free of a trailing ".0".
		return value == Math.rint(value) ? Long.toString((long) value) : Double.toString(value);
	}

	private void messageToUser(String msg) {
		container.getInteractionDraw().getViewAndWindow().messageToUser(msg);
	}

	public boolean getShowTopActionBar() {
		return getBoolean("showTopActionBar", false);
	}

	public void setShowTopActionBar(boolean show) {
		setBoolean("showTopActionBar", show);
	}

	public RgbColor getBackgroundColorBrush() {
		// Stored as "r,g,b" with channels in 0 to 1, as setBackgroundColorBrush writes them; black
		// is the default. Alpha is fixed at 1.0, and the last argument carries the
		// invert-at-export flag, which defaults to true.
		String[] rgb = get("backgroundColor", "0.0,0.0,0.0").split(",");
		return new RgbColor(Double.parseDouble(rgb[0]), Double.parseDouble(rgb[1]), Double.parseDouble(rgb[2]), 1.0,
				getBoolean("invertBackgroundColorAtExport", true));
	}

	/**
	 * Concatenating doubles gives text such as "1.0,0.5,0.0", which is the form the getter splits
	 * on commas.
	 */
	public void setBackgroundColorBrush(double red, double green, double blue) {
		set("backgroundColor", red + "," + green + "," + blue);
	}

	public String getBackgroundColorName() {
		return "Background color: " + colorName(getBackgroundColorBrush());
	}

	public void setInvertBackgroundColorAtExport(boolean invert) {
		setBoolean("invertBackgroundColorAtExport", invert);
	}

	/**
	 * A named colour when it is one, otherwise its channels as 0 to 255.
	 */
	public static String colorName(RgbColor c) {
		// names and colors are parallel arrays, so index i of one matches index i of the other.
		// Only the three channels are compared, and they must match exactly.
		String[] names = { "White", "Black", "Red", "Green", "Blue", "Yellow", "Grey" };
		RgbColor[] colors = { RgbColor.WHITE, RgbColor.BLACK, RgbColor.RED, RgbColor.GREEN, RgbColor.BLUE,
				RgbColor.YELLOW, RgbColor.GREY };
		for (int i = 0; i < colors.length; i++) {
			if (colors[i].getRed() == c.getRed() && colors[i].getGreen() == c.getGreen()
					&& colors[i].getBlue() == c.getBlue()) {
				return names[i];
			}
		}
		// Channels 0.5, 0.25 and 1.0 give "(128, 64, 255)", since Math.round rounds 127.5 up to
		// 128 and 63.75 to 64.
		return "(" + Math.round(c.getRed() * 255) + ", " + Math.round(c.getGreen() * 255) + ", "
				+ Math.round(c.getBlue() * 255) + ")";
	}

	public ValueTypeLength getLengthType() {
		// The decimal count is kept as text and parsed again on each call; it defaults to 2.
		return ValueTypeLength.getLengthType(get("lengthType", "Meter"), Integer.parseInt(getLengthTypeDecimals()));
	}

	public void setLengthType(String name) {
		// Only unit names that ValueTypeLength lists are stored; any other name leaves the old
		// unit.
		if (Arrays.asList(ValueTypeLength.getLengthUnitNames()).contains(name)) {
			set("lengthType", name);
		} else {
			messageToUser("Unknown length unit " + name + ".");
		}
	}

	public String getLengthTypeDecimals() {
		return get("lengthTypeDecimals", "2");
	}

	public void setLengthTypeDecimals(String text) {
		try {
			// Integer.toString stores the parsed number in normal form, so "04" is stored as "4".
			int decimals = Integer.parseInt(text.trim());
			// Both ends are allowed: "0" and "10" are stored, while "-1" and "11" are refused.
			if (decimals < 0 || decimals > 10) {
				messageToUser("Decimals must be from 0 to 10.");
			} else {
				set("lengthTypeDecimals", Integer.toString(decimals));
			}
		} catch (NumberFormatException e) {
			messageToUser("Decimals must be a whole number.");
		}
	}

	public ValueTypeDegree getDegreeType() {
		// The default comes from ValueTypeDegree.DEFAULT_DEGREE_TYPE, so a first run uses that
		// unit's name.
		return ValueTypeDegree.getDegreeType(get("degreeType", ValueTypeDegree.DEFAULT_DEGREE_TYPE.getName()));
	}

	public void setDegreeType(String name) {
		if (Arrays.asList(ValueTypeDegree.getDegreeNames()).contains(name)) {
			set("degreeType", name);
		} else {
			messageToUser("Unknown angle unit " + name + ".");
		}
	}

	public String getKeyboardType() {
		return get("keyboardType", "Phone");
	}

	public void setKeyboardType(String keyboardType) {
		if (Arrays.asList(KEYBOARD_TYPES).contains(keyboardType)) {
			set("keyboardType", keyboardType);
		} else {
			messageToUser("Unknown keyboard type " + keyboardType + ".");
		}
	}

	public String[] getKeyboardTypes() {
		return KEYBOARD_TYPES.clone();
	}

	/**
	 * The margin around the items of an exported image or PDF, in meters.
	 */
	public double getExportPaddingMargin() {
		// Half a meter by default, in meters regardless of the display unit.
		return getDouble("exportPaddingMargin", 0.5);
	}

	public String getExportPaddingMarginText() {
		// Shows the stored meters in the current unit.
		return getLengthType().convertFromMeterToType(getExportPaddingMargin());
	}

	public void setExportPaddingMarginText(String text) {
		setLengthText("exportPaddingMargin", "Export padding margin", text, true);
	}

	public String getExportPdfFormatText() {
		String[] names = PdfFormat.getAllFormatNames();
		// A null default marks a missing key, so it can be told apart from any format name.
		String name = get("exportPdfFormat", null);
		// A stored name that PdfFormat no longer lists falls back the same way as a missing one:
		// A4 when it is offered, otherwise the first name.
		if (name == null || !Arrays.asList(names).contains(name)) {
			name = Arrays.asList(names).contains("A4") ? "A4" : names[0];
		}
		return name;
	}

	public void setExportPdfFormatText(String name) {
		if (Arrays.asList(PdfFormat.getAllFormatNames()).contains(name)) {
			set("exportPdfFormat", name);
		} else {
			messageToUser("Unknown PDF format " + name + ".");
		}
	}

	/**
	 * The select and snap distance as a fraction of the board window's longest side. It is
	 * entered in percent, so 5 gives 0.05.
	 */
	public double getMaxSelectAndSnapDistanceInPercentOfScreen() {
		// Stored in percent and returned as a fraction, so the default 5 gives 0.05.
		return getDouble("pointDistanceLimitPercent", 5.0) / 100.0;
	}

	public String getMaxSelectAndSnapDistanceInPercentOfScreenText() {
		// The text shows the percent as stored, not the fraction the getter above returns.
		return format(getDouble("pointDistanceLimitPercent", 5.0));
	}

	public void setMaxSelectAndSnapDistanceInPercentOfScreenText(String text) {
		setNumberText("pointDistanceLimitPercent", "Select and snap distance", text, 0, true);
	}

	/**
	 * Two touches on the same select point within this many milliseconds select its items.
	 */
	public long getFastDoubleTouchTimeToSelectItems() {
		// setNumberText stores a double, so the cast truncates: a stored 250.7 gives 250 ms.
		return (long) getDouble("fastDoubleTouchTimeToSelectItems", 500);
	}

	public String getFastDoubleTouchTimeToSelectItemsText() {
		return Long.toString(getFastDoubleTouchTimeToSelectItems());
	}

	public void setFastDoubleTouchTimeToSelectItemsText(String text) {
		// A minimum of 0 with minExcluded refuses a time of 0 ms.
		setNumberText("fastDoubleTouchTimeToSelectItems", "Double touch time", text, 0, true);
	}

	public double getSelectPointAndTextHeightInMillimeterOnScreen() {
		return getDouble("selectPointAndTextHeightInMillimeterOnScreen", 3.0);
	}

	public String getSelectPointAndTextHeightInMillimeterOnScreenText() {
		return format(getSelectPointAndTextHeightInMillimeterOnScreen());
	}

	public void setSelectPointAndTextHeightInMillimeterOnScreenText(String text) {
		setNumberText("selectPointAndTextHeightInMillimeterOnScreen", "Select point size", text, 0, true);
	}

	public boolean getGridViewTurnedOn() {
		return getBoolean("gridViewTurnedOn", false);
	}

	public void setGridViewTurnedOn(boolean on) {
		setBoolean("gridViewTurnedOn", on);
	}

	public boolean getGridSnapTurnedOn() {
		return getBoolean("gridSnapTurnedOn", false);
	}

	public void setGridSnapTurnedOn(boolean on) {
		setBoolean("gridSnapTurnedOn", on);
	}

	/**
	 * The grid spacing in meters.
	 */
	public double getGridDistance() {
		// In meters; the default spacing is 1 meter.
		return getDouble("gridDistance", 1.0);
	}

	public String getGridDistanceText() {
		return getLengthType().convertFromMeterToType(getGridDistance());
	}

	public void setGridDistanceText(String text) {
		setLengthText("gridDistance", "Grid distance", text, false);
	}

	public boolean getUseAutomaticSplitAndJoin() {
		return getBoolean("useAutomaticSplitAndJoin", true);
	}

	public void setUseAutomaticSplitAndJoin(boolean use) {
		setBoolean("useAutomaticSplitAndJoin", use);
	}

	/**
	 * The width of the action buttons on the screen edge, in millimeters.
	 */
	public double getActionBottomWidth() {
		return getDouble("actionBottomWidth", 15.0);
	}

	public String getActionBottomWidthText() {
		return format(getActionBottomWidth());
	}

	public void setActionBottomWidthText(String text) {
		// Millimeters, checked the same way as the other sizes: above 0.
		setNumberText("actionBottomWidth", "Action button width", text, 0, true);
	}

	/**
	 * The height of the camera above the floor in meters, used in camera mode.
	 */
	public double getCameraHeight() {
		return getDouble("cameraHeight", 1.5);
	}

	/**
	 * Stored without a range check or a message to the user, unlike the text setters.
	 */
	public void setCameraHeight(double meter) {
		set("cameraHeight", Double.toString(meter));
	}

	public void userOpened() {
	}

	/**
	 * Units, colours and sizes change how items look, so the screen items are made again and the
	 * drawing and its buttons are redrawn.
	 */
	public void userClosed() {
		// Closing the settings is where unit, colour and size changes take effect on screen.
		refreshDrawing(container);
	}

	static void refreshDrawing(Container container) {
		InteractionDraw interactionDraw = container.getInteractionDraw();
		Board board = interactionDraw.getBoard();
		ViewAndWindow view = interactionDraw.getViewAndWindow();
		// Passes a scale of 1.0 and null as the third argument; the view serves as both of its
		// view arguments.
		ContextPerform pc = new ContextPerform(container, board, null, view, view, board.getLayerHandler(),
				board.getBoardItems(), board.getSelection(), 1.0);
		// Rebuilds every screen item unconditionally, so new units, sizes and colours show at
		// once.
		board.getBoardItems().recreateScreenItems(pc, pc.selection);
		// Also rebuilds both button layouts, since their sizes and placement can depend on the
		// settings.
		board.getTouchDrawController().resetActiveActions();
		// Asks the draw interaction to redraw the canvas rather than painting here.
		interactionDraw.postRedrawCanvasOrder();
	}
}
