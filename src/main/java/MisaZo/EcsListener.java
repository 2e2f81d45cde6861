/*
 * Receives callbacks for status, progress ranges, progress percentages, messages and issued
 * requests.
 */
package MisaZo;

public interface EcsListener{
	void onStatus(int option, String value);
	void onProgressRange(int number, long maxValue, int progressBarEnd);
	void onProgress(int percent);
	void onMessage(int number, String message);
	void onSecondaryProgress(int percent);
	void onRequest(String url, int length, String text);
}
