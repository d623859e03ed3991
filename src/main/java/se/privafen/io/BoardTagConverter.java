/*
 * Shared base for the versioned board converters: a map from tag name to an item converter,
 * lookups that send an item or a tag to the right one, and helpers that write typed attributes as
 * strings and parse them back. Subclasses fill idToTagItemConverter and tagLayerConverter and do
 * the whole-board conversion. The nested attribute types each read and write one attribute of a
 * tag through these helpers; the length, degree and layer types consult the container's settings
 * or current board at the moment they are called, so the shown values follow those settings.
 */
package se.privafen.io;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import se.privafen.PrivafenException;
import se.privafen.ctrl.Container;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Layer;
import se.privafen.what.LayerHandler;

/**
 * Converts a board to a tree of tags and back. Each version registers one converter per item tag
 * name; attributes are strings in the tag and typed through the helpers below.
 */
public abstract class BoardTagConverter {

	/**
	 * Static, so every converter of every version writes under the same prefix and URI.
	 */
	public static final Namespace NAMESPACE = new Namespace("tns", "http://se.privafen");

	private final Container container;
	/**
	 * Keyed by the string that is BoardItem.getTagId when writing and Tag.getName when reading, so
	 * both must agree; a second registration under one name replaces the first.
	 */
	protected Map<String, TagItemConverter> idToTagItemConverter = new HashMap<String, TagItemConverter>();
	/**
	 * Left null here; a subclass must set it before layers are converted.
	 */
	protected TagLayerConverter tagLayerConverter;

	public BoardTagConverter(Container container) {
		this.container = container;
	}

	public Container getContainer() {
		return container;
	}

	public abstract String getVersion();

	public abstract Tag convertBoardToTag(Board board);

	public abstract void loadBoardWithTag(Board board, ViewAndWindow view, Tag root);

	public abstract Layer getLayer(Tag itemTag, LayerHandler layerHandler);

	/**
	 * Null for an unknown name, whereas newTag and newInstance throw instead.
	 */
	public TagItemConverter getTagItemConverter(String tagName) {
		return idToTagItemConverter.get(tagName);
	}

	public Tag newTag(BoardItem item, Namespace ns) {
		TagItemConverter c = idToTagItemConverter.get(item.getTagId());
		if (c == null) {
			// An item type with no registered converter cannot be written, so saving fails rather
			// than dropping the item.
			throw new PrivafenException("No converter for item " + item.getTagId());
		}
		return c.newTag(item, ns);
	}

	public BoardItem newInstance(Tag tag, Board board) {
		TagItemConverter c = idToTagItemConverter.get(tag.getName());
		if (c == null) {
			throw new PrivafenException("No converter for tag " + tag.getName());
		}
		return c.newInstance(tag, board);
	}

	// ----- Typed attribute helpers

	public void addAttributeString(Tag tag, String name, String value) {
		// Null removes the attribute, so a later getAttributeString gives null again instead of a
		// stale value.
		if (value == null) {
			tag.removeAttribute(name);
		} else {
			tag.setAttribute(name, value);
		}
	}

	public void addAttributeInteger(Tag tag, String name, int value) {
		tag.setAttribute(name, Integer.toString(value));
	}

	/**
	 * A value equal to the default is left out of the tag; reading it back gives the default.
	 */
	public void addAttributeInteger(Tag tag, String name, int value, int defaultValue) {
		// Example: value 0 with default 0 removes the attribute, and getAttributeInteger(tag,
		// name, 0) then returns 0.
		if (value == defaultValue) {
			tag.removeAttribute(name);
		} else {
			addAttributeInteger(tag, name, value);
		}
	}

	public void addAttributeDouble(Tag tag, String name, double value) {
		// Double.toString always uses a period and may use an exponent, such as 1.0E-4;
		// Double.parseDouble reads both forms back.
		tag.setAttribute(name, Double.toString(value));
	}

	public void addAttributeBoolean(Tag tag, String name, boolean value) {
		tag.setAttribute(name, Boolean.toString(value));
	}

	/**
	 * Null when the attribute is absent.
	 */
	public String getAttributeString(Tag tag, String name) {
		return tag.getAttribute(name);
	}

	public String getAttributeString(Tag tag, String name, String defaultValue) {
		// The default applies only when the attribute is absent; a present but empty value is
		// returned as it is.
		return tag.hasAttribute(name) ? tag.getAttribute(name) : defaultValue;
	}

	public int getAttributeInteger(Tag tag, String name) {
		try {
			// Trimmed so " 12 " parses; a missing attribute fails in required before parsing, and
			// text such as "1.5" is reported with the tag and attribute name.
			return Integer.parseInt(required(tag, name).trim());
		} catch (NumberFormatException e) {
			throw new PrivafenException("Attribute " + name + " of " + tag.getName() + " is not an integer.", e);
		}
	}

	public int getAttributeInteger(Tag tag, String name, int defaultValue) {
		// The default covers only absence; a present but malformed value still throws.
		return tag.hasAttribute(name) ? getAttributeInteger(tag, name) : defaultValue;
	}

	public double getAttributeDouble(Tag tag, String name) {
		try {
			return Double.parseDouble(required(tag, name).trim());
		} catch (NumberFormatException e) {
			throw new PrivafenException("Attribute " + name + " of " + tag.getName() + " is not a number.", e);
		}
	}

	public double getAttributeDouble(Tag tag, String name, double defaultValue) {
		return tag.hasAttribute(name) ? getAttributeDouble(tag, name) : defaultValue;
	}

	public boolean getAttributeBoolean(Tag tag, String name) {
		// Case is ignored, but any other text such as "1" or "yes" throws.
		String v = required(tag, name).trim();
		if (v.equalsIgnoreCase("true")) {
			return true;
		} else if (v.equalsIgnoreCase("false")) {
			return false;
		}
		throw new PrivafenException("Attribute " + name + " of " + tag.getName() + " is not a boolean.");
	}

	public boolean getAttributeBoolean(Tag tag, String name, boolean defaultValue) {
		return tag.hasAttribute(name) ? getAttributeBoolean(tag, name) : defaultValue;
	}

	/**
	 * One place for the missing-attribute error, so every typed getter without a default reports
	 * it the same way.
	 */
	private String required(Tag tag, String name) {
		String v = tag.getAttribute(name);
		if (v == null) {
			throw new PrivafenException("Missing attribute " + name + " in tag " + tag.getName());
		}
		return v;
	}

	/**
	 * Writes one item type to a tag and reads it back. The attribute types registered here are the
	 * fields the Change Properties dialog shows; every item except a point has a layer.
	 */
	public static abstract class TagItemConverter {
		protected BoardTagConverter converter;
		/**
		 * LinkedHashMap keeps registration order for the dialog; re-adding a type under an
		 * existing name replaces it but keeps the first position.
		 */
		protected Map<String, TagAttributeType> attributeTypes = new LinkedHashMap<String, TagAttributeType>();

		public TagItemConverter(BoardTagConverter converter) {
			this.converter = converter;
			// Registered in the constructor, so every item converter lists the layer field first.
			addAttributeType(new TagAttributeTypeLayer(converter, "layer", "Layer"));
		}

		public BoardTagConverter getBoardTagConverter() {
			return converter;
		}

		public BoardItem newInstanceH(Tag tag, Board board) {
			// Goes back through the board converter's map, so an item converter can read a nested
			// tag of any registered type, not only its own.
			return converter.newInstance(tag, board);
		}

		public Tag newTagH(BoardItem item, Namespace ns) {
			return converter.newTag(item, ns);
		}

		public void addAttributeType(TagAttributeType type) {
			attributeTypes.put(type.getAttributeName(), type);
		}

		public TagAttributeType getAttributeType(String attName) {
			return attributeTypes.get(attName);
		}

		/**
		 * The registered attributes the tag holds, in registration order. A list attribute with a
		 * default id is shown even when the tag leaves it out.
		 */
		public List<String> getAttributeKeys(Tag tag) {
			List<String> keys = new ArrayList<String>();
			for (TagAttributeType t : attributeTypes.values()) {
				// A list type with a default id is kept even when absent, because its getId falls
				// back to that default; a layer type has no default id, so it is listed only when
				// the tag holds a layer.
				if (tag.hasAttribute(t.getAttributeName())
						|| (t instanceof TagAttributeTypeList && ((TagAttributeTypeList) t).getDefaultId() != null)) {
					keys.add(t.getAttributeName());
				}
			}
			return keys;
		}

		public abstract BoardItem newInstance(Tag tag, Board board);

		public abstract Tag newTag(BoardItem item, Namespace ns);
	}

	public static abstract class TagLayerConverter {
		public abstract Layer newInstance(Tag layerTag);

		public abstract Tag newTag(Layer layer, Namespace ns);
	}

	// ----- Attribute types, edited by the Change Properties dialog

	public static abstract class TagAttributeType {
		/**
		 * Gives the subclasses the typed helpers and, through it, the container's settings and
		 * board.
		 */
		protected final BoardTagConverter converter;
		private final String attributeName;
		/**
		 * The label shown in the dialog, distinct from the attribute name stored in the tag.
		 */
		private final String fieldName;

		public TagAttributeType(BoardTagConverter converter, String attributeName, String fieldName) {
			this.converter = converter;
			this.attributeName = attributeName;
			this.fieldName = fieldName;
		}

		public String getAttributeName() {
			return attributeName;
		}

		public String getFieldName() {
			return fieldName;
		}

		/**
		 * 0 text, 1 boolean, 2 list, 3 length, 4 degree.
		 */
		public abstract int getFieldType();
	}

	public static class TagAttributeTypeText extends TagAttributeType {
		public TagAttributeTypeText(BoardTagConverter converter, String attributeName, String fieldName) {
			super(converter, attributeName, fieldName);
		}

		@Override
		public int getFieldType() {
			return 0;
		}

		public String getTextValue(Tag tag) {
			String v = converter.getAttributeString(tag, getAttributeName());
			// An absent attribute is shown as an empty text rather than null.
			return v == null ? "" : v;
		}

		/**
		 * Subclasses that parse may throw PrivafenInputParseException; the tag then keeps its
		 * value. There a text equal to the shown value leaves the exact stored value untouched.
		 */
		public void setTextValue(Tag tag, String text) {
			// Stores the text as typed; null removes the attribute, while an empty string stays as
			// an empty attribute.
			converter.addAttributeString(tag, getAttributeName(), text);
		}
	}

	/**
	 * A length kept in meters, shown and entered in the length unit of the settings.
	 */
	public static class TagAttributeTypeLength extends TagAttributeTypeText {
		public TagAttributeTypeLength(BoardTagConverter converter, String attributeName, String fieldName) {
			super(converter, attributeName, fieldName);
		}

		@Override
		public int getFieldType() {
			return 3;
		}

		@Override
		public String getTextValue(Tag tag) {
			// Has no default, so an absent or non-numeric attribute throws PrivafenException here.
			return converter.getContainer().getInteractionSettings().getLengthType()
					.convertFromMeterToType(converter.getAttributeDouble(tag, getAttributeName()));
		}

		@Override
		public void setTextValue(Tag tag, String text) {
			// The hasAttribute check comes first because getTextValue would throw on an absent
			// attribute; retyping the shown text keeps stored meters that hold more digits than
			// the shown text.
			if (tag.hasAttribute(getAttributeName()) && text.equals(getTextValue(tag))) {
				return;
			}
			// Parsing runs before any write, so text that fails to parse leaves the tag as it was.
			double meter = converter.getContainer().getInteractionSettings().getLengthType().convertFromValueTypeText(text);
			converter.addAttributeDouble(tag, getAttributeName(), meter);
		}
	}

	/**
	 * An angle kept in radians, shown and entered in the degree format of the settings.
	 */
	public static class TagAttributeTypeDegree extends TagAttributeTypeText {
		public TagAttributeTypeDegree(BoardTagConverter converter, String attributeName, String fieldName) {
			super(converter, attributeName, fieldName);
		}

		@Override
		public int getFieldType() {
			return 4;
		}

		@Override
		public String getTextValue(Tag tag) {
			return converter.getContainer().getInteractionSettings().getDegreeType()
					.convertFromRadianToType(converter.getAttributeDouble(tag, getAttributeName()));
		}

		@Override
		public void setTextValue(Tag tag, String text) {
			// Same guard as for lengths: the unchanged shown text keeps the stored radians, and an
			// absent attribute skips the comparison.
			if (tag.hasAttribute(getAttributeName()) && text.equals(getTextValue(tag))) {
				return;
			}
			// Converted to radians before storing, so the tag never holds degrees.
			double radian = converter.getContainer().getInteractionSettings().getDegreeType().convertFromValueTypeText(text);
			converter.addAttributeDouble(tag, getAttributeName(), radian);
		}
	}

	public static class TagAttributeTypeBoolean extends TagAttributeType {
		public TagAttributeTypeBoolean(BoardTagConverter converter, String attributeName, String fieldName) {
			super(converter, attributeName, fieldName);
		}

		@Override
		public int getFieldType() {
			return 1;
		}

		public boolean getBooleanValue(Tag tag) {
			// Absent means false; a present value that is not a boolean still throws.
			return converter.getAttributeBoolean(tag, getAttributeName(), false);
		}

		public void setBooleanValue(Tag tag, boolean value) {
			converter.addAttributeBoolean(tag, getAttributeName(), value);
		}
	}

	/**
	 * A choice among ids; getIds and getValues list the same entries in the same order.
	 */
	public static abstract class TagAttributeTypeList extends TagAttributeType {
		/**
		 * Null means no default: getId then gives null for an absent attribute.
		 */
		private final String defaultId;

		public TagAttributeTypeList(BoardTagConverter converter, String attributeName, String fieldName) {
			this(converter, attributeName, fieldName, null);
		}

		public TagAttributeTypeList(BoardTagConverter converter, String attributeName, String fieldName, String defaultId) {
			super(converter, attributeName, fieldName);
			this.defaultId = defaultId;
		}

		@Override
		public int getFieldType() {
			return 2;
		}

		public String getDefaultId() {
			return defaultId;
		}

		public abstract List<String> getIds();

		public abstract List<String> getValues();

		public String getId(Tag tag) {
			// Falls back to defaultId when the tag leaves the attribute out.
			return converter.getAttributeString(tag, getAttributeName(), defaultId);
		}

		public void setId(Tag tag, String id) {
			// Setting null removes the attribute, so getId returns the default again.
			converter.addAttributeString(tag, getAttributeName(), id);
		}
	}

	/**
	 * The item's layer, chosen by name among the layers of the current drawing.
	 */
	public static class TagAttributeTypeLayer extends TagAttributeTypeList {
		public TagAttributeTypeLayer(BoardTagConverter converter, String attributeName, String fieldName) {
			super(converter, attributeName, fieldName);
		}

		@Override
		public List<String> getIds() {
			List<String> names = new ArrayList<String>();
			// Read from the container's current drawing at every call, so the choice follows
			// layers added or renamed since the item was loaded.
			for (Layer layer : converter.getContainer().getInteractionDraw().getBoard().getLayerHandler().getLayers()) {
				names.add(layer.getName());
			}
			return names;
		}

		@Override
		public List<String> getValues() {
			// Ids and shown values are the same list, so the chosen name is the name stored.
			return getIds();
		}
	}
}
