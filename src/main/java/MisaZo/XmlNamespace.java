package MisaZo;

/** An XML namespace a WebDavClient declares in its request bodies: the URI and its prefix. */
public class XmlNamespace {
	private final String uri;
	private final String prefix;

	public XmlNamespace(String uri, String prefix) {
		this.uri = uri;
		this.prefix = prefix;
	}

	public String getUri() {
		return uri;
	}

	public String getPrefix() {
		return prefix;
	}
}
