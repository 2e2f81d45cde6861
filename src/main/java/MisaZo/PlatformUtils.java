package MisaZo;

import java.net.Socket;
import java.util.Hashtable;

/**
 * SocketServer's helpers for its connection table and sockets.
 */
class PlatformUtils {
	static KeyEnumerator keys(Hashtable<?, ?> table) {
		return new KeyEnumerator(table.keys());
	}

	static int size(Hashtable<?, ?> table) {
		return table.size();
	}

	@SuppressWarnings("unchecked")
	static void put(Hashtable<?, ?> table, Object key, Object value) {
		((Hashtable<Object, Object>) table).put(key, value);
	}

	static Object get(Hashtable<?, ?> table, Object key) {
		return table.get(key);
	}

	/** The address of the socket's peer. */
	static String remoteAddress(Socket s) {
		return s.getInetAddress().getHostAddress();
	}

	/** The port of the socket's peer. */
	static int remotePort(Socket s) {
		return s.getPort();
	}
}
