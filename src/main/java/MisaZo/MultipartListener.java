package MisaZo;

/**
 * Receives MultipartRequest's events: the reply's status, headers and cookies,
 * redirects, warnings and errors, and the progress of the upload (onProgress,
 * percent) and of the reply (onStartTransfer, onTransfer, onEndTransfer; direction 1).
 */
public interface MultipartListener {
	void onError(int errorCode, String description);

	void onFileStarted(String variableName, int index, String fileName);

	/** A redirect to location: accept[0] false keeps the redirect's reply. */
	void onFlags(String location, boolean[] accept);

	void onStatus(int statusCode, String description);

	void onWarning(int code, String description);

	void onHeader(String field, String value);

	void onEntry(String name, String value, String expires, String domain, String path, boolean secure);

	void onProgress(int percent);

	void onStartTransfer(int direction);

	void onTransfer(int direction, long bytesTransferred, int percentDone, byte[] data);

	void onEndTransfer(int direction);
}
