package MisaZo;

/**
 * The events of a SocketServer: a connection request, an error, data, a close, a connection error and a status.
 */
interface ServerListener {
	void onConnectionRequest(String connectionIp, int connectionPort, boolean[] accept);

	void onError(String connectionId, int errorCode, String message);

	void onDataIn(String connectionId, byte[] data, boolean eof);

	void onDisconnected(String connectionId, int errorCode, String message);

	void onConnectionError(String connectionId);

	void onStatus(String connectionId, int statusCode, String description);
}
