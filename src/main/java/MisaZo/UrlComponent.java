package MisaZo;

import java.net.URI;

/**
 * The parts of a URL: its host, and its path with the query.
 */
public class UrlComponent {
	private URI uri;

	public UrlComponent(Object parent, Object owner) {
	}

	public void setUrl(String url) {
		uri = URI.create(url);
	}

	public String getHost() {
		return uri.getHost();
	}

	/** The path and, after "?", the query. */
	public String getPath() {
		return uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
	}
}
