package MisaZo;

/**
 * Readies a request's output for the format FormatSelector picked: the Content-Type the format is written
 * in goes to the request's HTTP headers (its _httpheaders item: none without an HTTP host).
 */
class OutputSetup {

	static void prepare(RequestContext context) {
		DataRow headers = context.getItem("_httpheaders");
		String format = ConnectorUtils.emptyIfNull(context.settings.format);
		if (headers != null) {
			headers.set("Content-Type", (format.contains("json") ? "application/json" : format.matches("csv|tsv") ? "text/" + format
					: format.matches("html|phone") ? "text/html" : format.matches("console|raw_response_bytes|null") ? "text/plain" : "application/xml") + ";charset=utf-8");
		}
	}
}
