package MisaZo;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Arrays;

/**
 * SocketServer's own connection: it hands what it reads to the server (onData) and says when it closes (onClosed).
 * Subclasses that speak a protocol read the socket themselves (AbstractSession).
 */
class AcceptedConnection extends ServerConnection {
	private final Object lock = new Object();

	/** serverLock is the lock of the server's connection table, which the server takes itself. */
	AcceptedConnection(SocketServer server, Socket socket, Object serverLock, String connectionId) {
		super(server, socket, connectionId);
	}

	/** The lock the connection runs under, its own. */
	Object getLock() {
		return lock;
	}

	void run() {
		int code = 0;
		String message = "";
		try {
			InputStream in = socket.getInputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) >= 0;) {
				server.onData(connectionId, Arrays.copyOf(buffer, n), false);
			}
			server.onData(connectionId, new byte[0], true);
		} catch (IOException ex) {
			code = 1;
			message = ex.getMessage();
		}
		closeSocket(false);
		server.onClosed(connectionId, code, message);
	}

	/** Nothing is buffered, so there is nothing to reset. */
	void resetState() {
	}
}
