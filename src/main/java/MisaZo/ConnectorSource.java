package MisaZo;

/** A source of connectors: the description of a connector class. */
public interface ConnectorSource {
	ConnectorInfo getInfo(String classPackageName) throws LockException;
}
