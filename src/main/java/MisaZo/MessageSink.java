/*
 * Callback interface whose seven methods receive entries, text, named values, numeric codes and
 * end markers.
 */
package MisaZo;

public interface MessageSink {
	void onEntry(String entryName, int id, String value);
	void onText(String text);
	void onNamedValue(int id, String value);
	void onCode(int code);
	void onNumbers(int code, long value, int extra);
	void onEnd(int code);
	void onEndNamed(int code, String name);
}
