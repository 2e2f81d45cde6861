package MisaZo;

/**
 * Format atom: an Atom feed with the feed's title and an entry for each item, its title and as text
 * content a line "name: value" for each value; an error is an entry titled Error code: code.
 */
class AtomFormatter extends FeedWriter {

	protected String head(RequestContext context) {
		return XML + "<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>" + esc(title(context.getInfoItem())) + "</title>\n";
	}

	protected String item(DataRow item) {
		return "<entry><title>" + esc(title(item)) + "</title><content type=\"text\">" + esc(lines(item)) + "</content></entry>\n";
	}

	protected String error(ConnectorException2 e) {
		return "<entry><title>Error code: " + esc(e.getCode()) + "</title><content type=\"text\">" + esc(e.getMessage()) + "</content></entry>\n";
	}

	protected String tail() {
		return "</feed>\n";
	}
}
