package MisaZo;

/** The recurrence of an event: RRULE, RDATE, EXRULE, EXDATE (with the parameters of each date) and RECURRENCE-ID. */
public class RecurrenceRules {
	private String rRule = "";
	private String rDate = "";
	private String exRule = "";
	private String exDate = "";
	private String exDateAttrs = "";
	private String recurrenceId = "";

	public String getRRule() {
		return rRule;
	}

	public void setRRule(String rRule) {
		this.rRule = rRule == null ? "" : rRule;
	}

	public String getRDate() {
		return rDate;
	}

	public void setRDate(String rDate) {
		this.rDate = rDate == null ? "" : rDate;
	}

	public String getExRule() {
		return exRule;
	}

	public void setExRule(String exRule) {
		this.exRule = exRule == null ? "" : exRule;
	}

	/** The excluded dates, separated by commas. */
	public String getExDate() {
		return exDate;
	}

	public void setExDate(String exDate) {
		this.exDate = exDate == null ? "" : exDate;
	}

	/** The parameters of each EXDATE line (such as TZID=...), separated by commas as the dates are. */
	public String getExDateAttrs() {
		return exDateAttrs;
	}

	public void setExDateAttrs(String exDateAttrs) {
		this.exDateAttrs = exDateAttrs == null ? "" : exDateAttrs;
	}

	public String getRecurrenceId() {
		return recurrenceId;
	}

	public void setRecurrenceId(String recurrenceId) {
		this.recurrenceId = recurrenceId == null ? "" : recurrenceId;
	}

	public static RecurrenceRules copy(Object rules) {
		RecurrenceRules r = (RecurrenceRules) rules, copy = new RecurrenceRules();
		if (r != null) {
			copy.rRule = r.rRule;
			copy.rDate = r.rDate;
			copy.exRule = r.exRule;
			copy.exDate = r.exDate;
			copy.exDateAttrs = r.exDateAttrs;
			copy.recurrenceId = r.recurrenceId;
		}
		return copy;
	}

	public static boolean areEqual(Object a, Object b) {
		RecurrenceRules x = copy(a), y = copy(b);
		return x.rRule.equals(y.rRule) && x.rDate.equals(y.rDate) && x.exRule.equals(y.exRule) && x.exDate.equals(y.exDate)
				&& x.exDateAttrs.equals(y.exDateAttrs) && x.recurrenceId.equals(y.recurrenceId);
	}
}
