package MisaZo;

import java.io.IOException;

/**
 * The base of the plain writers FormatSelector picks by the format's name: the text of the head (from the
 * request's info item), of each item, of an error and of the tail, written UTF-8 to the request's output.
 */
abstract class FeedWriter implements FeedFormatter {
	static final String XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";
	static final String ODATA_NAMESPACES = " xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\""
			+ " xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\"";

	protected abstract String head(RequestContext context);

	protected abstract String item(DataRow item);

	protected abstract String error(ConnectorException2 e);

	protected abstract String tail();

	public void begin(RequestContext context) throws ConnectorException2 {
		out(context, head(context));
	}

	public void write(RequestContext context, DataRow item) throws ConnectorException2 {
		out(context, item(item));
	}

	public void writeError(RequestContext context, ConnectorException2 e) throws ConnectorException2 {
		out(context, error(e));
	}

	public void end(RequestContext context) throws ConnectorException2 {
		out(context, tail());
	}

	static void out(RequestContext context, String text) throws ConnectorException2 {
		try {
			if (context.output != null) {
				context.output.write(text.getBytes("UTF-8"));
				context.output.flush();
			}
		} catch (IOException e) {
			throw new ConnectorException2("rsb:write", "Unable to write to the response: " + ErrorCodeException.messageOf(e));
		}
	}

	/** The title of the feed (its info item) or of an item: its rss:title, else its title ("" for none). */
	static String title(DataRow item) {
		return item.getString("rss:title") != null ? item.get("rss:title") : item.get("title");
	}

	/** A line "name: value" for each value of each attribute of the item. */
	static String lines(DataRow item) {
		StringBuilder text = new StringBuilder();
		for (String name : item.getNames()) {
			for (String value : item.getValues(name)) {
				text.append(name).append(": ").append(value).append('\n');
			}
		}
		return text.toString();
	}

	/** An element &lt;prefix + name&gt; for each value of each attribute of the item (the name made an XML name). */
	static String elements(DataRow item, String prefix) {
		StringBuilder text = new StringBuilder();
		for (String name : item.getNames()) {
			for (String value : item.getValues(name)) {
				text.append('<').append(prefix).append(xmlName(name)).append('>').append(esc(value)).append("</").append(prefix).append(xmlName(name)).append('>');
			}
		}
		return text.toString();
	}

	/** name as an XML name: a character other than a letter, digit, _, - or . becomes _ (rss:title: rss_title). */
	static String xmlName(String name) {
		String n = name.replaceAll("[^\\w.-]", "_");
		return n.matches("[A-Za-z_].*") ? n : "_" + n;
	}

	static String esc(String s) {
		return XmlUtils.escape(s);
	}

	/** An OData error element (m: bound): the code and the message. */
	static String odataError(ConnectorException2 e) {
		return "<m:error><m:code>" + esc(e.getCode()) + "</m:code><m:message>" + esc(e.getMessage()) + "</m:message></m:error>\n";
	}
}
