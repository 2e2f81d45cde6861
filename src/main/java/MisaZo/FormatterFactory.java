package MisaZo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The attribute formatters by the names scripts call them with
 * ([attr | name(params)]), and the current date in .NET-style formats.
 */
public class FormatterFactory {
	private static final FormatterFactory INSTANCE = new FormatterFactory();
	/** .NET's standard date formats (en-US) as Java patterns, by specifier. */
	private static final String[] STANDARD_FORMATS = { "d", "M/d/yyyy", "D", "EEEE, MMMM d, yyyy", "f", "EEEE, MMMM d, yyyy h:mm a",
			"F", "EEEE, MMMM d, yyyy h:mm:ss a", "g", "M/d/yyyy h:mm a", "G", "M/d/yyyy h:mm:ss a", "r", "EEE, dd MMM yyyy HH:mm:ss 'GMT'",
			"R", "EEE, dd MMM yyyy HH:mm:ss 'GMT'", "s", "yyyy-MM-dd'T'HH:mm:ss", "t", "h:mm a", "T", "h:mm:ss a" };

	private final Map<String, Formatter> formatters = new HashMap<String, Formatter>();
	private final Map<Class<?>, String> names = new HashMap<Class<?>, String>();

	private FormatterFactory() {
		add("base64encode", new Base64Function());
		add("bold", new BoldFormatter());
		add("dateformat", new DateFormatFunction());
		add("htmlcolorize", new HtmlColorizeFormatter());
		add("length", new LengthFormatter());
		add("lettersonly", new LettersOnlyFormatter());
		add("or", new OrFormatter());
		add("pathroot", new PathRootFunction());
		add("replace", new ReplaceFormatter());
		add("rtrim", new TrimFunction());
		add("xpath", new XPathFlattener());
		add("yuidatepicker", new YuiDatePickerFormatter());
	}

	private void add(String name, Formatter formatter) {
		formatters.put(name, formatter);
		names.put(formatter.getClass(), name);
	}

	public static FormatterFactory getInstance() {
		return INSTANCE;
	}

	/** The formatter registered under the name (in any case); call it with format(value, params). */
	public Formatter get(String name) throws ConnectorException2 {
		Formatter formatter = formatters.get(name.toLowerCase());
		if (formatter == null)
			throw new ConnectorException2(name, "Unknown formatter: " + name);
		return formatter;
	}

	/** The name a formatter is registered under; null for another object. */
	String nameOf(Object formatter) {
		return names.get(formatter.getClass());
	}

	/**
	 * The current date and time in a .NET format: a standard one (d, D, f, F, g, G,
	 * r or R, s, t, T; G when none is given), "file" (the Windows file time) or
	 * a custom one such as MM/dd/yy.
	 */
	public String formatCurrentDate(String format) {
		Date now = new Date();
		if (format == null || format.trim().length() == 0)
			format = "G";
		if (format.equals("file"))
			return Long.toString((now.getTime() + 11644473600000L) * 10000);
		for (int i = 0; i < STANDARD_FORMATS.length; i += 2) {
			if (STANDARD_FORMATS[i].equals(format)) {
				SimpleDateFormat standard = new SimpleDateFormat(STANDARD_FORMATS[i + 1], Locale.US);
				if (format.equalsIgnoreCase("r"))
					standard.setTimeZone(TimeZone.getTimeZone("GMT"));
				return standard.format(now);
			}
		}
		return DateHelper.formatDate(now, format.replace("dddd", "EEEE").replace("ddd", "EEE").replace("tt", "a").replace('f', 'S'));
	}
}
