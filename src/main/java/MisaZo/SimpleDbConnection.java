/*
 * Connection subclass declaring fixed provider constants. Its constructors forward the connection
 * string, locale and optional logger to BaseConnection, and init does nothing.
 */
package MisaZo;

public class SimpleDbConnection extends BaseConnection {

	public static final String PRODUCT_NAME = "Amazon SimpleDB Data Provider";
	public static final int DEFAULT_VERSION = 8;
	public static final String URL_SCHEME = "jdbc";
	public static final boolean SUPPORTS_BATCH = false;
	public static final boolean SUPPORTS_SCROLL = false;

	public static void init() throws Exception {}

	public SimpleDbConnection() throws ConnectorException2 { super(); }

	public SimpleDbConnection(String connectionString, String localeString) throws ConnectorException2 {
		super(connectionString, localeString);
	}

	public SimpleDbConnection(String connectionString, String localeString, EventLogger logger) throws ConnectorException2 {
		super(connectionString, localeString, logger);
	}

	/**
	 * Each call returns a new SimpleDbRequestHandler built from the given context.
	 */
	public static RequestHandler createHandler(RequestContext inputs) {
		return new SimpleDbRequestHandler(inputs);
	}
}
