package MisaZo;

/** rsb:info: the script's descriptor, its attributes and its input and output elements, read as an OperationInfo. */
public class InfoElement implements RequestHandler {
	private final ScriptNode node;

	public InfoElement(ScriptNode node) {
		this.node = node;
	}

	public OperationInfo getInfo() {
		StringBuilder text = new StringBuilder();
		describe(node, text);
		return new OperationInfo(node.document.name).read(text.toString());
	}

	private static void describe(ScriptNode node, StringBuilder text) {
		text.append('<').append(node.getTagName());
		for (NodeAttribute attribute : node.attributes) {
			text.append(' ').append(attribute.getName()).append("=\"").append(XmlUtils.escape(attribute.getValue())).append('"');
		}
		text.append('>');
		for (ScriptNode child : node.getChildren()) {
			describe(child, text);
		}
	}
}
