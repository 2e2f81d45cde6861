package MisaZo;

import java.util.List;

/**
 * Formats csv and tsv: a header line of the first item's attribute names, then a line of each item's
 * values of those names (several values joined by commas), separated by commas (tsv: tabs) and quoted
 * as RFC 4180 says; an error is a line ERROR, code, message.
 */
class CsvFormatter extends FeedWriter {
	private String separator = ",";
	private List<String> names;

	protected String head(RequestContext context) {
		separator = "tsv".equals(context.settings.format) ? "\t" : ",";
		return "";
	}

	protected String item(DataRow item) {
		String header = "";
		if (names == null) {
			names = item.getNames();
			header = line(names.toArray(new String[0]));
		}
		String[] values = new String[names.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = ConnectorUtils.join(",", item.getValues(names.get(i)).toArray(new String[0]), true);
		}
		return header + line(values);
	}

	protected String error(ConnectorException2 e) {
		return line(new String[] { "ERROR", e.getCode(), e.getMessage() });
	}

	protected String tail() {
		return "";
	}

	private String line(String[] values) {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			String v = ConnectorUtils.emptyIfNull(values[i]);
			boolean quote = v.contains(separator) || v.contains("\"") || v.contains("\r") || v.contains("\n");
			line.append(i > 0 ? separator : "").append(quote ? "\"" + v.replace("\"", "\"\"") + "\"" : v);
		}
		return line.append("\r\n").toString();
	}
}
