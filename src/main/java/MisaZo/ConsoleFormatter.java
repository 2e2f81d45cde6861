package MisaZo;

/** Format console: plain text, the feed's title, then each item as lines "name: value" and a blank line; an error is a line ERROR code: message. */
class ConsoleFormatter extends FeedWriter {

	protected String head(RequestContext context) {
		String title = title(context.getInfoItem());
		return title.length() == 0 ? "" : title + "\n\n";
	}

	protected String item(DataRow item) {
		return lines(item) + "\n";
	}

	protected String error(ConnectorException2 e) {
		return "ERROR " + e.getCode() + ": " + e.getMessage() + "\n";
	}

	protected String tail() {
		return "";
	}
}
