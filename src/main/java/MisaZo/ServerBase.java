package MisaZo;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * SocketServer's base: the listening socket and its accept thread, and the settings the server hands each
 * connection it accepts. Where the code does not show what a setting is, it keeps its short name and is handed on
 * as it is.
 */
abstract class ServerBase {
	/** The session id connections start with: none. */
	static final byte[] NO_SESSION_ID = new byte[0];
	/** The lock of the server's connection table. */
	protected final Object connectionsLock = new Object();
	/** Flags SocketServer's constructor sets (e, f) and sets for a delegate (as); nothing reads them. */
	protected boolean e, f, as;
	/** The secure-close flag (setSecureClose). */
	protected boolean secureCloseOn;
	/** Set once SSL is prepared for the listener (prepareSsl). */
	protected boolean sslPrepared;
	/** Whether the connections' threads are daemon threads. */
	protected boolean daemonThreads;
	/** How SSL starts on a connection (getSslStartMode): 0 automatic, 1 implicit, 2 explicit, 3 none. */
	protected int sslStartMode = 3;
	private int localPort;
	private ServerSocket listener;
	private int lingerTime, inBufferSize, outBufferSize;
	private String sslProvider = "", sslEnabledCipherSuites = "";
	private int sslCipherStrength, sslEnabledProtocols, sslSecurityFlags;
	private boolean sslClientMode, keepAlive, linger;
	private Object cx, cz, bE, cC, aO, aP, at, au, bU, cc, bI, bM, bJ;

	ServerBase(Object owner, Object secondOwner) {
	}

	/** Accepts s when it returns true; else s is closed. */
	protected abstract boolean acceptConnection(Socket s) throws HttpException;

	protected boolean canAcceptConnection() {
		return true;
	}

	public abstract void setEnabled(boolean enabled);

	public abstract boolean isEnabled();

	public abstract void log(int logLevel, String message);

	/** Reads ("Name") or sets ("Name=value") a setting; gives the value read, else "". */
	public String config(String line) throws HttpException {
		return configure(new ConfigLine(line));
	}

	protected String configure(ConfigLine prop) throws HttpException {
		if (prop.matchesName("LocalPort")) {
			if (prop.isValueless()) {
				return "" + getLocalPort();
			}
			localPort = prop.getInt();
		}
		return "";
	}

	/** The port the server listens on (the one the system gave it when LocalPort is 0). */
	public int getLocalPort() {
		synchronized (connectionsLock) {
			return listener != null ? listener.getLocalPort() : localPort;
		}
	}

	/** Starts listening on LocalPort, each connection accepted on a thread of its own, or stops listening. */
	public void setSecureMode(boolean listening) throws HttpException {
		synchronized (connectionsLock) {
			try {
				if (listening && listener == null) {
					final ServerSocket socket = listener = new ServerSocket(localPort);
					new Thread(new Runnable() {
						public void run() {
							acceptAll(socket);
						}
					}, "listener " + socket.getLocalPort()).start();
				} else if (!listening && listener != null) {
					listener.close();
					listener = null;
				}
			} catch (IOException ex) {
				throw new HttpException(3, "Cannot listen on port " + localPort + ": " + ex.getMessage());
			}
		}
	}

	private void acceptAll(ServerSocket socket) {
		while (!socket.isClosed()) {
			try {
				Socket s = socket.accept();
				synchronized (connectionsLock) { // not once setSecureMode(false) has closed the listener
					if (socket.isClosed() || !canAcceptConnection() || !acceptConnection(s)) {
						s.close();
					}
				}
			} catch (Exception ex) {
				if (!socket.isClosed()) {
					log(1, "Accept failed: " + ex.getMessage());
				}
			}
		}
	}

	public void setSecureClose(boolean secureClose) {
		secureCloseOn = secureClose;
	}

	/**
	 * Prepares SSL before listening: no certificate is set, so there is none to load; sessions whose protocol
	 * starts SSL themselves (TDS) answer that it is not supported.
	 */
	protected void prepareSsl() {
		sslPrepared = true;
	}

	protected int getSslStartMode() {
		return sslStartMode;
	}

	/** Waits a moment for the connections' threads (closeAll polls with it). */
	protected void waitBriefly() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}

	/** The linger time and the receive and send buffer sizes handed to connections. */
	protected void setLingerTime(int lingerTime) {
		this.lingerTime = lingerTime;
	}

	protected void setInBufferSize(int inBufferSize) {
		this.inBufferSize = inBufferSize;
	}

	protected void setOutBufferSize(int outBufferSize) {
		this.outBufferSize = outBufferSize;
	}

	protected int getLingerTime() {
		return lingerTime;
	}

	protected int getInBufferSize() {
		return inBufferSize;
	}

	protected int getOutBufferSize() {
		return outBufferSize;
	}

	/** Settings handed to connections that the code neither names nor sets: they stay null. */
	protected Object cx() { return cx; }
	protected Object cz() { return cz; }
	protected Object bE() { return bE; }
	protected Object cC() { return cC; }
	protected Object aO() { return aO; }
	protected Object aP() { return aP; }
	protected Object at() { return at; }
	protected Object au() { return au; }
	protected Object bU() { return bU; }
	protected Object cc() { return cc; }
	protected Object bI() { return bI; }
	protected Object bM() { return bM; }
	protected Object bJ() { return bJ; }

	public String getSslProvider() {
		return sslProvider;
	}

	public void setSslProvider(String sslProvider) {
		this.sslProvider = sslProvider;
	}

	public int getSslCipherStrength() {
		return sslCipherStrength;
	}

	public void setSslCipherStrength(int sslCipherStrength) {
		this.sslCipherStrength = sslCipherStrength;
	}

	public int getSslEnabledProtocols() {
		return sslEnabledProtocols;
	}

	public void setSslEnabledProtocols(int sslEnabledProtocols) {
		this.sslEnabledProtocols = sslEnabledProtocols;
	}

	public String getSslEnabledCipherSuites() {
		return sslEnabledCipherSuites;
	}

	public void setSslEnabledCipherSuites(String sslEnabledCipherSuites) {
		this.sslEnabledCipherSuites = sslEnabledCipherSuites;
	}

	public int getSslSecurityFlags() {
		return sslSecurityFlags;
	}

	public void setSslSecurityFlags(int sslSecurityFlags) {
		this.sslSecurityFlags = sslSecurityFlags;
	}

	public boolean isSslClientMode() {
		return sslClientMode;
	}

	public void setSslClientMode(boolean sslClientMode) {
		this.sslClientMode = sslClientMode;
	}

	public boolean isKeepAlive() {
		return keepAlive;
	}

	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}

	public boolean isLinger() {
		return linger;
	}

	public void setLinger(boolean linger) {
		this.linger = linger;
	}
}
