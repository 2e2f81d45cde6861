package MisaZo;

/** Format html: an HTML page with the feed's title and a table of each item's attributes (name, value); an error is a paragraph of class error. */
class HtmlFormatter extends FeedWriter {

	protected String head(RequestContext context) {
		String title = esc(title(context.getInfoItem()));
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"/>" + meta() + "<title>" + title + "</title></head><body>\n<h1>" + title + "</h1>\n";
	}

	/** More of the page's head. */
	protected String meta() {
		return "";
	}

	protected String item(DataRow item) {
		StringBuilder text = new StringBuilder("<table>\n");
		for (String name : item.getNames()) {
			for (String value : item.getValues(name)) {
				text.append("<tr><th>").append(esc(name)).append("</th><td>").append(esc(value)).append("</td></tr>\n");
			}
		}
		return text.append("</table>\n").toString();
	}

	protected String error(ConnectorException2 e) {
		return "<p class=\"error\">" + esc(e.getCode()) + ": " + esc(e.getMessage()) + "</p>\n";
	}

	protected String tail() {
		return "</body></html>\n";
	}
}
