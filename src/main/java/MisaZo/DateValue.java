package MisaZo;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A date or time read from text in one of the usual SQL forms.
 */
public class DateValue {
	private static final String[] PATTERNS = { "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy", "HH:mm:ss" };
	private final Date date;

	private DateValue(Date date) {
		this.date = date;
	}

	public static DateValue parse(String text) throws ConnectorException2 {
		String s = text == null ? "" : text.trim();
		for (String pattern : PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(s, position);
			if (date != null && position.getIndex() == s.length())
				return new DateValue(date);
		}
		throw new ConnectorException2("DateValue", "'" + text + "' is not a date or time.");
	}

	public String format(String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
