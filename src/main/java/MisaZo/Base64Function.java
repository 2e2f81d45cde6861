/*
 * Exposes a formatter that turns the attribute value it receives into base 64 text, with getInfo
 * describing the formatter and format doing the encoding through ConnectorUtils.
 */
package MisaZo;

/**
 * Base64Function function implementation.
 *
 */
public class Base64Function extends BaseFunction implements Formatter {

	public String getInfo() {
		return
			"<rsb:info title = '[rss:attr | base64encode()]' " +
			"desc='Converts the attribute value to a base 64 encoded string.'>" +
			"<ns prefix=String         name=http://www.formatters.example/formatters/string />" +
			"<output desc='The result of base 64 encoding.'/>" +
			"</rsb:info>";
	}

	/**
	 * Transforms the value specified into Base 64 encoding.
	 */
	@Override
	public String format(String valueSpec, String[] args) throws ConnectorException2 {
		// Null or empty input returns an empty string without calling the encoder.
		if (ConnectorUtils.isNullOrEmpty(valueSpec)) return "";
	    return ConnectorUtils.base64Encode(valueSpec);
	}
}
