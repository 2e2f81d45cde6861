package MisaZo;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Where a connection logs: each message at or below the verbosity goes out as a time-stamped line.
 */
public class EventLogger {
	private final PrintStream out;
	private final int verbosity;

	public EventLogger(PrintStream out, int verbosity) {
		this.out = out;
		this.verbosity = verbosity;
	}

	public void log(String message, int level) {
		if (level <= verbosity) {
			out.println(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()) + " [" + level + "] " + message);
			out.flush();
		}
	}
}
