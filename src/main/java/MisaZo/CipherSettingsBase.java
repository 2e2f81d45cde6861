package MisaZo;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The XML writer under the XML encryption components: process() parses the
 * input document and hands each piece of it, as XML text, to writeElement
 * (type 1 a start tag, 2 an end tag, 3 text, 4 a comment or processing
 * instruction), which writes it out through writeText. The elements that the
 * XPath expressions set with setXPath (comma-separated) select are marked in
 * the current context. Operation 2 writes the output; messages and progress
 * go to the listener when it is an EventListener.
 */
public class CipherSettingsBase {
	private Object listener;
	private int operation;
	private String xPath = "";
	private String inputXml = "";
	private String outputFile = "";
	private StringBuilder output = new StringBuilder();
	private Map<Node, String> selected = new HashMap<Node, String>();
	private ElementContext context;

	public CipherSettingsBase(Object owner, Object listener) {
		this.listener = listener;
	}

	public void setInputXml(String xml) {
		inputXml = xml;
	}

	public String getOutputXml() {
		return output.toString();
	}

	public void setOutputFile(String file) {
		outputFile = file;
	}

	public String getOutputFile() {
		return outputFile;
	}

	public void setXPath(String xPath) {
		this.xPath = xPath;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

	/** Reads the input and writes it through writeElement, then finishes. */
	protected void process() {
		output.setLength(0);
		selected.clear();
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(inputXml)));
			for (String path : StringUtil.split(xPath, ",")) {
				NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(path, doc, XPathConstants.NODESET);
				for (int i = 0; i < nodes.getLength(); i++)
					selected.put(nodes.item(i) == doc ? doc.getDocumentElement() : nodes.item(i), path);
			}
		} catch (Exception e) {
			throw new CryptoException2(101, "Invalid XML or XPath: " + e.getMessage());
		}
		walk(doc.getDocumentElement(), null);
		context = null;
		finish();
	}

	private void walk(Node node, ElementContext parent) {
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			String path = selected.get(node);
			ElementContext ctx = new ElementContext(path, path != null || (parent != null && parent.getKind() == 3));
			StringBuilder tag = new StringBuilder("<").append(node.getNodeName());
			NamedNodeMap attributes = node.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++)
				tag.append(' ').append(attributes.item(i).getNodeName()).append("=\"").append(escape(attributes.item(i).getNodeValue(), true)).append('"');
			context = ctx;
			writeElement(1, tag.append('>').toString(), node.getNamespaceURI(), node.getLocalName(), node.getPrefix());
			for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
				walk(child, ctx);
			context = ctx;
			writeElement(2, "</" + node.getNodeName() + ">", node.getNamespaceURI(), node.getLocalName(), node.getPrefix());
		} else {
			context = new ElementContext(null, parent.getKind() == 3);
			if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE)
				writeElement(3, escape(node.getNodeValue(), false), null, null, null);
			else if (node.getNodeType() == Node.COMMENT_NODE)
				writeElement(4, "<!--" + node.getNodeValue() + "-->", null, null, null);
			else if (node.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE)
				writeElement(4, "<?" + node.getNodeName() + " " + node.getNodeValue() + "?>", null, null, null);
		}
	}

	private static String escape(String s, boolean attribute) {
		s = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return attribute ? s.replace("\"", "&quot;") : s;
	}

	/** Writes one piece of the document. */
	protected void writeElement(int type, String text, String namespace, String localName, String prefix) {
		writeText(0, text);
	}

	protected void writeText(int stateTable, String content) {
		if (operation == 2)
			output.append(content);
	}

	/** Called at the end of process(): writes the output file when one is set. */
	protected void finish() {
		if (operation == 2 && outputFile.length() > 0) {
			try {
				java.nio.file.Files.write(java.nio.file.Paths.get(outputFile), output.toString().getBytes("UTF-8"));
			} catch (java.io.IOException e) {
				throw new CryptoException2(102, "Cannot write " + outputFile + ": " + e.getMessage());
			}
		}
	}

	/** The context of the piece being written; null outside process(). */
	public ElementContext getCurrentContext() {
		return context;
	}

	public ElementContext getCurrentNode() {
		return context;
	}

	/** The XPath expression that selected the current element, or null. */
	public String getCurrentXPath() {
		return context == null ? null : context.getXPath();
	}

	protected void reportProgress(long done, int total) {
		if (listener instanceof EventListener)
			((EventListener) listener).onProgress(done, total);
	}

	protected void logInfo(String message) {
		if (listener instanceof EventListener)
			((EventListener) listener).onMessage(1, message);
	}

	protected void logDetail(String message) {
		if (listener instanceof EventListener)
			((EventListener) listener).onMessage(2, message);
	}

	protected static String format(String pattern, Object arg) {
		return pattern.replace("{0}", String.valueOf(arg));
	}

	protected static void split(String s, String separator, ItemList list) {
		for (String part : StringUtil.split(s, separator))
			list.addString(part);
	}

	protected static int compare(String a, String b) {
		return a.compareTo(b);
	}

	protected static boolean sameText(String a, String b) {
		return ByteUtils.matches(a, b);
	}

	protected static int lengthOf(String s) {
		return s == null ? 0 : s.length();
	}
}
