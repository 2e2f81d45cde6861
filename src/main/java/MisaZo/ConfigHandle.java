package MisaZo;

/** A handle on a configuration (ConnectorXmlWriter); getConfig gives the configuration itself. */
public interface ConfigHandle {
	Object getConfig() throws LockException;
}
