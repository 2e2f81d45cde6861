package MisaZo;

/**
 * ReplaceFormatter is used to search over the value stored in the attribute and replace occurrences of matches.
 */
public class ReplaceFormatter extends BaseFunction implements Formatter {
	public String getInfo() {
		return "<rsb:info title='[rss:attr | replace(oldvalue, newvalue[, ishex])]' desc='Replaces all occurrences of the first parameter in the string represented by the attribute value with the value of the second parameter.'><ns prefix=String         name=http://www.sample.example/formatters/string /><input name='oldvalue' desc='The string to be replaced.' required='true' /><input name='newvalue' desc='The string to replace all occurrences of the first parameter.' required='true' /><input name='ishex' desc='The optional boolean value specifying whether the first parameter is a hex representation of a character to replace. Default is false.' default='false' /><output desc='The attribute value with all occurrences of the first parameter replaced with the value of the second parameter.'/></rsb:info>";
	}

	@Override
	public String format(String data, String[] params) throws ConnectorException2 {
		if (params.length < 2) {
			throw new ConnectorException2(ConnectorUtils.getFunctionName(this), "You must set at least one parameter.");
		}

		// input is empty, return it unchanged
		if (ConnectorUtils.isNullOrEmpty(data)) {
			return data;
		}
		
		// If the third parameter is true, the first parameter is the hex value of the character to replace
		if (params.length > 2 && "true".equals(params[2].toLowerCase())) {
			params[0] = hexToChar(params[0]);
		}

		// string to replace is empty, return the replace value
		if (params[0].isEmpty()) {
			return params[1];
		}

		return data.replace(params[0], params[1]);
	}
		
	private String hexToChar(String hexString) {
		int hexVal = Integer.parseInt(hexString, 16);
		return (new Character((char) hexVal)).toString();
	}

}
