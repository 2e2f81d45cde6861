package MisaZo;

/**
 * This function is responsible for returning a letters only string of a
 * messy one.
 */

public class LettersOnlyFormatter extends BaseFunction implements
		Formatter {


	/**
	 * Returns a descriptor for the function.
	 * 
	 * @return a descriptor consisting of XML fragments detailing the function
	 */
	public String describe() {
		return "<rsb:info title='[rss:attr | "
				+ ConnectorUtils.getFunctionName(this)
				+ "()]' desc='Returns only the letters in a string.'>"
				+ "<ns prefix=String         name=http://www.formatters.example/formatters/string />"
				+ "<output desc='A string of letters.'/>" + "</rsb:info>";
	}

	/**
	 * Invokes the format on a string.
	 * 
	 * @param text
	 *            the message string to format
	 * @param args
	 *            the arguments passed to the function
	 * @return the formatted message
	 * @throws ConnectorException2
	 *             if there is an error that must be passed on to the caller
	 */
	@Override
	public String format(String text, String[] args) throws ConnectorException2 {
		String letters = "";

		char[] chars = text.toCharArray();

		for (int i = 0; i < chars.length; i++) {
			char ch = chars[i];

			if (((ch >= 'a') && (ch <= 'z')) || ((ch >= 'A') && (ch <= 'Z'))) {
				letters += ch;
			}
		}

		return letters;
	}
}
