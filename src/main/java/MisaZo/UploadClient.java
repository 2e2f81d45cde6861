package MisaZo;

public interface UploadClient {


	/**
	 * Information about a connection status event.
	 */
	void onStatus(String connectionID, int statusCode, String description);


	/**
	 * Fires when a transfer starts.
	 */
	void onStartTransfer(int direction);

	/**
	 * Information about the status of a new connection.
	 */
	void onConnected(int statusCode, String description);

	/**
	 * Input data.
	 */
	void onInput(String path, int size, int flags, boolean streamTransfer);

	/**
	 * General information about the session.
	 */
	void onSessionInfo(int direction, String virtualPath, String localFile, String contentType, String customHeaders, String extraInfo, int flags, int size, String cookie);

	/**
	 * Fires when a transfer ends.
	 */
	void onEndTransfer(int direction);

	/**
	 * Information about the closure of a connection.
	 */
	void onDisconnected(int statusCode, String description);

	/**
	 * Received header from the server.
	 */
	void onHeader(String field, String value);

	/**
	 * Fired when an error occurs.
	 */
	void onError(int errorCode, String description);

	/**
	 * Hands the certificate data over to the user for inspection.
	 */
	void onSslServerAuthentication(byte[] certEncoded, String subject, String certText, String status, boolean[] accept);

	/**
	 * Returns information about the status of the SSL connection.
	 */
	void onSslStatus(String message);

	/**
	 * Reports transfer progress.
	 */
	void onTransfer(int direction, long bytesTransferred, int percentDone, byte[] data, boolean last);

}
