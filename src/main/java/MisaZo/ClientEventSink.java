package MisaZo;

/**
 * Receives the events of the product search client (EcsClient): status,
 * XML elements, notices, reply headers and errors.
 */
public interface ClientEventSink {

	void reportEvent(int code, String text);

	void reportEventDetail(String element, int count, String attributes);

	void reportWarning(int code, String text);

	void reportMessage(String name, String value);

	void reportTrace(String element, int count, String text);

	void reportError(int code, String message);
}
