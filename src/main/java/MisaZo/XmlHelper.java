package MisaZo;

/**
 * Reads one value of a parsed reply by path.
 */
public class XmlHelper {

	/**
	 * The text at path, "" when there is none; each "%i" in path is replaced
	 * by the next of the 0-based indexes, as a 1-based position.
	 */
	public String getValue(XmlReader xml, String path, int... indexes) {
		for (int index : indexes)
			path = path.replaceFirst("%i", "" + (index + 1));
		if (!xml.hasPath(path))
			return "";
		xml.selectPath(path);
		return xml.getText();
	}
}
