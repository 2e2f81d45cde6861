/*
 * Formatter whose evaluate() returns a run of spaces, with describe() giving its descriptor
 * markup.
 */
package MisaZo;

public class SpaceFunction extends BaseFunction 
		implements Formatter {

	public String describe() { 
		return "<rsb:info title='SPACE(repeatcount)' " +
	           "desc='Returns the string that consists " + 
	           "of repeated spaces.'>" +
	           "<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />" +
	           "<input name='repeatcount' desc='The number of spaces.' required='true' />" +
	           "<output desc='The string of spaces.'/>" +
	           "</rsb:info>"; 
	}

	@Override
	public String evaluate(String[] params) throws ConnectorException2 {
		int repeat = 0;
		
		// Exactly one parameter is required.
		if (params.length != 1) 
			throw ErrorFactory.create(ConnectorUtils.getFunctionName(this), 
	    			"You must set one parameter.");

		// A null count gives an empty string.
		if (params[0] == null) return "";
		
		// An unparsable count leaves repeat at 0 and a negative one skips the loop, so both give
		// ""; "3" gives three spaces.
		try { repeat = Integer.parseInt(params[0]); }
		catch (Exception e) {}
		
		String ret = "";
		while (repeat-- > 0) {
			ret += ' ';
		}
		
		return ret;
	}
}
