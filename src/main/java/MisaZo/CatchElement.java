package MisaZo;

/**
 * rsb:catch: handles an error whose code it names (code: a comma list; * or none: any) by running its
 * body, where the _error item holds the error's code and message.
 */
public class CatchElement implements RequestHandler {
	private final ScriptNode node;
	private final String codes;
	private ConnectorException2 error;
	private boolean handled;

	public CatchElement(ScriptNode node) {
		this.node = node;
		codes = node.getAttribute("code") == null ? "*" : node.getAttribute("code");
	}

	public void setError(ConnectorException2 error) {
		this.error = error;
	}

	public boolean isHandled() {
		return handled;
	}

	public void service(ScriptRequest request) throws ConnectorException2 {
		handled = false;
		for (String code : codes.split(",")) {
			handled |= code.trim().equals("*") || code.trim().equalsIgnoreCase(error.getCode());
		}
		if (handled) {
			request.setLocation(node.location);
			DataRow item = request.getVariables("_error");
			item.set("code", error.getCode());
			item.set("message", error.getMessage());
			node.serviceChildren(request);
		}
	}
}
