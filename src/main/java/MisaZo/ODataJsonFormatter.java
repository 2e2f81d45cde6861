package MisaZo;

/** Format odata_json: the items as OData (v2) JSON, the objects json writes in {"d":{"results":[...]}}. */
class ODataJsonFormatter extends JsonResultWriter {
	private final String head;
	private final String tail;

	ODataJsonFormatter() {
		this("{\"d\":{\"results\":[", "]}}");
	}

	ODataJsonFormatter(String head, String tail) {
		this.head = head;
		this.tail = tail;
	}

	public void begin(RequestContext context) throws ConnectorException2 {
		super.begin(context);
		buffer.setLength(0);
		buffer.append(head);
	}

	public void end(RequestContext context) throws ConnectorException2 {
		buffer.append(tail);
		flushResponse(context);
	}
}
