package MisaZo;

import java.util.Vector;

/**
 * An element of a parsed script (ScriptDefinition.parse): its tag name, attributes, children, where it
 * stands, and the handler the tag factory made for it (none for a tag that is not rsb:). Text is a child
 * named #text that holds the text.
 */
public class ScriptNode {
	private final String tagName;
	private final ScriptNode parent;
	private final Vector<ScriptNode> children = new Vector<ScriptNode>();
	public final Vector<NodeAttribute> attributes = new Vector<NodeAttribute>();
	public final ScriptDefinition document;
	public final SourceLocation location;
	public Object handler;
	public String text = "";

	ScriptNode(String tagName, ScriptNode parent, ScriptDefinition document, int line) {
		this.tagName = tagName;
		this.parent = parent;
		this.document = document;
		location = new SourceLocation(document.name, line);
		if (parent != null) {
			parent.children.add(this);
		}
	}

	public String getTagName() {
		return tagName;
	}

	public ScriptNode getParent() {
		return parent;
	}

	public Vector<ScriptNode> getChildren() {
		return children;
	}

	public void removeChild(ScriptNode child) {
		children.remove(child);
	}

	/** The value of the attribute name, or null. */
	public String getAttribute(String name) {
		for (NodeAttribute attribute : attributes) {
			if (attribute.getName().equalsIgnoreCase(name)) {
				return attribute.getValue();
			}
		}
		return null;
	}

	/** Runs the handlers of the children in order. */
	public void serviceChildren(ScriptRequest request) throws ConnectorException2 {
		for (ScriptNode child : new Vector<ScriptNode>(children)) {
			if (child.handler instanceof RequestHandler) {
				((RequestHandler) child.handler).service(request);
			}
		}
	}
}
