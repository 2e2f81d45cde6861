package MisaZo;

/** rsb:finally: a body that runs after its rsb:try or rsb:script, whether that failed or not. */
public class FinallyElement implements RequestHandler {
	private final ScriptNode node;

	public FinallyElement(ScriptNode node) {
		this.node = node;
	}

	public void service(ScriptRequest request) throws ConnectorException2 {
		request.setLocation(node.location);
		node.serviceChildren(request);
	}
}
