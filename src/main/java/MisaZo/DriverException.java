package MisaZo;

import java.sql.SQLException;

/**
 * An error the JDBC driver reports to its caller.
 */
public class DriverException extends SQLException {
	public DriverException(String message) {
		super(message);
	}

	public DriverException(String message, Throwable cause) {
		super(message, cause);
	}
}
