package MisaZo;

/** The events ProductSearchClient passes on to its user. */
public interface ProductSearchListener {

	void onEvent(int code, String text);

	void onEventDetail(String element, int count, String attributes);

	void onError(int code, String message);

	void onWarning(int code, String text);

	void onMessage(String name, String value);

	void onData(byte[] data, String first, String second, String third, boolean[] accept);

	void onStatus(String text);

	void onTrace(String element, int count, String text);
}
