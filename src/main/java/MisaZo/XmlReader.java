package MisaZo;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads a parsed XML document through a current element and paths:
 * "/A/B" from the root ("/" is the root element), "B" or "../C" from the current element, "[i]" for
 * the i-th child element (1-based) and "B[k]" for the k-th child named B.
 * Names compare without namespace prefixes.
 */
public class XmlReader {
	private Document document;
	private Element current;
	private boolean validate = true;

	public XmlReader(Object parent, Object owner) {
	}

	public void reset() {
		document = null;
		current = null;
	}

	/** When false, malformed XML gives an empty document instead of an error. */
	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	/** Parses XML given as bytes, one character a byte. */
	public void parse(String data) {
		load(new InputSource(new ByteArrayInputStream(StringUtil.toBytes(data))));
	}

	/** Parses XML given as text. */
	public void setInput(String text) {
		load(new InputSource(new StringReader(text)));
	}

	private void load(InputSource source) {
		reset();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			document = factory.newDocumentBuilder().parse(source);
			current = document.getDocumentElement();
		} catch (Exception e) {
			if (validate)
				throw new CryptoException2(101, "Invalid XML: " + e.getMessage());
		}
	}

	public boolean hasPath(String path) {
		return find(path) != null;
	}

	/** Makes the element at path the current one. */
	public void moveTo(String path) {
		Element e = find(path);
		if (e == null)
			throw new CryptoException2(102, "XPath not found: " + path);
		current = e;
	}

	public boolean selectPath(String path) {
		moveTo(path);
		return true;
	}

	/** The path of the current element from the root, "/A/B". */
	public String getPath() {
		String path = "";
		for (Node n = current; n instanceof Element; n = n.getParentNode())
			path = "/" + localName(n) + path;
		return path;
	}

	public void setPath(String path) {
		moveTo(path);
	}

	public String nodeText() {
		return current == null ? "" : current.getTextContent();
	}

	public String getText() {
		return nodeText();
	}

	public int getInt() {
		return NumberParser.parseInt(nodeText());
	}

	public String nodeName() {
		return current == null ? "" : localName(current);
	}

	public int childCount() {
		int n = 0;
		for (Node c = current == null ? null : current.getFirstChild(); c != null; c = c.getNextSibling())
			if (c instanceof Element)
				n++;
		return n;
	}

	/** The current element, null before a document is parsed. */
	Element currentElement() {
		return current;
	}

	/** The child elements of the current element, as XmlNode entries. */
	public Vector getChildren() {
		Vector children = new Vector();
		for (Node c = current == null ? null : current.getFirstChild(); c != null; c = c.getNextSibling())
			if (c instanceof Element)
				children.add(new XmlNode(localName(c), c.getTextContent(), c.getNamespaceURI() == null ? "" : c.getNamespaceURI(),
						c.getPrefix() == null ? "" : c.getPrefix()));
		return children;
	}

	/** The current element as XML text, without an XML declaration. */
	String elementXml() throws javax.xml.transform.TransformerException {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter out = new StringWriter();
		t.transform(new DOMSource(current), new StreamResult(out));
		return out.toString();
	}

	static String localName(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
	}

	private Element find(String path) {
		if (document == null || path == null)
			return null;
		Node node = current;
		if (path.startsWith("/")) {
			node = path.equals("/") ? document.getDocumentElement() : document;
		}
		for (String step : path.split("/")) {
			if (node == null)
				return null;
			if (step.length() == 0 || step.equals("."))
				continue;
			if (step.equals("..")) {
				node = node.getParentNode() instanceof Element ? node.getParentNode() : null;
				continue;
			}
			String name = step;
			int index = 1;
			int open = step.indexOf('[');
			if (open >= 0) {
				name = step.substring(0, open);
				index = NumberParser.parseInt(step.substring(open + 1, step.indexOf(']', open)));
			}
			Node found = null;
			for (Node c = node.getFirstChild(); c != null && found == null; c = c.getNextSibling())
				if (c instanceof Element && (name.length() == 0 || localName(c).equals(name)) && --index == 0)
					found = c;
			node = found;
		}
		return node instanceof Element ? (Element) node : null;
	}

	/*
	 * the names S3Client calls
	 */

	/** The reader always keeps the parsed document, so paths can be selected. */
	public void setBuildDom(boolean buildDom) {
	}

	public void setXPath(String path) {
		moveTo(path);
	}

	public boolean hasXPath(String path) {
		return hasPath(path);
	}

	public String getElementName() {
		return nodeName();
	}

	public int getChildCount() {
		return childCount();
	}

	/*
	 * the names the SNS, SES and EC2 clients call (and setXPath, getChildCount)
	 */

	public void select(String path) {
		moveTo(path);
	}

	public boolean exists(String path) {
		return hasPath(path);
	}

	public int count() {
		return childCount();
	}
}
