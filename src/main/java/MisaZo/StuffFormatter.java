package MisaZo;

/**
 * Inserts a string into another string.
 */
public class StuffFormatter extends BaseFunction implements Formatter

{
   public String getDescription()
   {
		 return "<rsb:info title='STUFF(character_expression , integer_start , integer_length , replaceWith_expression)' desc='Inserts a string into another string. It deletes the specified length of characters in the first string at the start " +
					"position and then inserts the second string into the first string at the start position.'>" + 
					"<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />" +
					"<input name='character_expression' desc='The string expression.' req='true' />" +
					"<input name='start' desc='The integer value that specifies the location to start deletion and insertion. If start " +
					"or length is negative, null is returned. If start is longer " +
					"than the string to be modified, character_expression, null is returned.' req='true' />" +
					"<input name='length' desc='The integer that specifies the number of characters to delete. If length is longer than " +
					"character_expression, deletion occurs up to the last character in replaceWith_expression.' req='true' />" +
					"<input name='replaceWith_expression' desc='The expression of character data that will replace length characters of " +
					"character_expression beginning at the start value.' req='true' />" +
					"<output desc='The new string.'/>" +
					"</rsb:info>";
	}
     
    @Override
    public String evaluate(String [] args) throws ConnectorException2
    {
     	// Exactly four arguments are needed. A null first argument returns null before start and
     	// length are parsed.
     	if (args == null || args.length != 4)
	     	throw ErrorFactory.create(ConnectorUtils.getFunctionName(this), "You must set four parameters.");

        if (args[0] == null)
           return null;

     	String s = args[0];
		String replacement = args[3];

		int start;
		try
		{
			// Start is given 1-based and kept 0-based. A null or non-integer value fails to parse
			// and is reported as the start error.
			start = Integer.parseInt(args[1]) - 1;
		}
		catch (Exception x)
		{
			throw ErrorFactory.create(ConnectorUtils.getFunctionName(this), "You must specify an integer for the start position.");
		}

		int length;
		try
		{
			length = Integer.parseInt(args[2]);
		}
		catch (Exception x)
		{
			throw ErrorFactory.create(ConnectorUtils.getFunctionName(this), "You must specify an integer for the length.");
		}
      
	  // Returns null for a start below 1, a start past the last character, or a negative length,
	  // so an empty string always gives null.
	  if (start < 0 || start >= s.length() || length < 0)
	      return null;

      // Deletion stops at the end of the string, and a null replacement inserts nothing. For
      // example, "abcdef", 2, 3, "XY" gives "a" + "XY" + "ef" = "aXYef".
      return s.substring(0, start) + (replacement == null ? "" : replacement) + s.substring(Math.min(s.length(), start + length));
    }
}
