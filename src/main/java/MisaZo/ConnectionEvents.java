package MisaZo;

/**
 * The events an HTTP component (ProxyConnection's core) raises to the object
 * given to it as its listener.
 */
public interface ConnectionEvents {
	void fireStatus(int statusCode, String description);

	void fireEvent(String eventDescription, int eventValue, String parameters);

	void fireData(byte[] buffer, boolean bufferSize);

	void fireWarning(int eventCode, String eventDescription);

	void fireError(int eventCode, String description);

	void fireConnected();
}
