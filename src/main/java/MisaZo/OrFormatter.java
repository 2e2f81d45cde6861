/*
 * Returns "true" when either the value or the first parameter reads as true through
 * ConnectorUtils.toBoolean, and "false" otherwise. Parameters after the first are ignored.
 */
package MisaZo;

public class OrFormatter extends BaseFunction implements Formatter
{
	public String getDescription()
	{
		return "<rsb:info title='[rss:attr | or(value)]' desc='Returns the OR of two values.  " +
				 "The values provided on each side must be 1/0, yes/no or true/false.'>" + 
				 "<ns prefix=Math             name=http://www.vendor.example/formatters/math />" +
				 "<input name='value' desc='The boolean value to compare by.' required='true' />" +
				 "<output desc='The binary OR of the two inputs.'/>" +
				 "</rsb:info>";
	}

	@Override
	public String format(String value, String [] params) throws ConnectorException2
	{
		// At least one parameter is required, even when the value alone is already true.
		if (params.length < 1)
			throw new ConnectorException2(ConnectorUtils.getFunctionName(this), 
				"You must provide at least one parameter.");

		try
		{
			// If conversion throws, the value counts as false and the parameter is tried next, so
			// the parameter alone can still make the result "true".
			if (ConnectorUtils.toBoolean(value, false))
				return "true";
		}
		catch (Exception x)
		{
		}

		try
		{
			if (ConnectorUtils.toBoolean(params[0], false))
				return "true";

			return "false";
		}
		catch (Exception x)
		{
			// A parameter that fails to convert gives "false", not an error.
			return "false";
		}
	}
}
