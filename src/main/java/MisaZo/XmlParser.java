package MisaZo;

import java.io.ByteArrayOutputStream;

/**
 * A stand-in for the engine's push XML parser (StreamCollector): it keeps its settings and the
 * document's bytes as they are handed in; reset starts a new document.
 */
class XmlParser {
	private final boolean validate;
	private ParserConfig config;
	private int options;
	private String filter = "*";
	private boolean strict = true;
	private ParseHandler handler;
	private ParseCallback callback;
	private final ByteArrayOutputStream document = new ByteArrayOutputStream();

	XmlParser(boolean validate) {
		this.validate = validate;
	}

	void setConfig(ParserConfig config) {
		this.config = config;
	}

	void setOptions(int options) {
		this.options = options;
	}

	void setFilter(String filter) {
		this.filter = filter;
	}

	void setStrict(boolean strict) {
		this.strict = strict;
	}

	void setHandler(ParseHandler handler) {
		this.handler = handler;
	}

	void setCallback(ParseCallback callback) {
		this.callback = callback;
	}

	void reset(boolean keepSettings) {
		document.reset();
	}

	void parse(byte[] data, int offset, int length) throws ConnectorException {
		document.write(data, offset, length);
	}
}
