package MisaZo;

/**
 * The events of a CalDavClient whose owner implements this interface; each does nothing
 * unless overridden.
 */
public interface CalDavListener {
	/** A FREEBUSY period of a free-busy report: its type (FBTYPE) and "start/end". */
	default void onHeader(String busyType, String period) {
	}

	/** An event a report, fetch or import read: its href, status, ETag and calendar data. */
	default void onHeaderValues(String url, String status, String etag, String data) {
	}

	/** A warning, such as 701 "Calendar is empty." for a report without results. */
	default void onStatus(int code, String text) {
	}

	/** Data transferred: 1 with a reply's body (percent done), 0 with the XML a DebugTrace made of calendar text. */
	default void onData(int direction, long length, int percentDone, byte[] data) {
	}

	default void onIndexedValue(String name, int index, String value) {
	}

	/** The connection to the server opened. */
	default void onIntText(int code, String description) {
	}

	/** A header of a reply (not of a redirect that is followed). */
	default void onProperty(String name, String value) {
	}

	/** A redirect to location: set accept[0] false to stop there. */
	default void onBooleans(String location, boolean[] accept) {
	}

	/** A reply's status: its HTTP version, code and reason. */
	default void onNamedValue(String httpVersion, int code, String description) {
	}

	default void onCode(int code) {
	}

	default void onIndex(int index) {
	}

	default void onFull(String name, String value, String expires, String domain, String path, boolean secure) {
	}

	/** The connection to the server closed. */
	default void onTextValue(int code, String description) {
	}
}
