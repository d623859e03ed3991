package se.privafen.io;

/**
 * An XML namespace: the prefix written before each tag name and the URI it is bound to.
 */
public class Namespace {
	private final String prefix;
	private final String uri;

	public Namespace(String prefix, String uri) {
		this.prefix = prefix;
		this.uri = uri;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getUri() {
		return uri;
	}
}
