package MisaZo;

public class DateFormatFunction  extends BaseFunction implements Formatter 
{
	public DateFormatFunction() 
	{
		
	}

	public String getDescription() 
	{
		return "<rsb:info title='[rss:attr | " +
				ConnectorUtils.getFunctionName(this).toLowerCase() +
				"([outputformat])]' desc='Returns the current system date and time in the format specified by the parameter if one was provided.'>" +
				"<ns prefix='Date'           name=http://www.scriptengine.example/formatters/date />" +
				"<input name='outputformat' desc='The optional format specifier. Valid specifiers include d (short date pattern), D (long date pattern), f (long date/short time pattern), " +
				"F (long date/time pattern), g (general short date/time pattern), G (general short date/long time pattern), r or R (RFC1123 pattern), s (sortable date/time pattern)," +
				" t (short time pattern), T long time pattern), file (Windows file time), MM/dd/yy, etc.' default=' ' />" +
						"<output desc='The current system date formatted as specified.'/>" +
				"</rsb:info>";
	}


	@Override
	public String format(String value, String[] parameters) throws ConnectorException2 
	{
		String format = null;
		if (parameters != null && parameters.length > 0) format = parameters[0];

		return FormatterFactory.getInstance().formatCurrentDate(format);
	}


}
