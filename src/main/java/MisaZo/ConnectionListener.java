package MisaZo;

/**
 * Receives a ProxyConnection's events.
 */
public interface ConnectionListener {
	void onStatus(int statusCode, String description);

	void onEvent(String eventDescription, int eventValue, String parameters);

	void onData(byte[] buffer, boolean bufferSize);

	void onWarning(int eventCode, String eventDescription);

	void onError(int eventCode, String description);

	void onConnected();
}
