package MisaZo;

/** rsb:literal: code in the language lang that a script in that language gets before its own. */
public class LiteralElement implements RequestHandler {
	private final ScriptNode node;

	public LiteralElement(ScriptNode node) {
		this.node = node;
	}

	public String getLanguage() {
		return node.getAttribute("lang");
	}

	public String getText() {
		StringBuilder text = new StringBuilder();
		for (ScriptNode child : node.getChildren()) {
			text.append(child.text);
		}
		return text.toString();
	}
}
