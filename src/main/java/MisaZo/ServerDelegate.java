package MisaZo;

/**
 * The owner a SocketServer hands a connection's server information and its credentials to.
 */
interface ServerDelegate {
	void onServerInfo(String connectionId, String serverInfo);

	void onCredentials(String connectionId, byte[] credentials, String originalServer, String serverInfo, String dir, boolean[] disallow);
}
