package MisaZo;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The XmlReader CalDavClient reads with: WebDAV replies, and iCalendar text turned
 * into XML (a component is an element holding elements, a property an element holding
 * its value, with its parameters as attributes).
 */
public class CalendarReader extends XmlReader {

	public CalendarReader(Object parent, Object owner) {
		super(parent, owner);
	}

	/** The reader always keeps the parsed document. */
	public void setBuildTree(boolean buildTree) {
	}

	/** The documents CalDavClient reads are well-formed; they are read strictly either way. */
	public void setRelaxed(boolean relaxed) {
	}

	public String getElementText() {
		return nodeText();
	}

	/** The current element's attribute name, "" if it has none. */
	public String getAttribute(String name) {
		return currentElement() == null ? "" : currentElement().getAttribute(name);
	}

	/** The current element as XML text. */
	public String getElementXml() {
		try {
			return elementXml();
		} catch (Exception e) {
			throw new ErrorCodeException(700, "Cannot write the element as XML: " + e);
		}
	}

	/** The current element as iCalendar text: BEGIN and END lines around a component, "NAME;PARAM=x:value" for a property. */
	public String getCalendarText() {
		StringBuffer text = new StringBuffer();
		writeCalendarText(currentElement(), text);
		return text.toString();
	}

	private static void writeCalendarText(Element e, StringBuffer text) {
		boolean component = false;
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
			component |= c instanceof Element;
		if (component) {
			text.append("BEGIN:").append(e.getTagName()).append("\r\n");
			for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
				if (c instanceof Element)
					writeCalendarText((Element) c, text);
			text.append("END:").append(e.getTagName()).append("\r\n");
			return;
		}
		text.append(e.getTagName());
		NamedNodeMap attributes = e.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			String value = attributes.item(i).getNodeValue();
			boolean quote = value.indexOf(':') >= 0 || value.indexOf(';') >= 0 || value.indexOf(',') >= 0;
			text.append(';').append(attributes.item(i).getNodeName()).append('=').append(quote ? "\"" + value + "\"" : value);
		}
		text.append(':').append(e.getTextContent()).append("\r\n");
	}
}
