package MisaZo;

import java.util.Hashtable;

/**
 * Parses a connection string: "name=value;" pairs, where a value may be quoted with ' or " (a quote
 * doubled inside stands for itself) to hold ';' or '='.
 */
public class PropertyParser {
	public static Hashtable<String, String> parse(String s) throws ConnectorException2 {
		Hashtable<String, String> result = new Hashtable<String, String>();
		int i = 0, n = s.length();
		while (i < n) {
			int eq = s.indexOf('=', i);
			if (eq < 0) {
				if (s.substring(i).trim().replace(";", "").length() > 0) {
					throw new ConnectorException2("connection", "Missing '=' in connection string after: " + s.substring(i));
				}
				break;
			}
			String name = s.substring(i, eq).trim();
			StringBuilder value = new StringBuilder();
			i = eq + 1;
			while (i < n && s.charAt(i) == ' ') {
				i++;
			}
			if (i < n && (s.charAt(i) == '"' || s.charAt(i) == '\'')) {
				char q = s.charAt(i++);
				while (true) {
					if (i >= n) {
						throw new ConnectorException2("connection", "Unterminated quoted value for " + name + " in connection string.");
					}
					char c = s.charAt(i++);
					if (c == q && i < n && s.charAt(i) == q) {
						i++;
					} else if (c == q) {
						break;
					}
					value.append(c);
				}
				int semi = s.indexOf(';', i);
				i = semi < 0 ? n : semi + 1;
			} else {
				int semi = s.indexOf(';', i);
				int end = semi < 0 ? n : semi;
				value.append(s.substring(i, end).trim());
				i = end + 1;
			}
			if (name.length() > 0) {
				result.put(name, value.toString());
			}
		}
		return result;
	}
}
