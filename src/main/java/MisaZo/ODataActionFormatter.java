package MisaZo;

/** Format odata_action: the result of an OData (v2) service operation, d:results with a d:element of d: properties for each item; an error is an m:error. */
class ODataActionFormatter extends ODataFormatter {

	protected String head(RequestContext context) {
		return XML + "<d:results" + ODATA_NAMESPACES + ">\n";
	}

	protected String item(DataRow item) {
		return "<d:element>" + elements(item, "d:") + "</d:element>\n";
	}

	protected String tail() {
		return "</d:results>\n";
	}
}
