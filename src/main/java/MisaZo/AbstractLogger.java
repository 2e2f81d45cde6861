package MisaZo;

abstract class AbstractLogger {
	/**
	 * Logging levels.
	 */

	public static final int LEVEL_NONE = 0;
	public static final int LEVEL_ERROR = 1;
	public static final int LEVEL_WARN = 2;
	public static final int LEVEL_INFO = 3;
	public static final int LEVEL_DEBUG = 4;

	private int level;

	/**
	 * Protected constructor
	 * 
	 * @param level
	 *            The log level filter. Only messages logged at this level or
	 *            a more severe (lower) one will be logged.
	 */
	protected AbstractLogger(int level) {
		this.level = level;
	}

	/**
	 * Returns the current log level filter.
	 * 
	 * @return The current log level filter.
	 */
	public int getLevel() {
		return this.level;
	}

	/**
	 * Sets the log level filter.
	 * 
	 * @param level
	 *            The new log level filter.
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Returns TRUE if the level provided is as severe as or more severe than
	 * (lower than or equal to) the log level filter for this logger.
	 * 
	 * @param level
	 *            Message level to check against the filter.
	 * @return TRUE if the level provided is lower than or equal to the log
	 *         level filter for this logger
	 */
	public boolean isEnabled(int level) {
		return level <= this.level;
	}

	/**
	 * Logs a general message. Does nothing in this base class.
	 * 
	 * @param message
	 *            The message to log.
	 * @param messageType
	 *            The type of message to log.
	 * @param level
	 *            The logging level.
	 */
	public void log(String message, String messageType, int level) {
	}

	public void flush() {
	}

	/**
	 * Higher-level format logging method for logging more complex messages
	 * adding in some additional detail info. If the level is higher (less severe) than the
	 * log's level filter property, then the message will be ignored.
	 * 
	 * @param messageType
	 *            The type of message to log.
	 * @param message
	 *            The message to log.
	 * @param method
	 *            The method to log as additional detail
	 * @param level
	 *            The logging level.
	 */
	public void logFormatted(String messageType, String message, String method,
			int level) {
		if (isEnabled(level)) {
			StringBuilder line = new StringBuilder();
			line.append("[").append(sourceName()).append("]");
			if (messageType != null)
				line.append("[").append(messageType).append("]");
			if (message != null)
				line.append(" ").append(message);
			if (method != null)
				line.append(" - ").append(method);
			emit(line.toString(), level);
		}
	}

	/**
	 * Higher-level log method for logging bytes as messages to the log. If the
	 * level is higher (less severe) than the log's level filter property, then the message
	 * will be ignored.
	 * 
	 * @param messageType
	 *            The type of message to log.
	 * @param message
	 *            The message to log.
	 * @param method
	 *            The method to log as additional detail
	 * @param bytes
	 *            The bytes to log.
	 * @param level
	 *            The logging level.
	 */
	public void logBytes(String messageType, String message, String method,
			byte[] bytes, int level) {
		if (isEnabled(level)) {
			StringBuilder line = new StringBuilder();
			line.append("[").append(sourceName()).append("]");
			if (messageType != null)
				line.append("[").append(messageType).append("]");
			if (message != null)
				line.append(" ").append(message);
			if (method != null)
				line.append(" - ").append(method);
			if (bytes == null) {
				line.append(" (N/A)");
			} else {
				StringBuilder bufBuilder = new StringBuilder();
				for (int i = 0; i < bytes.length; i++) {
					byte t = bytes[i];
					if (i > 0)
						bufBuilder.append(", ");
					bufBuilder.append(String.format("0x%x",
							new Object[] { Byte.valueOf(t) }));
				}
				line.append(" ").append(bufBuilder.toString());
			}
			emit(line.toString(), level);
		}
	}

	/**
	 * The logging method for writing lines of text to the log.
	 * 
	 * @param line
	 *            The line of text to write
	 */
	protected abstract void writeLine(String line);

	/**
	 * The logging method for writing error lines of text to the log.
	 * 
	 * @param line
	 *            The line of text to write
	 */
	protected abstract void writeError(String line);

	/**
	 * Writes the line if the level passes the log's level filter.
	 * 
	 * @param line
	 *            The line to write.
	 * @param level
	 *            The priority level of the message being logged.
	 */
	private void emit(String line, int level) {
		if (isEnabled(level)) {
			writeLine(line);
		}
	}

	/**
	 * Writes the line as an error if the level passes the log's level filter.
	 * 
	 * @param line
	 *            The line to write.
	 * @param level
	 *            The priority level of the message being logged.
	 */
	private void emitError(String line, int level) {
		if (isEnabled(level)) {
			writeError(line);
		}
	}

	private String sourceName() {
		return Environment.getInstance().getName();
	}
}
