package MisaZo;

/**
 * Format odata: an OData (v2) Atom feed, an entry for each item whose m:properties hold a d: element for
 * each value (the name made an XML name); an error is an m:error (code, message).
 */
class ODataFormatter extends FeedWriter {

	protected String head(RequestContext context) {
		return XML + "<feed xmlns=\"http://www.w3.org/2005/Atom\"" + ODATA_NAMESPACES + "><title>" + esc(title(context.getInfoItem())) + "</title>\n";
	}

	protected String item(DataRow item) {
		return "<entry><content type=\"application/xml\"><m:properties>" + elements(item, "d:") + "</m:properties></content></entry>\n";
	}

	protected String error(ConnectorException2 e) {
		return odataError(e);
	}

	protected String tail() {
		return "</feed>\n";
	}
}
