package MisaZo;

/** Reads element texts through a CalendarReader, giving "" where a path is absent. */
public class XPathReader {

	/** The text at path, "" if there is no element there. */
	public String readPath(CalendarReader reader, String path) {
		if (!reader.hasXPath(path))
			return "";
		reader.setXPath(path);
		return reader.getElementText();
	}

	/** The text of the element child (such as "/UID") under path. */
	public String readChild(CalendarReader reader, String path, String child) {
		return readPath(reader, path + child);
	}

	/** The text at pattern, whose "%i" becomes the 1-based position of the 0-based index. */
	public String readIndexed(CalendarReader reader, String pattern, int index) {
		return readPath(reader, pattern.replace("%i", "" + (index + 1)));
	}

	/** The number text holds, 0 if it is empty or no number. */
	public int toInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
