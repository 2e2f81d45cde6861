package MisaZo;

/**
 * Format soap: a SOAP 1.1 envelope whose body holds an items element with an item for each item, an
 * attribute element (its name in name) for each value; an error is a soap:Fault (faultstring the message,
 * detail the code).
 */
class SoapFormatter extends FeedWriter {

	protected String head(RequestContext context) {
		return XML + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><items>\n";
	}

	protected String item(DataRow item) {
		StringBuilder text = new StringBuilder("<item>");
		for (String name : item.getNames()) {
			for (String value : item.getValues(name)) {
				text.append("<attribute name=\"").append(esc(name)).append("\">").append(esc(value)).append("</attribute>");
			}
		}
		return text.append("</item>\n").toString();
	}

	protected String error(ConnectorException2 e) {
		return "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + esc(e.getMessage()) + "</faultstring><detail><code>" + esc(e.getCode())
				+ "</code></detail></soap:Fault>\n";
	}

	protected String tail() {
		return "</items></soap:Body></soap:Envelope>\n";
	}
}
