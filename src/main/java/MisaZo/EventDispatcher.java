package MisaZo;

/**
 * Hands a server's events to its log: connections, errors, traffic and the server's own log lines, each at a
 * verbosity level (1 connections and errors, 2 requests, 3 more detail).
 */
class EventDispatcher {
	private final EventLogger logger;

	EventDispatcher(EventLogger logger) {
		this.logger = logger;
	}

	void fireConnected(String remoteHost, int remotePort, String sessionInfo) {
		logger.log("[" + remoteHost + "] Connected from port " + remotePort + ": " + sessionInfo, 1);
	}

	void fireConnectionRequest(String remoteHost, int remotePort, boolean[] accept) {
		logger.log("Connection from " + remoteHost + ":" + remotePort + (accept[0] ? " accepted." : " refused."), 2);
	}

	void fireDisconnected(String remoteHost, int remotePort, String statusMessage) {
		logger.log("[" + remoteHost + "] Disconnected. " + statusMessage, 1);
	}

	void fireError(String remoteHost, int statusCode, String statusMessage) {
		logger.log("[" + remoteHost + "] Error " + statusCode + ": " + statusMessage, 1);
	}

	void fireReceived(String remoteHost, byte[] data) {
		logger.log("[" + remoteHost + "] Received " + data.length + " bytes.", 3);
	}

	void fireSent(String remoteHost, byte[] data) {
		logger.log("[" + remoteHost + "] Sent " + data.length + " bytes.", 3);
	}

	void fireSSLClientAuthentication(String remoteHost, byte[] certEncoded, String serverHost, String certChain, String statusMessage, boolean[] accept) {
		logger.log("[" + remoteHost + "] Client certificate " + (accept[0] ? "accepted" : "refused") + ": " + statusMessage, 2);
	}

	void fireLogs(int level, String remoteHost, int protocolLogCode, String message, String[] fullLog, byte[] binaryLog) {
		logger.log("[" + remoteHost + "] " + message, level);
	}
}
