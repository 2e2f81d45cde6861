package MisaZo;

import java.util.LinkedHashMap;
import java.util.Map;

/** An open element of an XmlRuleFilter: its name, its path from the root, the namespaces and attributes it declares. */
class ElementFrame {
	private String name = "";
	String path = "";
	private final Map<String, String> namespaces = new LinkedHashMap<String, String>();
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private boolean ruleEnd;

	void setName(String name) {
		this.name = name;
	}

	String getName() {
		return name;
	}

	void declareNamespace(String attr, String uri) {
		namespaces.put(attr, uri);
	}

	void declareAttribute(String attr, String value) {
		attributes.put(attr, value);
	}

	/** Puts the namespace this element binds to ns ("xmlns" or "xmlns:p") in out, if it binds one. */
	void lookupNamespace(String ns, TextBuffer out) {
		findNamespace(ns, out);
	}

	boolean findNamespace(String ns, TextBuffer out) {
		String uri = namespaces.get(ns);
		if (uri != null)
			out.set(uri);
		return uri != null;
	}

	/** Adds the namespace declarations of this element to list; when unique, only names not there yet. */
	void collectNamespaces(ItemList list, boolean unique) {
		for (String ns : namespaces.keySet())
			if (!unique || list.indexOf(ns) < 0)
				list.addString(ns);
	}

	void setRuleEnd(boolean ruleEnd) {
		this.ruleEnd = ruleEnd;
	}

	boolean isRuleEnd() {
		return ruleEnd;
	}
}
