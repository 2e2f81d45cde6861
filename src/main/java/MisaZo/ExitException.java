package MisaZo;

/** Ends a script's run where it stands, quietly (rsb:script catches it). */
public class ExitException extends ConnectorException2 {

	public ExitException(SourceLocation location) {
		super("rsb:exit", "The script exited.", location == null ? null : "At " + location + ".");
	}
}
