package MisaZo;

/**
 * Where CipherSettingsBase stands in the document: the XPath expression that
 * selected the current element (null when none did), and the kind, 3 inside
 * a selected element (its tags included), 1 elsewhere.
 */
public class ElementContext {
	private String xPath;
	private int kind;

	public ElementContext(String xPath, boolean inSelected) {
		this.xPath = xPath;
		this.kind = inSelected ? 3 : 1;
	}

	/** Whether the piece is a start or end tag of a selected element. */
	public boolean isElement() {
		return xPath != null;
	}

	public String getXPath() {
		return xPath;
	}

	public int getKind() {
		return kind;
	}
}
