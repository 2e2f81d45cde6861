package MisaZo;

/** Format jsonp: the json the items make, as the argument of a call of the function the request's callback parameter names (callback when none). */
class JsonpFormatter extends JsonResultWriter {

	public void begin(RequestContext context) throws ConnectorException2 {
		super.begin(context);
		String callback = ConnectorUtils.emptyIfNull(context.getParameters().getString("callback")).replaceAll("[^\\w.$]", "");
		buffer.insert(0, (callback.length() == 0 ? "callback" : callback) + "(");
	}

	public void end(RequestContext context) throws ConnectorException2 {
		super.end(context);
		buffer.append(");");
		flushResponse(context);
	}
}
