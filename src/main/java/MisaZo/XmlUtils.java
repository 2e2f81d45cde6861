package MisaZo;

/** XML text helpers. */
class XmlUtils {

	/**
	 * s with &amp;, &lt;, &gt;, &quot; and &apos; escaped, for XML text and attribute values ("" for null);
	 * a control character XML cannot hold becomes U+FFFD.
	 */
	static String escape(String s) {
		StringBuilder out = new StringBuilder();
		for (char c : (s == null ? "" : s).toCharArray()) {
			int i = "&<>\"'".indexOf(c);
			out.append(i >= 0 ? new String[] { "&amp;", "&lt;", "&gt;", "&quot;", "&apos;" }[i] : c < 0x20 && "\t\n\r".indexOf(c) < 0 ? "\ufffd" : String.valueOf(c));
		}
		return out.toString();
	}
}
