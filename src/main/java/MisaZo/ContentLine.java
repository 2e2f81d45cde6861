package MisaZo;

/**
 * One content line of an iCalendar text ("NAME;PARAM=x:value") or one header of an
 * HTTP reply ("Name: value"): the name with its parameters, and the value.
 */
public class ContentLine {
	private final String nameAndParams;
	private final String value;

	public ContentLine(String nameAndParams, String value) {
		this.nameAndParams = nameAndParams;
		this.value = value;
	}

	public String getNameAndParams() {
		return nameAndParams;
	}

	public String getValue() {
		return value;
	}

	/** Whether the line's name (before any parameter) is name, in any case. */
	public boolean isNamed(String name) {
		int semicolon = nameAndParams.indexOf(';');
		return (semicolon < 0 ? nameAndParams : nameAndParams.substring(0, semicolon)).trim().equalsIgnoreCase(name);
	}
}
