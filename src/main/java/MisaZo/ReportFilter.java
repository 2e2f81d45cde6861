package MisaZo;

import java.util.Vector;

/**
 * What a CalDavClient report asks for: the component type (0 VEVENT, 1 VTODO,
 * 2 VJOURNAL, 3 VFREEBUSY, 4 any), a time range (UTC times such as
 * 20260101T000000Z) and, for a calendar query, the recurrence and alarm ranges,
 * a UID, property filters ("NAME" or "NAME=text", separated by commas), whether
 * the calendar data comes back (default true) and XML added to the query.
 */
public class ReportFilter {
	private int componentType;
	private String startDate = "";
	private String endDate = "";
	private String recurrenceStart = "";
	private String recurrenceEnd = "";
	private String alarmStart = "";
	private String alarmEnd = "";
	private String uid = "";
	private String propertyFilter = "";
	private String extraXml = "";
	private boolean returnCalendarData = true;
	Vector propertyNames = new Vector();
	Vector propertyValues = new Vector();

	public int getComponentType() {
		return componentType;
	}

	public void setComponentType(int componentType) {
		if (componentType < 0 || componentType > 4)
			throw new ErrorCodeException(222, "Invalid value for ComponentType.");
		this.componentType = componentType;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = text(startDate);
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = text(endDate);
	}

	public String getRecurrenceStart() {
		return recurrenceStart;
	}

	public void setRecurrenceStart(String recurrenceStart) {
		this.recurrenceStart = text(recurrenceStart);
	}

	public String getRecurrenceEnd() {
		return recurrenceEnd;
	}

	public void setRecurrenceEnd(String recurrenceEnd) {
		this.recurrenceEnd = text(recurrenceEnd);
	}

	public String getAlarmStart() {
		return alarmStart;
	}

	public void setAlarmStart(String alarmStart) {
		this.alarmStart = text(alarmStart);
	}

	public String getAlarmEnd() {
		return alarmEnd;
	}

	public void setAlarmEnd(String alarmEnd) {
		this.alarmEnd = text(alarmEnd);
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = text(uid);
	}

	public String getPropertyFilter() {
		return propertyFilter;
	}

	public void setPropertyFilter(String propertyFilter) {
		this.propertyFilter = text(propertyFilter);
	}

	public String getExtraXml() {
		return extraXml;
	}

	public void setExtraXml(String extraXml) {
		this.extraXml = text(extraXml);
	}

	public boolean isReturnCalendarData() {
		return returnCalendarData;
	}

	public void setReturnCalendarData(boolean returnCalendarData) {
		this.returnCalendarData = returnCalendarData;
	}

	/** Splits the property filter into propertyNames and propertyValues ("" for a name alone). */
	void parsePropertyFilter() {
		propertyNames = new Vector();
		propertyValues = new Vector();
		for (String entry : propertyFilter.split(",")) {
			if (entry.trim().length() == 0)
				continue;
			int equals = entry.indexOf('=');
			propertyNames.addElement((equals < 0 ? entry : entry.substring(0, equals)).trim());
			propertyValues.addElement(equals < 0 ? "" : entry.substring(equals + 1).trim());
		}
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
