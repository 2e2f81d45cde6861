package MisaZo;

import java.net.Socket;
import java.util.Hashtable;

/**
 * SocketServer's helpers for its connection table and sockets.
 */
class PlatformUtils {
	static KeyEnumerator a(Hashtable<?, ?> table) {
		return new KeyEnumerator(table.keys());
	}

	static int b(Hashtable<?, ?> table) {
		return table.size();
	}

	@SuppressWarnings("unchecked")
	static void a(Hashtable<?, ?> table, Object key, Object value) {
		((Hashtable<Object, Object>) table).put(key, value);
	}

	static Object a(Hashtable<?, ?> table, Object key) {
		return table.get(key);
	}

	/** The address of the socket's peer. */
	static String a(Socket s) {
		return s.getInetAddress().getHostAddress();
	}

	/** The port of the socket's peer. */
	static int b(Socket s) {
		return s.getPort();
	}
}
