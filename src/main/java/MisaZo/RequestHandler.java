package MisaZo;

/**
 * A handler that serves requests: a provider's handler (SimpleDbConnection.createHandler) or a script element's.
 */
public interface RequestHandler {
	/** Runs the element in a script's request; a provider's handler and rsb:literal have nothing to run. */
	default void service(ScriptRequest request) throws ConnectorException2 {
	}
}
