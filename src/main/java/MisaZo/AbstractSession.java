package MisaZo;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * A client's session on the server, in TDS (SQL Server's protocol, 7.2 and later): PRELOGIN is answered that
 * encryption is not supported, LOGIN7 is checked against the server's required login pair and answered with
 * ENVCHANGEs, LOGINACK (the server's program name) and DONE, then each SQL batch is answered by the session's
 * result handler. Failures are answered with ERROR tokens; a refused login closes the connection.
 */
abstract class AbstractSession extends AcceptedConnection {
	private static final int PRELOGIN = 0x12, LOGIN7 = 0x10, SQL_BATCH = 0x01, REPLY = 0x04;
	protected final SslClientSession logger;
	final SessionOptions options = new SessionOptions();
	SessionVariables variables;
	private short spid;
	private int verbosity = -1, packetSize = 4096, tdsVersion, packetId;
	private boolean loggedIn;
	private String catalog = "";

	AbstractSession(SslClientSession server, Socket socket, String sid) {
		super(server, socket, server.lock, sid);
		logger = server;
	}

	/** Logs a message about the session. */
	public abstract void logMessage(int level, String message);

	/** Logs a message and lets go of what the session holds. */
	public abstract void logAndReset(int level, String message);

	abstract RequestHandler createRequestHandler();

	abstract ResultHandler createResultHandler() throws ProviderException;

	/** The session's name in the server's log. */
	String getSession() {
		return "session " + spid + " (" + socket.getInetAddress().getHostAddress() + ":" + socket.getPort() + ")";
	}

	String getCatalog() {
		return catalog;
	}

	/** The driver's connection string. */
	String getDataSource() {
		return logger.dataSource;
	}

	/** Logs the message unless it is past the session's verbosity. */
	private void log(int level, String message) {
		if (verbosity < 0 || level <= verbosity) {
			logMessage(level, message);
		}
	}

	/** Sets the log's verbosity (-1 keeps the default); whether the session can start. */
	boolean configure(int verbosity) {
		this.verbosity = verbosity;
		return !socket.isClosed();
	}

	/** Takes the session's id (the packets' SPID, the session's @@SPID). */
	void start(short spid) {
		this.spid = spid;
		variables = (SessionVariables) logger.getSessionVars().clone();
		variables.set("@@SPID", spid);
	}

	void resetState() {
		logAndReset(2, "Reset.");
	}

	void run() {
		int code = 0;
		String status = "Closed.";
		try {
			socket.setTcpNoDelay(true);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			int[] type = new int[1];
			for (byte[] message; (message = read(in, type)) != null && answer(type[0], message);) {
			}
		} catch (IOException ex) {
			code = 1;
			status = ex.getMessage();
			server.notifyError(connectionId, code, status);
		} finally {
			logAndReset(2, status);
			closeSocket(false);
			server.onClosed(connectionId, code, status);
		}
	}

	/** A message of packets up to the one that ends it; its type in type[0], null at the end of the stream. */
	private byte[] read(DataInputStream in, int[] type) throws IOException {
		ByteArrayOutputStream message = new ByteArrayOutputStream();
		byte[] header = new byte[8];
		do {
			int first = in.read();
			if (first < 0) {
				return null;
			}
			header[0] = (byte) first;
			in.readFully(header, 1, 7);
			byte[] body = new byte[((header[2] & 0xFF) << 8 | header[3] & 0xFF) - 8];
			in.readFully(body);
			message.write(body);
		} while ((header[1] & 1) == 0);
		type[0] = header[0];
		byte[] data = message.toByteArray();
		server.onData(connectionId, data, false);
		return data;
	}

	/** Answers a message; false when the session ends. */
	private boolean answer(int type, byte[] message) throws IOException {
		ResultHandler results = createResultHandler();
		if (type == PRELOGIN) {
			// VERSION (11.0) at 11, ENCRYPTION at 17: 2, not supported
			send(new byte[] { 0, 0, 11, 0, 6, 1, 0, 17, 0, 1, (byte) 0xFF, 11, 0, 0, 0, 0, 0, 2 });
			return true;
		} else if (type == LOGIN7) {
			return login(message, results);
		} else if (type == SQL_BATCH && loggedIn) {
			int headers = tdsVersion >= 0x72000000 ? int32(message, 0) : 0;
			String sql = new String(message, headers, message.length - headers, ResultHandler.UCS2);
			log(2, "Batch: " + sql);
			try {
				results.answer(sql);
			} catch (Exception ex) {
				results.error(50000, ex instanceof SessionException ? ((SessionException) ex).getErrorCode() : 16,
						ex.getMessage() != null ? ex.getMessage() : CryptoException.describe(ex));
				results.done(2, 0, 0);
			}
		} else {
			results.error(50000, 16, loggedIn ? "Only SQL batches are supported." : "Log in first.");
			results.done(2, 0, 0);
		}
		send(results.toByteArray());
		return loggedIn;
	}

	/** Checks the login against the server's required pair; answers it, refused or accepted. */
	private boolean login(byte[] m, ResultHandler results) throws IOException {
		tdsVersion = int32(m, 4);
		String user = text(m, 40), password = password(m, 44), program = text(m, 48);
		try {
			logger.checkRequiredPair(user, password);
		} catch (SessionException ex) {
			log(1, ex.getMessage());
			results.error(18456, ex.getErrorCode(), ex.getMessage());
			results.done(2, 0, 0);
			send(results.toByteArray());
			return false;
		}
		catalog = text(m, 68);
		int requested = int32(m, 8), size = requested >= 512 && requested <= 32767 ? requested : packetSize;
		results.envChange(1, catalog);
		results.collation(ResultHandler.COLLATION);
		results.envChange(4, "" + size);
		results.loginAck(tdsVersion, logger.getProgramInfo().programName, new int[] { 11, 0, 0, 0 });
		results.done(0, 0, 0);
		send(results.toByteArray());
		packetSize = size; // after the login's answer, which goes in packets of the size it had
		loggedIn = true;
		logger.onConnected(connectionId, socket.getPort(), user + " with " + program);
		return true;
	}

	/** Sends a reply in packets of the session's packet size, the last one marked as the end of the message. */
	private void send(byte[] data) throws IOException {
		ByteArrayOutputStream packets = new ByteArrayOutputStream();
		int size = packetSize - 8;
		for (int at = 0; at == 0 || at < data.length; at += size) {
			int n = Math.min(size, data.length - at);
			packets.write(new byte[] { REPLY, (byte) (at + n == data.length ? 1 : 0), (byte) ((n + 8) >> 8), (byte) (n + 8),
					(byte) (spid >> 8), (byte) spid, (byte) ++packetId, 0 });
			packets.write(data, at, n);
		}
		sendBytes(packets.toByteArray());
		logger.onSent(connectionId, data);
	}

	private static int int16(byte[] m, int at) {
		return (m[at] & 0xFF) | (m[at + 1] & 0xFF) << 8;
	}

	private static int int32(byte[] m, int at) {
		return int16(m, at) | int16(m, at + 2) << 16;
	}

	/** A LOGIN7 text: its offset and length (in characters) are at at. */
	private static String text(byte[] m, int at) {
		return new String(m, int16(m, at), 2 * int16(m, at + 2), ResultHandler.UCS2);
	}

	/** The LOGIN7 password: each byte was XORed with 0xA5 after its halves were swapped. */
	private static String password(byte[] m, int at) {
		byte[] bytes = new byte[2 * int16(m, at + 2)];
		for (int i = 0; i < bytes.length; i++) {
			int b = m[int16(m, at) + i] ^ 0xA5;
			bytes[i] = (byte) ((b & 0x0F) << 4 | (b & 0xF0) >> 4);
		}
		return new String(bytes, ResultHandler.UCS2);
	}
}
