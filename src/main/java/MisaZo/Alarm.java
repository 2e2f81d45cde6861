package MisaZo;

/** An alarm (VALARM component) of an event, kept as its iCalendar text. */
public class Alarm {
	private String text = "";

	/** Takes the VALARM at path of the reader's calendar. */
	public void parse(CalendarReader reader, String path) {
		reader.setXPath(path);
		text = reader.getCalendarText();
	}

	/** The alarm as iCalendar lines, BEGIN:VALARM to END:VALARM. */
	public String toCalendarText() {
		return text;
	}

	public static Alarm copy(Object alarm) {
		Alarm copy = new Alarm();
		copy.text = ((Alarm) alarm).text;
		return copy;
	}

	public static boolean areEqual(Object a, Object b) {
		return ((Alarm) a).text.equals(((Alarm) b).text);
	}
}
