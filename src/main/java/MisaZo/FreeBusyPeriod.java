package MisaZo;

/** A FREEBUSY line of a free-busy reply: its type (FBTYPE, such as BUSY) and its period ("start/end"). */
public class FreeBusyPeriod {
	private final String busyType;
	private final String period;

	public FreeBusyPeriod(String busyType, String period) {
		this.busyType = busyType == null ? "" : busyType;
		this.period = period == null ? "" : period;
	}

	public String getBusyType() {
		return busyType;
	}

	public String getPeriod() {
		return period;
	}

	public static FreeBusyPeriod copy(Object period) {
		return new FreeBusyPeriod(((FreeBusyPeriod) period).busyType, ((FreeBusyPeriod) period).period);
	}

	public static boolean areEqual(Object a, Object b) {
		FreeBusyPeriod x = (FreeBusyPeriod) a, y = (FreeBusyPeriod) b;
		return x.busyType.equals(y.busyType) && x.period.equals(y.period);
	}
}
