package se.privafen.what;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ui.RgbColor;

/**
 * The layers of a board, in order, with the layer new items are drawn on and the layer new
 * dimensions go to.
 */
public class LayerHandler {

	public static final String LAYER_DRAW = "Draw";
	public static final String LAYER_DIMENSION = "Dimension";

	private final List<Layer> layers = new ArrayList<Layer>();
	private Layer layerDraw;
	private Layer layerDimension;

	public LayerHandler() {
		resetToDefaultLayers();
	}

	/**
	 * The default layer set. Lines are light on the screen's dark background and are inverted when
	 * exported on white; room areas are translucent fills drawn first.
	 */
	public static List<Layer> createDefaultLayers() {
		List<Layer> l = new ArrayList<Layer>();
		LineType c = LineType.LINE_TYPE_CONTINUOUS;
		l.add(new Layer(LAYER_DRAW, new RgbColor(1, 1, 1, 1, true), 10, 0, false, 0.02, true, c, 0.02, true));
		l.add(new Layer(LAYER_DIMENSION, new RgbColor(1, 1, 0.4, 1, true), 20, 0, false, 0.02, true, c, 0.015, true));
		l.add(new Layer("Construction", new RgbColor(0.6, 0.6, 0.6, 1, true), 5, 0, false, 0.02, true,
				LineType.LINE_TYPE_DASHED, 0.015, true));
		l.add(new Layer("Wall Items", new RgbColor(0.75, 0.75, 0.75, 1, true), 15, 0, false, 0.02, true, c, 0.015, true));
		l.add(new Layer("Text", new RgbColor(1, 1, 1, 1, true), 30, 0, false, 0.02, true, c, 0.02, true));
		l.add(new Layer("Text Medium", new RgbColor(1, 1, 1, 1, true), 30, 0, false, 0.02, true, c, 0.015, true));
		l.add(new Layer("Area Living", new RgbColor(0.95, 0.8, 0.35, 0.35), 1, 0, false, 0.02, true, c, 0.02, true));
		l.add(new Layer("Area Cold", new RgbColor(0.4, 0.65, 1, 0.35), 1, 0, false, 0.02, true, c, 0.02, true));
		l.add(new Layer("Area Cleaning", new RgbColor(0.4, 0.9, 0.7, 0.35), 1, 0, false, 0.02, true, c, 0.02, true));
		l.add(new Layer("Area Storage", new RgbColor(0.75, 0.55, 0.35, 0.35), 1, 0, false, 0.02, true, c, 0.02, true));
		return l;
	}

	public void resetToDefaultLayers() {
		layers.clear();
		layers.addAll(createDefaultLayers());
		layerDraw = getLayer(LAYER_DRAW);
		layerDimension = getLayer(LAYER_DIMENSION);
	}

	/**
	 * The live list, in layer order.
	 */
	public List<Layer> getLayers() {
		return layers;
	}

	public int getLayerCount() {
		return layers.size();
	}

	/**
	 * A name missing here but in the default set (an older or imported drawing) gets its default
	 * layer added, so the names the floor plan actions look up always resolve. Other unknown names
	 * give null.
	 */
	public Layer getLayer(String name) {
		for (Layer l : layers) {
			if (l.getName().equals(name)) {
				return l;
			}
		}
		for (Layer l : createDefaultLayers()) {
			if (l.getName().equals(name)) {
				layers.add(l);
				return l;
			}
		}
		return null;
	}

	public boolean isNameAvailable(String name) {
		for (Layer l : layers) {
			if (l.getName().equals(name)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The draw layer; after a load, which does not store it, the layer called "Draw".
	 */
	public Layer getLayerDraw() {
		if (layerDraw == null || !layers.contains(layerDraw)) {
			layerDraw = getLayer(LAYER_DRAW);
		}
		return layerDraw;
	}

	public void setLayerDraw(Layer layer) {
		this.layerDraw = layer;
	}

	public Layer getLayerDimension() {
		if (layerDimension == null || !layers.contains(layerDimension)) {
			layerDimension = getLayer(LAYER_DIMENSION);
		}
		return layerDimension;
	}

	public void setLayerDimension(Layer layer) {
		this.layerDimension = layer;
	}

	public void clearLayers() {
		layers.clear();
		layerDraw = null;
		layerDimension = null;
	}

	/**
	 * Adds the layer, or puts it in the place of the layer with the same name.
	 */
	public void addOrReplaceLayer(Layer layer) {
		for (int i = 0; i < layers.size(); i++) {
			Layer old = layers.get(i);
			if (old.getName().equals(layer.getName())) {
				layers.set(i, layer);
				if (layerDraw == old) {
					layerDraw = layer;
				}
				if (layerDimension == old) {
					layerDimension = layer;
				}
				return;
			}
		}
		layers.add(layer);
	}

	/**
	 * Adds a copy of the layer when its name is new, otherwise copies its values into the layer of
	 * that name, so items on it change style.
	 */
	public void addOrCopyValuesFrom(Layer layer) {
		for (Layer l : layers) {
			if (l.getName().equals(layer.getName())) {
				l.copyValuesFrom(layer);
				return;
			}
		}
		layers.add(layer.cloneLayer(layer.getName()));
	}

	public boolean removeLayer(Layer layer) {
		return layers.remove(layer);
	}
}
