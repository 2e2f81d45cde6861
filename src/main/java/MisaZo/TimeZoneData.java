package MisaZo;

/** The time zones (VTIMEZONE components) of a calendar, kept as their iCalendar text. */
public class TimeZoneData {
	private String text = "";

	/** Takes the VTIMEZONE components of the calendar the reader holds ("" if it has none). */
	public void parse(CalendarReader reader) {
		StringBuffer zones = new StringBuffer();
		for (int i = 1; reader.hasXPath("/VCALENDAR/VTIMEZONE[" + i + "]"); i++) {
			reader.setXPath("/VCALENDAR/VTIMEZONE[" + i + "]");
			zones.append(reader.getCalendarText());
		}
		text = zones.toString();
	}

	/** The VTIMEZONE components as iCalendar lines. */
	public String getText() {
		return text;
	}

	public boolean hasData() {
		return text.length() > 0;
	}

	public static TimeZoneData copy(Object zone) {
		TimeZoneData copy = new TimeZoneData();
		copy.text = zone == null ? "" : ((TimeZoneData) zone).text;
		return copy;
	}

	public static boolean areEqual(Object a, Object b) {
		return (a == null ? "" : ((TimeZoneData) a).text).equals(b == null ? "" : ((TimeZoneData) b).text);
	}
}
