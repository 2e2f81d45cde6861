package MisaZo;

/**
 * The owner a SocketServer hands a connection's server information (a) and its credentials (a) to.
 */
interface ServerDelegate {
	void a(String connectionId, String serverInfo);

	void a(String connectionId, byte[] credentials, String originalServer, String serverInfo, String dir, boolean[] disallow);
}
