/*
 * Models an XML element tree and converts it to and from text. readXml parses with a
 * namespace-aware DOM parser, and toTag copies each element into a Tag recursively. It keeps the
 * local names, the element's prefix and URI, the attributes that are not namespace declarations,
 * and element children only. writeXml emits an XML declaration and then recurses through write,
 * indenting two spaces per level, declaring the namespace only at the root and escaping attribute
 * values.
 */
package se.privafen.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import se.privafen.PrivafenException;

/**
 * An XML element: a name in a namespace, string attributes in the order they were set and an
 * ordered list of child tags.
 */
public class Tag {
	private final String name;
	private final Namespace namespace;
	/**
	 * LinkedHashMap keeps insertion order, so attributes are written in the order they were first
	 * set. Setting an existing name again replaces the value but keeps its place.
	 */
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private final List<Tag> children = new ArrayList<Tag>();

	public Tag(String name, Namespace namespace) {
		this.name = name;
		this.namespace = namespace;
	}

	public String getName() {
		return name;
	}

	public List<Tag> getChildren() {
		return children;
	}

	public void addChild(Tag child) {
		children.add(child);
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	/**
	 * First child with the name, or null when there is none.
	 */
	public Tag findChild(String childName) {
		for (Tag child : children) {
			if (child.getName().equals(childName)) {
				return child;
			}
		}
		return null;
	}

	public boolean hasAttribute(String attName) {
		return attributes.containsKey(attName);
	}

	public String getAttribute(String attName) {
		return attributes.get(attName);
	}

	public void setAttribute(String attName, String value) {
		attributes.put(attName, value);
	}

	public void removeAttribute(String attName) {
		attributes.remove(attName);
	}

	/**
	 * Writes the tag and its children as an XML document. The namespace is declared on this root
	 * tag only; children are written with their own prefix.
	 */
	public void writeXml(Writer w) throws IOException {
		w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		write(w, 0, true);
	}

	private void write(Writer w, int level, boolean declareNamespace) throws IOException {
		for (int i = 0; i < level; i++) {
			w.write("  ");
		}
		String qName = qualifiedName();
		w.write("<" + qName);
		if (declareNamespace && namespace != null) {
			// A null or empty prefix declares the default namespace with plain xmlns, and any
			// other prefix uses xmlns:prefix. For example, prefix "p" with URI u gives
			// xmlns:p="u".
			String xmlns = namespace.getPrefix() == null || namespace.getPrefix().length() == 0 ? "xmlns"
					: "xmlns:" + namespace.getPrefix();
			w.write(" " + xmlns + "=\"" + escape(namespace.getUri()) + "\"");
		}
		for (Map.Entry<String, String> e : attributes.entrySet()) {
			w.write(" " + e.getKey() + "=\"" + escape(e.getValue()) + "\"");
		}
		// A tag without children is written self-closed, e.g. <p:line a="1"/>, and no closing tag
		// follows.
		if (children.isEmpty()) {
			w.write("/>\n");
			return;
		}
		w.write(">\n");
		for (Tag child : children) {
			child.write(w, level + 1, false);
		}
		for (int i = 0; i < level; i++) {
			w.write("  ");
		}
		w.write("</" + qName + ">\n");
	}

	private String qualifiedName() {
		if (namespace == null || namespace.getPrefix() == null || namespace.getPrefix().length() == 0) {
			return name;
		}
		return namespace.getPrefix() + ":" + name;
	}

	/**
	 * Escapes the characters that would end or break a double-quoted attribute. It also escapes
	 * newline, carriage return and tab, which an XML parser would otherwise turn into spaces
	 * inside attribute values.
	 */
	private static String escape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\n': sb.append("&#10;"); break;
			case '\r': sb.append("&#13;"); break;
			case '\t': sb.append("&#9;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Parses an XML document into its root tag. Text content is ignored; namespace declarations
	 * are not kept as attributes.
	 */
	public static Tag readXml(InputStream in) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			// Namespace awareness makes getLocalName and getNamespaceURI return values in toTag.
			// Without it they are null and the fallbacks there apply.
			f.setNamespaceAware(true);
			Element root = f.newDocumentBuilder().parse(in).getDocumentElement();
			return toTag(root);
		} catch (Exception e) {
			throw new PrivafenException("Failed to parse drawing XML.", e);
		}
	}

	private static Tag toTag(Element e) {
		// Without namespace information the full tag name, prefix included, becomes the name.
		String localName = e.getLocalName() != null ? e.getLocalName() : e.getTagName();
		Namespace ns = e.getNamespaceURI() == null ? null : new Namespace(e.getPrefix(), e.getNamespaceURI());
		Tag tag = new Tag(localName, ns);
		NamedNodeMap atts = e.getAttributes();
		for (int i = 0; i < atts.getLength(); i++) {
			Attr a = (Attr) atts.item(i);
			String attName = a.getName();
			// Namespace declarations are skipped because the namespace is rebuilt from the element
			// itself.
			if (attName.equals("xmlns") || attName.startsWith("xmlns:")) {
				continue;
			}
			// Only the local name is stored, so a prefixed attribute such as p:id is kept as id.
			tag.setAttribute(a.getLocalName() != null ? a.getLocalName() : attName, a.getValue());
		}
		NodeList nodes = e.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			// Text, comments and other node types are dropped, so only elements become children.
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				tag.addChild(toTag((Element) n));
			}
		}
		return tag;
	}
}
