package MisaZo;

/**
 * Format sharepoint: the rowset of SharePoint's list items (listitems, rs:data), a z:row for each item
 * with an attribute ows_name for each attribute (its first value); an error is errorstring and errorcode.
 */
class SharePointFormatter extends FeedWriter {

	protected String head(RequestContext context) {
		return XML + "<listitems xmlns:s=\"uuid:BDC6E3F0-6DA3-11d1-A2A3-00AA00C14882\" xmlns:dt=\"uuid:C2F41010-65B3-11d1-A29F-00AA00C14882\""
				+ " xmlns:rs=\"urn:schemas-microsoft-com:rowset\" xmlns:z=\"#RowsetSchema\"><rs:data>\n";
	}

	protected String item(DataRow item) {
		StringBuilder text = new StringBuilder("<z:row");
		for (String name : item.getNames()) {
			text.append(" ows_").append(xmlName(name)).append("=\"").append(esc(item.get(name))).append('"');
		}
		return text.append("/>\n").toString();
	}

	protected String error(ConnectorException2 e) {
		return "<errorstring>" + esc(e.getMessage()) + "</errorstring><errorcode>" + esc(e.getCode()) + "</errorcode>\n";
	}

	protected String tail() {
		return "</rs:data></listitems>\n";
	}
}
