package se.privafen.ctrl;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ui.RgbColor;
import se.privafen.what.BoardItem;
import se.privafen.what.Layer;
import se.privafen.what.LayerHandler;
import se.privafen.what.LineType;

/**
 * Edits the layers of the current board: the Edit Layers table (which layer new items are drawn
 * and dimensioned on, which are visible and locked) and the fields of one layer for LayersActivity.
 * Text fields that do not parse are refused with a message to the user and the old value stays.
 */
public class InteractionLayers {

	private final Container container;
	private String layerName;

	public InteractionLayers(Container container) {
		this.container = container;
	}

	private LayerHandler getLayerHandler() {
		return container.getInteractionDraw().getBoard().getLayerHandler();
	}

	private Layer findLayer(String name) {
		for (Layer layer : getLayerHandler().getLayers()) {
			if (layer.getName().equals(name)) {
				return layer;
			}
		}
		return null;
	}

	/**
	 * Chooses the layer LayersActivity edits.
	 */
	public void setLayerToEdit(String name) {
		this.layerName = name;
	}

	/**
	 * The layer being edited; the draw layer when none is chosen or it no longer exists.
	 */
	public Layer getLayer() {
		Layer layer = layerName == null ? null : findLayer(layerName);
		return layer != null ? layer : getLayerHandler().getLayerDraw();
	}

	private void messageToUser(String msg) {
		container.getInteractionDraw().getViewAndWindow().messageToUser(msg);
	}

	private Double parse(String name, String text, boolean zeroAllowed) {
		try {
			double value = Double.parseDouble(text.trim());
			if (value > 0 || (zeroAllowed && value == 0)) {
				return value;
			}
			messageToUser(name + " must be " + (zeroAllowed ? "at least 0." : "larger than 0."));
		} catch (NumberFormatException e) {
			messageToUser(name + " must be a number.");
		}
		return null;
	}

	/**
	 * A relative value is a part of the drawing's diagonal and is shown as a plain number; an
	 * absolute one is a length in meters, shown and entered in the length unit of the settings.
	 */
	private String toText(double value, boolean relative) {
		return relative ? Double.toString(value)
				: container.getInteractionSettings().getLengthType().convertFromMeterToType(value);
	}

	private Double parseLength(String name, String text, boolean relative) {
		if (relative) {
			return parse(name, text, false);
		}
		try {
			double meter = container.getInteractionSettings().getLengthType().convertFromValueTypeText(text.trim());
			if (meter > 0) {
				return meter;
			}
			messageToUser(name + " must be larger than 0.");
		} catch (RuntimeException e) {
			messageToUser(name + " must be a number. It can end with the dimension.");
		}
		return null;
	}

	private static String summary(boolean relative) {
		return relative ? "Part of the drawing's diagonal" : "Length in the drawing";
	}

	public String getLayerName() {
		return getLayer().getName();
	}

	public void setNewLayerName(String name) {
		name = name.trim();
		Layer layer = getLayer();
		if (name.equals(layer.getName())) {
			return;
		}
		if (name.length() == 0 || findLayer(name) != null) {
			messageToUser(name.length() == 0 ? "The layer needs a name." : "A layer named " + name + " exists.");
			return;
		}
		layer.setName(name);
		layerName = name;
	}

	public String getColorName() {
		return "Color: " + InteractionSettings.colorName(getLayer().getRgbColor());
	}

	public RgbColor getLayerColorBrush() {
		return getLayer().getRgbColor();
	}

	public void setLayerColorBrush(double red, double green, double blue) {
		RgbColor old = getLayer().getRgbColor();
		getLayer().setRgbColor(new RgbColor(red, green, blue, old.getAlhpa(), old.getInvertColorAtExport()));
	}

	/**
	 * Transparency in percent: 0 is opaque, 100 invisible.
	 */
	public String getLayerColorTransparent() {
		return Long.toString(Math.round((1.0 - getLayer().getRgbColor().getAlhpa()) * 100));
	}

	public void setLayerColorTransparent(String text) {
		Double percent = parse("Transparency", text, true);
		if (percent != null && percent > 100) {
			messageToUser("Transparency must be from 0 to 100.");
		} else if (percent != null) {
			getLayer().setRgbColor(getLayer().getRgbColor().newBrush(1.0 - percent / 100.0));
		}
	}

	public boolean useInvertColorAtExport() {
		return getLayer().getRgbColor().getInvertColorAtExport();
	}

	public void setInvertColorAtExport(boolean invert) {
		getLayer().setRgbColor(getLayer().getRgbColor().newInvertColorAtExport(invert));
	}

	public String getDrawPrio() {
		return Integer.toString(getLayer().getDrawPrio());
	}

	public void setDrawPrio(String text) {
		try {
			getLayer().setDrawPrio(Integer.parseInt(text.trim()));
		} catch (NumberFormatException e) {
			messageToUser("Draw priority must be a whole number.");
		}
	}

	public boolean isLineWidthIsRelative() {
		return getLayer().getLineWidthIsRelative();
	}

	public void setLineWidthIsRelative(boolean relative) {
		getLayer().setLineWidthIsRelative(relative);
	}

	public String getLineWidthText() {
		return toText(getLayer().getLineWidth(), isLineWidthIsRelative());
	}

	public String getLineWidthSummery() {
		return summary(isLineWidthIsRelative());
	}

	public void setLineWidthText(String text) {
		Double width = parseLength("Line width", text, isLineWidthIsRelative());
		if (width != null) {
			getLayer().setLineWidth(width);
		}
	}

	public String getLineTypeName() {
		return getLayer().getLineType().getName();
	}

	public void setLineTypeName(String name) {
		getLayer().setLineType(LineType.getLineType(name));
	}

	public boolean isLinePatternLengthRelative() {
		return getLayer().isLinePatternLengthRelative();
	}

	public void setLinePatternLengthRelative(boolean relative) {
		getLayer().setLinePatternLengthRelative(relative);
	}

	public String getLinePatternLength() {
		return toText(getLayer().getLinePatternLength(), isLinePatternLengthRelative());
	}

	public void setLinePatternLength(String text) {
		Double length = parseLength("Line pattern length", text, isLinePatternLengthRelative());
		if (length != null) {
			getLayer().setLinePatternLength(length);
		}
	}

	public boolean isTextHeightIsRelative() {
		return getLayer().getTextHeightIsRelative();
	}

	public void setTextHeightIsRelative(boolean relative) {
		getLayer().setTextHeightIsRelative(relative);
	}

	public String getTextHeightText() {
		return toText(getLayer().getTextHeight(), isTextHeightIsRelative());
	}

	public String getTextHeightSummery() {
		return summary(isTextHeightIsRelative());
	}

	public void setTextHeightText(String text) {
		Double height = parseLength("Text height", text, isTextHeightIsRelative());
		if (height != null) {
			getLayer().setTextHeight(height);
		}
	}

	/**
	 * Adds a copy of the edited layer under the new name, which is then the layer edited.
	 */
	public boolean selectCloneLayer(String newName) {
		newName = newName.trim();
		if (newName.length() == 0 || findLayer(newName) != null) {
			messageToUser(newName.length() == 0 ? "The layer needs a name." : "A layer named " + newName + " exists.");
			return false;
		}
		getLayerHandler().getLayers().add(getLayer().cloneLayer(newName));
		layerName = newName;
		return true;
	}

	/**
	 * A layer can be deleted only when no item is on it and it is neither the draw nor the
	 * dimension layer.
	 */
	public boolean selectDeleteLayer() {
		Layer layer = getLayer();
		LayerHandler handler = getLayerHandler();
		if (layer == handler.getLayerDraw() || layer == handler.getLayerDimension()) {
			messageToUser("Can not delete the layer assigned to Draw or Dim.");
			return false;
		}
		for (BoardItem item : container.getInteractionDraw().getBoard().getBoardItems().getItems()) {
			if (item.getLayer() == layer) {
				messageToUser("Can not delete a layer with items on it.");
				return false;
			}
		}
		handler.removeLayer(layer);
		layerName = null;
		return true;
	}

	public void userOpened() {
	}

	public void userClosed() {
		InteractionSettings.refreshDrawing(container);
	}

	public PickChangeTable getNewPickChangeTable() {
		LayerHandler handler = getLayerHandler();
		PickChangeTable table = new PickChangeTable();
		for (Layer layer : handler.getLayers()) {
			table.rows.add(new PickChangeRow(table, layer.getName(), layer == handler.getLayerDimension(),
					layer == handler.getLayerDraw(), layer.isVisible(), layer.isLocked()));
		}
		return table;
	}

	/**
	 * Applies the table to the board's layers. Rows of layers deleted meanwhile are skipped.
	 */
	public void changeLayerConfigTo(PickChangeTable table) {
		LayerHandler handler = getLayerHandler();
		for (PickChangeRow row : table.getRows()) {
			Layer layer = findLayer(row.getName());
			if (layer != null) {
				layer.setVisible(row.isVisible());
				layer.setLocked(row.isLocked());
				if (row.isDim()) {
					handler.setLayerDimension(layer);
				}
				if (row.isDraw()) {
					handler.setLayerDraw(layer);
				}
			}
		}
		InteractionSettings.refreshDrawing(container);
	}

	/**
	 * A copy of the layer configuration edited in the Edit Layers dialog. Exactly one row is Dim
	 * and one is Draw, and those rows are visible and unlocked.
	 */
	public static class PickChangeTable {
		private final List<PickChangeRow> rows = new ArrayList<PickChangeRow>();
		private boolean enabled = true;

		public List<PickChangeRow> getRows() {
			return rows;
		}

		public boolean enabled() {
			return enabled;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}
	}

	public static class PickChangeRow {
		private final PickChangeTable table;
		private final String name;
		private boolean dim;
		private boolean draw;
		private boolean visible;
		private boolean locked;

		public PickChangeRow(PickChangeTable table, String name, boolean dim, boolean draw, boolean visible,
				boolean locked) {
			this.table = table;
			this.name = name;
			this.dim = dim;
			this.draw = draw;
			this.visible = visible;
			this.locked = locked;
		}

		public String getName() {
			return name;
		}

		public boolean isDim() {
			return dim;
		}

		public boolean isDraw() {
			return draw;
		}

		public boolean isVisible() {
			return visible;
		}

		public boolean isLocked() {
			return locked;
		}

		/**
		 * This row becomes the only Dim row; the layer is shown and unlocked.
		 */
		public void selectDim() {
			for (PickChangeRow row : table.rows) {
				row.dim = row == this;
			}
			visible = true;
			locked = false;
		}

		/**
		 * This row becomes the only Draw row; the layer is shown and unlocked.
		 */
		public void selectDraw() {
			for (PickChangeRow row : table.rows) {
				row.draw = row == this;
			}
			visible = true;
			locked = false;
		}

		/**
		 * Toggles visibility. Refused (false) when hiding a Draw or Dim layer.
		 */
		public boolean tryChangeVisible() {
			if (visible && (dim || draw)) {
				return false;
			}
			visible = !visible;
			return true;
		}

		/**
		 * Toggles locking. Refused (false) when locking a Draw or Dim layer.
		 */
		public boolean tryChangeLocked() {
			if (!locked && (dim || draw)) {
				return false;
			}
			locked = !locked;
			return true;
		}
	}
}
