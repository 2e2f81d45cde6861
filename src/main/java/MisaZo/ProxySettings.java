package MisaZo;

/**
 * The firewall a client connects through: its type (0 none, 1 tunnel,
 * 2 SOCKS4, 3 SOCKS5), server, port, user and password.
 */
public class ProxySettings {
	private int type;
	private String server = "";
	private int port;
	private String user = "";
	private String password = "";

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getServer() { return server; }
	public void setServer(String server) { this.server = server; }
	public int getPort() { return port; }
	public void setPort(int port) { this.port = port; }
	public String getUser() { return user; }
	public void setUser(String user) { this.user = user; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
}
