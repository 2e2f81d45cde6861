package MisaZo;

/**
 * The base of a program's daemon: a subclass checks the licence in start and then calls
 * super.start, which runs only when the licence allows it. The daemon is a server that speaks
 * SQL Server's protocol (TDS) over the driver.
 */
public class BaseDaemon {
	protected boolean licensed = false;
	/** The command line's options: -port (1433 if not given), -user, -password, -connection. */
	protected CommandOptions options = new CommandOptions();

	/** Sets licensed when the type of licence that LicenseChecker found allows this daemon. */
	protected void validateLicense(String licenseType, String name) throws ConnectorException2 {
		licensed = licenseType != null && licenseType.length() > 0;
		if (!licensed) {
			throw new ConnectorException2("LicenseException", "The licence on this system does not allow " + name + " to run.");
		}
	}

	public void start(String serviceName) throws Exception {
		if (!licensed) {
			throw new ConnectorException2("LicenseException", serviceName + " is not licensed on this system.");
		}
		SslClientSession server = createServer(options, serviceName);
		server.openConnection();
		System.out.println(serviceName + " started on port " + server.getLocalPort() + ".");
	}

	/**
	 * The daemon's server: it listens on the port, takes logins with the user and password, and
	 * runs the sessions' SQL on the driver's connections, opened with the connection string's
	 * properties (as in a JDBC URL).
	 */
	static SslClientSession createServer(CommandOptions options, String name) throws Exception {
		SslClientSession server = new SslClientSession(new EventDispatcher(new EventLogger(System.out, 1)), null);
		server.config("ProgramName=" + name);
		server.config("LocalPort=" + (options.get("port").length() > 0 ? options.get("port") : "1433"));
		server.addRequiredPair(options.get("user"), options.get("password"));
		server.dataSource = options.get("connection");
		return server;
	}
}
