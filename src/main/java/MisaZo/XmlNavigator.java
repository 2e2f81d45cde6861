package MisaZo;

import java.util.Vector;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * The XML reader of the product search client: an XPath that is set step by
 * step ("/" is the root element; other paths are taken from the current
 * element, see XmlReader), and the name, text, namespace, prefix, parent,
 * XML, attributes and children of the element it selects. A reply whose root
 * is an "...ErrorResponse" with an Error/Code is an error reply.
 */
public class XmlNavigator extends XmlReader {
	private String xpath = "";
	private boolean cacheContent = true;
	private boolean resolveXPathOnSet = true;

	public XmlNavigator(Object owner) {
		super(null, owner);
	}

	public void clear() {
		reset();
		xpath = "";
	}

	/**
	 * Selects path; a path that selects nothing is an error, or with
	 * ResolveXPathOnSet off leaves the selection where it was.
	 */
	public void setXPath(String path) {
		try {
			moveTo(path);
		} catch (CryptoException2 e) {
			if (resolveXPathOnSet)
				throw e;
			return;
		}
		xpath = path.startsWith("/") ? path : xpath + (xpath.endsWith("/") ? "" : "/") + path;
	}

	/** The XPath set last. */
	public String getXPath() {
		return xpath;
	}

	/** The element's name. */
	public String getLocalName() {
		return nodeName();
	}

	/** The element's text. */
	public String getElementText() {
		return nodeText();
	}

	/** The element's namespace URI. */
	public String getNamespaceUri() {
		Element e = currentElement();
		return e == null || e.getNamespaceURI() == null ? "" : e.getNamespaceURI();
	}

	/** The element's prefix. */
	public String getPrefix() {
		Element e = currentElement();
		return e == null || e.getPrefix() == null ? "" : e.getPrefix();
	}

	/** The name of the element's parent ("" for the root). */
	public String getParentName() {
		Element e = currentElement();
		return e == null || !(e.getParentNode() instanceof Element) ? "" : localName(e.getParentNode());
	}

	/** The element's XML, when CacheContent is on. */
	public String getElementXml() {
		Element e = currentElement();
		if (e == null || !cacheContent)
			return "";
		try {
			return elementXml();
		} catch (Exception ex) {
			throw new CryptoException2(101, "Cannot write the element: " + ex.getMessage());
		}
	}

	/** The child elements, as XmlNode. */
	public Vector getChildElements() {
		return getChildren();
	}

	/** The element's attributes, as StoreEntry. */
	public Vector getAttributes() {
		Vector list = new Vector();
		Element e = currentElement();
		NamedNodeMap attributes = e == null ? null : e.getAttributes();
		for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
			Attr a = (Attr) attributes.item(i);
			list.add(new StoreEntry(localName(a), a.getValue(), a.getNamespaceURI() == null ? "" : a.getNamespaceURI(),
					a.getPrefix() == null ? "" : a.getPrefix()));
		}
		return list;
	}

	public boolean isCacheContent() {
		return cacheContent;
	}

	public void setCacheContent(boolean value) {
		cacheContent = value;
	}

	public boolean isResolveXPathOnSet() {
		return resolveXPathOnSet;
	}

	public void setResolveXPathOnSet(boolean value) {
		resolveXPathOnSet = value;
	}

	/** Whether the document is an error reply: a root "...ErrorResponse" with Error/Code. */
	public boolean hasError() {
		return hasPath("/[1]") && rootError("Code") != null;
	}

	public String getErrorCode() {
		String code = rootError("Code");
		return code == null ? "" : code;
	}

	public String getErrorMessage() {
		String message = rootError("Message");
		return message == null ? "" : message;
	}

	// the text of the root's Error/<name> when the root is an error reply; selects the root
	private String rootError(String name) {
		if (!hasPath("/[1]"))
			return null;
		moveTo("/[1]");
		xpath = "/";
		if (!nodeName().endsWith("ErrorResponse") || !hasPath("Error/" + name))
			return null;
		moveTo("Error/" + name);
		String text = nodeText();
		moveTo("/[1]");
		return text;
	}
}
