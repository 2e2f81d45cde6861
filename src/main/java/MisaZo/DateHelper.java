package MisaZo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

class DateHelper 
{
	public static final String[] DATE_FORMATS = {
		"EEE, d MMM yy HH:mm:ss z",			//Sun, 15 Jul 02 18:17:59 BST
		"EEE, d MMM yyyy HH:mm:ss z", 		//Wed, 25 Jul 2001 15:30:17 GMT
		"d MMM yy HH:mm:ss z", 				//1 Apr 01 00:00:00 +0100
		"d MMM yyyy HH:mm:ss z",			//1 Apr 2001 00:00:00 +0100
		"M/d/yyyy hh:mm:ss a",   			//2/7/2006 07:17:46 PM
		"EEEE, MMMM dd, yyyy h:mm:ss a",	//Tuesday, February 07, 2006 1:49:45 PM
		"yyyy'-'MM'-'dd'T'HH':'mm':'ss",	//2006-02-07T13:51:11
		"yyyy'-'MM'-'dd HH':'mm':'ss'Z'",	//2006-02-07 21:14:47Z
		"MM/dd/yyyy HH:mm:ss", 				//9/5/2005 10:59:35
		"M/d/yyyy hh:mm a",				    //2/7/2006 07:17 PM
	 	"EEEE, MMMM dd, yyyy h:mm:ss a",	//Tuesday, February 07, 2006 1:49:45 PM
		"EEEE, MMMM dd yyyy h:mm a",	    //Tuesday, February 07 2006 1:49 PM
		"yyMMddHHmmssZ",
        "yyyyMMddHHmmssZ",
        "yyyyMMddHHmmss'Z'",
        "yyMMddHHmmss'Z'",
        "yyMMddHHmmsszzzz",
        "yyyyMMddHHmmsszzzz",
        "yyyyMMddHHmmssSSSS",
		"dd-MMM-yyyy HH:mm:ss"
	};

	private static Locale LOCALE = Locale.US;
	private Calendar calendar = null;

	/**
	 * Parses a date using the specified date pattern. If an error occurs,
	 * it will return null.
	 */
	static Date parseWithFormat(String format, String date)
	{
		try
		{
			return new SimpleDateFormat(format, LOCALE).parse(date);
		}
		catch (Exception x)
		{
			return null;
		}
	}

	/**
	 * Formats the current date using the specified format.
	 */
	public static String formatNow(String format)
	{
		return new DateHelper().format2(format);
	}

	static Date parseDate(String date)
	{
		return parseAnyFormat(date, true);
	}

	/**
	 * Parses a date string using a set of known formats.
	 *
	 * @throws CoreException if the format is unknown.
	 */
	static Date parseAnyFormat(String date, boolean throwException)
	{
		try
		{
			for (int i = 0; i < DATE_FORMATS.length; i++)
			{
				Date d;
				if ((d = parseWithFormat(DATE_FORMATS[i], date)) != null)
					return d;
			}
		}
		catch (Exception x)
		{}
		
		throw new ErrorCodeException(202, "Date string is in an unknown format.");
	}

	/**
	 * Formats a date using an easy-to-use, string-based format. This is
	 * similar to the functionality of C strftime. See the documentation
	 * for Java SimpleDateFormat for a list of formatter strings.
	 *
	 * @throws CoreException if the format is unknown
	 */
	static String formatDate(Date date, String format)
	{
		try
		{
			return new SimpleDateFormat(format, LOCALE).format(date);
		}
		catch (Exception e)
		{
			throw new ErrorCodeException(202, "Could not understand date format string.");
		}
	}

	/**
	 * Returns the current datetime object.
	 */
	public static DateHelper now()
	{
		return new DateHelper();
	}

	/**
	 * Creates a new DateHelper object.
	 */
	public DateHelper()
	{
		this(new java.util.Date());
	}

	/**
	 * Creates a new DateHelper with the specified Date object.
	 */
	public DateHelper(java.util.Date date)
	{
		calendar = Calendar.getInstance();
		calendar.setTime(date);
	}

	/**
	 * Converts a Date object to a string using MM/dd/yyyy HH:mm:ss format.
	 */
	@Override
	public String toString()
	{
		return format2("MM/dd/yyyy HH:mm:ss");
	}

	/**
	 * Converts a Date object to a string using the specified format.
	 */
	public String format2(String format)
	{
		return formatDate(getTime(), format);
	}

	/**
	 * Returns the Date object which describes the date.
	 */
	public java.util.Date getTime()
	{
		return calendar.getTime();
	}
}
