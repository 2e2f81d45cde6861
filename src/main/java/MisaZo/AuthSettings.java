package MisaZo;

/**
 * The HTTP proxy a client sends through: host and port, the user and
 * password it signs in with, the authentication scheme (0 Basic, 1 Digest,
 * 2 proprietary, 3 none, 4 NTLM, 5 Negotiate) and when SSL goes through it
 * (0 automatic, 1 always, 2 never, 3 tunnel).
 */
public class AuthSettings {
	private String host = "";
	private int port = 80;
	private String user = "";
	private String password = "";
	private int scheme;
	private int realm;

	public AuthSettings() {
	}

	public AuthSettings(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public AuthSettings(String host, int port, String user, String password) {
		this(host, port);
		this.user = user;
		this.password = password;
	}

	public String getHost() { return host; }
	public void setHost(String host) { this.host = host; }
	public int getPort() { return port; }
	public void setPort(int port) { this.port = port; }
	public String getUser() { return user; }
	public void setUser(String user) { this.user = user; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public int getScheme() { return scheme; }
	public void setScheme(int scheme) { this.scheme = scheme; }
	public int getRealm() { return realm; }
	public void setRealm(int realm) { this.realm = realm; }
}
