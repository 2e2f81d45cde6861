package MisaZo;

import java.util.Vector;

/**
 * A stage of an XML node pipeline (XmlRuleFilter): handleNode takes each node (type 1 an element's
 * start, 2 its end), with the element's attributes in attributes; forward hands a node to the target stage.
 */
abstract class XmlFilter {
	protected TextBuffer scratch = new TextBuffer();
	protected Vector attributes = new Vector();
	private final XmlFilter target;

	XmlFilter(Object parent, Object target) {
		this.target = target instanceof XmlFilter ? (XmlFilter) target : null;
	}

	public void reset() {
		scratch.clear();
		attributes.clear();
	}

	protected abstract void handleNode(int type, String pre, String ns, String lname, String value);

	protected void forward(int type, String pre, String ns, String lname, String value) {
		if (target != null)
			target.handleNode(type, pre, ns, lname, value);
	}

	protected static void split(String s, String separator, ItemList list) {
		CipherSettingsBase.split(s, separator, list);
	}

	/** Splits "prefix:name" into its prefix ("" if none) and name. */
	protected static void splitQName(String qname, TextBuffer prefix, TextBuffer name) {
		int colon = qname.indexOf(':');
		prefix.set(colon < 0 ? "" : qname.substring(0, colon));
		name.set(qname.substring(colon + 1));
	}

	protected static boolean namesEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** Whether name is prefix itself or prefix:something. */
	protected static boolean hasPrefix(String name, String prefix) {
		return name.equals(prefix) || name.startsWith(prefix + ":");
	}
}
