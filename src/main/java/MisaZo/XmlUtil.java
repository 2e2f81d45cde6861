package MisaZo;

/** XML text helpers. */
public class XmlUtil {
	/** s with &amp;, &lt;, &gt; and both quotes escaped, for text and attribute values; null gives "". */
	public static String escape(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
