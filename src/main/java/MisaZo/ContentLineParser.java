package MisaZo;

import java.util.Vector;

/** Splits iCalendar text into ContentLines (RFC 5545 3.1) and finds a header among an HTTP reply's. */
public class ContentLineParser {

	/**
	 * Adds to lines a ContentLine for each line of text: folded lines (a line break followed
	 * by a space or tab) are joined, and the value starts after the first ':' outside quotes.
	 * Lines without a ':' are skipped.
	 */
	public static void parse(Vector lines, String text) {
		String unfolded = text.replaceAll("\r?\n[ \t]", "");
		for (String line : unfolded.split("\r?\n")) {
			boolean quoted = false;
			for (int i = 0; i < line.length(); i++) {
				char c = line.charAt(i);
				if (c == '"')
					quoted = !quoted;
				else if (c == ':' && !quoted) {
					lines.addElement(new ContentLine(line.substring(0, i), line.substring(i + 1)));
					break;
				}
			}
		}
	}

	/** The first of the ContentLines named name (any case), or null. */
	public static ContentLine findHeader(Vector lines, String name) {
		for (int i = 0; lines != null && i < lines.size(); i++)
			if (((ContentLine) lines.elementAt(i)).isNamed(name))
				return (ContentLine) lines.elementAt(i);
		return null;
	}
}
