package MisaZo;

/**
 * The firewall an HTTP component connects through (HttpComponent.getProxy()):
 * its type (0 none, 1 tunnel (HTTP CONNECT), 2 SOCKS4, 3 SOCKS5), host, port,
 * user and password.
 */
public class ProxySettings {
	private int type;
	private String host = "";
	private int port;
	private String user = "";
	private String password = "";

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host == null ? "" : host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user == null ? "" : user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password == null ? "" : password;
	}
}
