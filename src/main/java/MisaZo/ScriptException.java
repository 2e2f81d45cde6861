package MisaZo;

/** The error of a script element: the tag's code, the message, and where the element stands (the details). */
public class ScriptException extends ConnectorException2 {

	public ScriptException(String code, String message, ScriptNode node) {
		this(code, message, node == null ? null : node.location);
	}

	public ScriptException(String code, String message, SourceLocation location) {
		super(code, message, location == null ? null : "At " + location + ".");
	}
}
