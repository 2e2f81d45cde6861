package MisaZo;

import java.util.List;

/**
 * The base of the table operations the SQL engine runs on SimpleDB (PagedQueryAction,
 * UpdateRowCommand, SimpleDbDeleteRow): each runs a SimpleDB operation with the
 * connection's inputs and its own parameters, and takes that operation's rows.
 */
public abstract class SimpleDbOperation implements Connector, RowListener {
	/** The store the table operation runs with; its output rows are the table operation's. */
	protected ConfigStore store;
	/** The inputs of the SimpleDB operation to run: the connection's, then those the table operation sets. */
	protected DataRow parameters;
	/** The rows pushed so far. */
	protected List<DataRow> rows;
	/** The "_connection" row. */
	protected DataRow connection;

	protected void initialize(ConfigStore store) {
		this.store = store;
		rows = store.getRows();
		connection = ((LanguageService) store.getService("language.service")).getRow("_connection");
		parameters = new DataRow();
		for (String name : connection.getNames()) {
			for (int i = 0; i < connection.count(name); i++) {
				parameters.set(name + "#", connection.getAt(name, i));
			}
		}
	}
}
