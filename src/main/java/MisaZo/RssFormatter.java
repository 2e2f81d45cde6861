package MisaZo;

/**
 * Format rss (and the fallback for a format not found): an RSS 2.0 channel with the feed's rss:title,
 * rss:link and rss:description, and an item for each item, its title and as description a line
 * "name: value" for each value; an error is an item titled Error code: code.
 */
class RssFormatter extends FeedWriter {

	protected String head(RequestContext context) {
		DataRow info = context.getInfoItem();
		return XML + "<rss version=\"2.0\"><channel><title>" + esc(title(info)) + "</title><link>" + esc(info.get("rss:link")) + "</link><description>"
				+ esc(info.get("rss:description")) + "</description>\n";
	}

	protected String item(DataRow item) {
		return "<item><title>" + esc(title(item)) + "</title><description>" + esc(lines(item)) + "</description></item>\n";
	}

	protected String error(ConnectorException2 e) {
		return "<item><title>Error code: " + esc(e.getCode()) + "</title><description>" + esc(e.getMessage()) + "</description></item>\n";
	}

	protected String tail() {
		return "</channel></rss>\n";
	}
}
