package MisaZo;

/**
 * A writer a script defines (a format named after a script of a Location folder): the script runs for each
 * item, the item its input, and its text goes to the output; an error is the item rsb:ecode, rsb:emessage.
 */
public class ScriptFormatter implements FeedFormatter {
	private final ScriptDefinition script;

	public ScriptFormatter(ScriptDefinition script) {
		this.script = script;
	}

	public void begin(RequestContext context) {
	}

	public void write(RequestContext context, DataRow item) throws ConnectorException2 {
		ScriptRequest request = new ScriptRequest(item, null);
		request.output = context.output;
		script.run(request);
	}

	public void writeError(RequestContext context, ConnectorException2 e) throws ConnectorException2 {
		DataRow item = new DataRow();
		item.set("rsb:ecode", e.getCode());
		item.set("rsb:emessage", e.getMessage());
		write(context, item);
	}

	public void end(RequestContext context) {
	}
}
