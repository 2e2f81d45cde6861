package MisaZo;

/** Format dsdefault_json: the service document as OData (v2) JSON, {"d":{"EntitySets":[...]}} of each item's title. */
class DefaultJsonFormatter extends ODataJsonFormatter {
	private String separator = "";

	DefaultJsonFormatter() {
		super("{\"d\":{\"EntitySets\":[", "]}}");
	}

	public void write(RequestContext context, DataRow item) throws ConnectorException2 {
		buffer.append(separator + "\"" + escapeJson(FeedWriter.title(item)) + "\"");
		separator = ",";
		flushResponse(context);
	}

	public void writeError(RequestContext context, ConnectorException2 e) throws ConnectorException2 {
		buffer.append(separator + "{\"rsb:ecode\":\"" + escapeJson(e.getCode()) + "\",\"rsb:emessage\":\"" + escapeJson(e.getMessage()) + "\"}");
		separator = ",";
		flushResponse(context);
	}
}
