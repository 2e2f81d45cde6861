package MisaZo;

import java.io.IOException;

/**
 * Text in a script: written to the request's output, when it has one, with its [expressions] evaluated;
 * raw, as it stands (the code of a script in another language).
 */
public class TextElement implements RequestHandler {
	public boolean raw;
	private final ScriptNode node;

	public TextElement(ScriptNode node) {
		this.node = node;
	}

	public String render(ScriptRequest request) throws ConnectorException2 {
		return raw ? node.text : new TagExpression(node.text, node).evaluate(request);
	}

	public void service(ScriptRequest request) throws ConnectorException2 {
		if (request.output != null) {
			try {
				request.output.write(render(request).getBytes("UTF-8"));
			} catch (IOException e) {
				throw new ConnectorException2("rsb:write", "Unable to write the text of the script: " + ErrorCodeException.messageOf(e));
			}
		}
	}
}
