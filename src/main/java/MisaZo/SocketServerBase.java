package MisaZo;

import java.net.Socket;
import java.util.Hashtable;

/**
 * SslClientSession's base under the name it uses: SocketServer, whose hooks are handed on under SslClientSession's
 * names (createConnection as createClient, notifyListener as onConnectionRequest, notifyError as onError,
 * notifyClosed as onDisconnected, notifyData as onReceived, configure as getConfigValue).
 */
abstract class SocketServerBase extends SocketServer {
	protected final Hashtable sessions = connections;
	protected final Object lock = connectionsLock;
	/** The driver's connection string the sessions' connections are opened with. */
	String dataSource = "";

	SocketServerBase(Object config, Object listener) {
		super(config, listener);
	}

	protected abstract ServerConnection createClient(Socket socket, String remoteHost);

	protected abstract void onConnected(String remoteHost, int remotePort, String sessionInfo);

	protected abstract void onConnectionRequest(String remoteHost, int remotePort, boolean[] accept);

	protected abstract void onDisconnected(String remoteHost, int remotePort, String statusMessage);

	protected abstract void onError(String remoteHost, int statusCode, String statusMessage);

	protected abstract void onReceived(String remoteHost, byte[] data);

	public abstract void emitLogs(int level, String remoteHost, int protocolLogCode, String message, String[] fullLog, byte[] binaryLog);

	@Override
	protected ServerConnection createConnection(Socket s, String connectionID) {
		return createClient(s, connectionID);
	}

	@Override
	protected void notifyListener(String connectionIP, int connectionPort, boolean[] accept) {
		onConnectionRequest(connectionIP, connectionPort, accept);
	}

	@Override
	protected void notifyError(String connectionID, int errorCode, String data) {
		onError(connectionID, errorCode, data);
	}

	@Override
	protected void notifyClosed(String connectionID, int errorCode, String errorMessage) {
		ServerConnection connection = (ServerConnection) connections.get(connectionID);
		onDisconnected(connectionID, connection == null ? 0 : connection.socket.getPort(), errorMessage);
	}

	@Override
	protected void notifyData(String connectionID, byte[] dataBlock, boolean eof) {
		onReceived(connectionID, dataBlock);
	}

	@Override
	protected String configure(ConfigLine prop) throws HttpException {
		return getConfigValue(prop);
	}

	protected String getConfigValue(ConfigLine setting) {
		return super.configure(setting);
	}

	protected void setMode(int mode) {
		sslStartMode = mode;
	}

	protected void setListening(boolean listening) {
		setSecureMode(listening);
	}

	/** Stops listening, disconnects every connection and waits until they have closed. */
	public void shutdown() throws CryptoException {
		setListening(false); // else a connection accepted after the copy is taken is waited for until its client leaves
		for (Object id : ((Hashtable) connections.clone()).keySet()) {
			try {
				disconnect(id);
			} catch (HttpException e) {
				if (connections.containsKey(id)) // else it closed after the copy was taken
					throw e;
			}
		}
		close();
	}

	/** The sessions' log: a message about a session, at a level. */
	void log(Object session, int level, String message) {
		emitLogs(level, String.valueOf(session), 0, message, null, null);
	}
}
