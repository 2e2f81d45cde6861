/*
 * Implements a LEFT string function that returns the first N characters of its first argument;
 * getInfo supplies the descriptive markup for the function and its two required inputs, and
 * evaluate does the work.
 */
package MisaZo;

/// <summary>
/// The implementation of the LEFT() scalar function.
/// </summary>
public class LeftFunction extends BaseFunction implements Formatter {

	public String getInfo() {
		
		return "<rsb:info title='LEFT ( character_expression , integer_expression )' " +
		    				 "desc='Returns the specified number of characters counting from the left of the specified string.'>" +
		            "<ns prefix=SqlString         name=http://www.rssbus.com/formatters/string />" +
		            "<input name='character_expression' desc='The character expression.' required='true' />" +
		            "<input name='integer_expression' desc='The positive integer that specifies how many characters will be returned counting from the left of character_expression.' required='true' />" +
		            "<output desc='The substring.'/>" +
		            "</rsb:info>";
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException2
	{
		if (args.length != 2) throw ErrorFactory.create("left", "Two parameters are required.", new Object[0]);
		
		if (args[0] == null) return null;  //NULL in == NULL out

		String str   = args[0];
		int charCount = -1; 
		
		// A count that is not an integer leaves charCount at -1, so it is rejected by the next
		// check with the same error as a negative count.
		try { charCount = Integer.parseInt(args[1]); } catch (Exception ignored) {};
		if (charCount < 0) throw ErrorFactory.create("left", "The count value requires a positive number.", new Object[0]);

		// The count is capped at the string length: for "abcdef", a count of 3 gives "abc", 10
		// gives "abcdef" and 0 gives "".
		return str.substring(0, Math.min(str.length(), charCount));
	}
}
