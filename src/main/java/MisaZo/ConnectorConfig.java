package MisaZo;

/** A configuration of connectors: the source that holds a connector class. */
public interface ConnectorConfig {
	Object getSource(String classPackageName) throws LockException;
}
