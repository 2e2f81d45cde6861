package MisaZo;

/**
 * Reads a daemon program's command line and starts the daemon.
 */
public class DaemonRunner {
	public static final String OPT_GET_NODE_ID = "getnodeid";
	public static final String OPT_VERSION = "version";
	public static final String OPT_INSTALL = "install";

	public static CommandOptions parseArgs(String[] args) throws ConnectorException2 {
		CommandOptions options = new CommandOptions();
		for (int i = 0; i < args.length; i++) {
			String name = args[i].replaceFirst("^(--|-|/)", "");
			if (name.equals(args[i]) || name.length() == 0) {
				throw new ConnectorException2("usage", "Unknown argument: " + args[i]
						+ ". Options: -" + OPT_VERSION + ", -" + OPT_GET_NODE_ID + ", -" + OPT_INSTALL
						+ ", or to start the daemon -port PORT -user USER -password PASSWORD -connection CONNECTIONSTRING.");
			}
			String value = "";
			if (i + 1 < args.length && !args[i + 1].matches("^(--|-|/).*")) {
				value = args[++i];
			}
			options.put(name, value);
		}
		return options;
	}

	/** Starts the daemon with the command line's options (-port, -user, -password, -connection). */
	public static void run(BaseDaemon daemon, CommandOptions options, String name) throws Exception {
		daemon.options = options;
		daemon.start(name);
	}
}
