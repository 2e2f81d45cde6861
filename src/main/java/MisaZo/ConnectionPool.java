package MisaZo;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A session's connections to the driver, one per catalog and data source (the driver's connection string, its
 * defaults filled in by ConnectionStringBuilder), opened as the JDBC driver opens its connections.
 */
class ConnectionPool {
	private final Hashtable<String, MetaDataConnection> connections = new Hashtable<String, MetaDataConnection>();

	synchronized MetaDataConnection acquire(String catalog, String dataSource) throws ConnectorException2 {
		MetaDataConnection connection = connections.get(catalog + "\n" + dataSource);
		if (connection == null) {
			try {
				connection = new MetaDataConnection("Daemon");
				connection.url = dataSource;
				Hashtable<String, String> settings = PropertyParser.parse(ConnectionStringBuilder.buildConnectionString(dataSource));
				for (Enumeration<String> names = settings.keys(); names.hasMoreElements();) {
					String name = names.nextElement();
					connection.setConfig(name, settings.get(name).trim());
				}
				connection.open();
			} catch (ConnectorException2 ex) {
				throw ex;
			} catch (Exception ex) {
				throw new ConnectorException2("connection", ex.getMessage());
			}
			connections.put(catalog + "\n" + dataSource, connection);
		}
		return connection;
	}

	synchronized void releaseAll() {
		for (MetaDataConnection connection : connections.values()) {
			try {
				connection.close();
			} catch (java.sql.SQLException ex) {
				// the cache database's connection could not be closed: the others are released all the same
			}
		}
		connections.clear();
	}
}
