package MisaZo;

/**
 * The events of an HTTP component, passed on to its owner.
 */
public interface HttpEvents {

	void onConnected(int statusCode, String description);

	void onConnectionStatus(String event, int statusCode, String description);

	void onDisconnected(int statusCode, String description);

	void onRedirect(String location, boolean[] accept);

	void onStatus(String httpVersion, int statusCode, String description);

	void onHeader(String field, String value);

	void onHeaderList(String name, String[] values);

	void onRequestHeader(String field, String value);

	void onResponseHeader(String field, String value);

	void onSetCookie(String name, String value, String expires, String domain, String path, boolean secure);

	void onStartTransfer(String text);

	void onTransfer(byte[] data);

	void onEndTransfer(String text);

	void onServerCertificate(String first, String second, String third, boolean accept);

	void onClientCertificate(String first, String second, String third, boolean accept);

	void onSslStatus(String message);

	void onError(int errorCode, String description);

	void onLog(String message);

	void onDebug(String message);
}
