package MisaZo;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.Hashtable;

/**
 * A connection SocketServer accepted: its socket and id, and the settings the server hands it when it accepts it
 * (SocketServer.acceptConnection). The socket's own settings (timeout,
 * keep-alive, linger, buffer sizes) are applied to the socket; the others are kept by name.
 */
abstract class ServerConnection {
	protected final SocketServer server;
	protected final Socket socket;
	protected final String connectionId;
	protected final Hashtable<String, Object> settings = new Hashtable<String, Object>();
	private boolean linger;

	ServerConnection(SocketServer server, Socket socket, String connectionId) {
		this.server = server;
		this.socket = socket;
		this.connectionId = connectionId;
	}

	/** Reads and answers the peer until it closes. */
	abstract void run();

	/** Resets the connection's state (SocketServer.resetConnection). */
	abstract void resetState();

	/** Runs the connection until it closes (run), or closes it now. */
	void runOrClose(boolean run, boolean unused) {
		if (run) {
			run();
		} else {
			closeSocket(false);
		}
	}

	/** Closes the socket. */
	void closeSocket(boolean unused) {
		try {
			socket.close();
		} catch (IOException ex) {
		}
	}

	/** Sends bytes. */
	void sendBytes(byte[] data) throws HttpException {
		try {
			synchronized (socket) {
				socket.getOutputStream().write(data);
			}
		} catch (IOException ex) {
			throw new HttpException(1, "Cannot send on connection " + connectionId + ": " + ex.getMessage());
		}
	}

	/** Sends text. */
	void sendText(String data) throws HttpException {
		sendBytes(R.toBytes(data));
	}

	void setTimeout(int timeout) {
		try {
			socket.setSoTimeout(timeout * 1000);
		} catch (SocketException ex) {
		}
	}

	void setKeepAlive(boolean keepAlive) {
		try {
			socket.setKeepAlive(keepAlive);
		} catch (SocketException ex) {
		}
	}

	void setLinger(boolean linger) {
		this.linger = linger;
	}

	/** The linger time, applied when linger is on. */
	void setLingerTime(int lingerTime) {
		try {
			socket.setSoLinger(linger, lingerTime);
		} catch (SocketException ex) {
		}
	}

	void setReceiveBufferSize(int inBufferSize) {
		try {
			socket.setReceiveBufferSize(inBufferSize);
		} catch (SocketException ex) {
		}
	}

	void setSendBufferSize(int outBufferSize) {
		try {
			socket.setSendBufferSize(outBufferSize);
		} catch (SocketException ex) {
		}
	}

	void setSessionId(byte[] sessionId) { settings.put("SessionId", sessionId); }
	void setDiscardOnClose(boolean discardOnClose) { settings.put("DiscardOnClose", discardOnClose); }
	void setMaxLineLength(int maxLineLength) { settings.put("MaxLineLength", maxLineLength); }
	void setSslEnabledCipherSuites(String sslEnabledCipherSuites) { settings.put("SSLEnabledCipherSuites", sslEnabledCipherSuites); }
	void setSslProvider(String sslProvider) { settings.put("SSLProvider", sslProvider); }
	void setSslCipherStrength(int sslCipherStrength) { settings.put("SSLCipherStrength", sslCipherStrength); }
	void setSslEnabledProtocols(int sslEnabledProtocols) { settings.put("SSLEnabledProtocols", sslEnabledProtocols); }
	void setSslSecurityFlags(int sslSecurityFlags) { settings.put("SSLSecurityFlags", sslSecurityFlags); }
	void setSslStartMode(int sslStartMode) { settings.put("SSLStartMode", sslStartMode); }
	void setEnabled(boolean enabled) { settings.put("Enabled", enabled); }

	/** Settings the code hands on without naming them, kept under the names it calls them by. */
	void t(boolean value) { settings.put("t", value); }
	void B(boolean value) { settings.put("B", value); }
	boolean ax() { return Boolean.TRUE.equals(settings.get("B")); }
	void L(Object value) { keep("L", value); }
	void K(Object value) { keep("K", value); }
	void w(Object value) { keep("w", value); }
	void d(Object value) { keep("d", value); }
	void v(Object value) { keep("v", value); }
	void ai(Object value) { keep("ai", value); }
	void Q(Object value) { keep("Q", value); }
	void R(Object value) { keep("R", value); }
	void aG(Object value) { keep("aG", value); }
	void A(Object value) { keep("A", value); }
	void b(Object value) { keep("b", value); }
	void z(Object value) { keep("z", value); }
	void C(Object value) { keep("C", value); }

	private void keep(String name, Object value) {
		if (value != null) {
			settings.put(name, value);
		}
	}
}
