package MisaZo;

/**
 * The events of a SocketServer, under the names SocketServer calls them by: a connection request (a, with the
 * port), an error (a, with a code), data (a, with bytes), a close (b), a connection error (a) and a status (c).
 */
interface ServerListener {
	void a(String connectionIp, int connectionPort, boolean[] accept);

	void a(String connectionId, int errorCode, String message);

	void a(String connectionId, byte[] data, boolean eof);

	void b(String connectionId, int errorCode, String message);

	void a(String connectionId);

	void c(String connectionId, int statusCode, String description);
}
