package MisaZo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * rsb:call op="name": runs the operation (ScriptRequest.invoke) with the script's input, the item named by
 * in and the tag's other attributes as inputs. Each item it gives is pushed to the script's output, and the
 * body runs with it as the current item (and the item named by out); rsb:first runs for the first only.
 */
public class CallTag implements RequestHandler {
	private final ScriptNode node;
	private final Map<String, TagExpression> inputs = new LinkedHashMap<String, TagExpression>();
	private TagExpression op;
	private String in;
	private String out;

	public CallTag(ScriptNode node) throws ScriptException {
		this.node = node;
		for (NodeAttribute attribute : node.attributes) {
			if (attribute.getName().equalsIgnoreCase("op")) {
				op = new TagExpression(attribute.getValue(), node);
			} else if (attribute.getName().equalsIgnoreCase("in")) {
				in = attribute.getValue();
			} else if (attribute.getName().equalsIgnoreCase("out")) {
				out = attribute.getValue();
			} else {
				inputs.put(attribute.getName(), new TagExpression(attribute.getValue(), node));
			}
		}
		if (op == null) {
			throw new ScriptException("rsb:call", "Attribute 'op' must be specified for rsb:call.", node);
		}
	}

	public void service(ScriptRequest request) throws ConnectorException2 {
		request.setLocation(node.location);
		DataRow params = new DataRow();
		for (Map.Entry<String, TagExpression> input : inputs.entrySet()) {
			params.set(input.getKey(), input.getValue().evaluate(request));
		}
		request.invoke(op.evaluate(request), in, out, new RequestHandler() {
			private boolean first = true;

			public void service(ScriptRequest request) throws ConnectorException2 {
				runBody(node, request, first);
				first = false;
			}
		}, params);
	}

	/** Runs the body of an rsb:call or rsb:enum for an item: rsb:first only for the first. */
	static void runBody(ScriptNode node, ScriptRequest request, boolean first) throws ConnectorException2 {
		for (ScriptNode child : node.getChildren()) {
			if (child.handler instanceof RequestHandler && (first || !(child.handler instanceof FirstNode))) {
				((RequestHandler) child.handler).service(request);
			}
		}
	}
}
