package MisaZo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * The SQL of the cache database: its JDBC connection, its quoting of names, and a session's cache
 * table, kept with the session's columns (text columns of the size the driver's metadata gives).
 */
class SqlDialect extends SqlWriter {
	private final Session session;
	private final Connection connection;
	private final String quote;

	SqlDialect(Session session, Connection connection) throws SQLException {
		this.session = session;
		this.connection = connection;
		String quote = connection.getMetaData().getIdentifierQuoteString();
		this.quote = quote == null ? "" : quote.trim();
	}

	/** The dialect's settings: a text is checked against the size of its column. */
	SqlDialect getSettings() {
		return this;
	}

	boolean isLengthCheckEnabled() {
		return true;
	}

	@Override
	public String quoteIdentifier(String name) {
		return quote + name.replace(quote, quote + quote) + quote;
	}

	/** Prepares sql on the cache database, logging it when log is set. */
	PreparedStatement prepareStatement(String sql, boolean log) throws SQLException {
		if (log) {
			session.log("Cache: [" + sql + "]", 3);
		}
		return connection.prepareStatement(sql);
	}

	/** Makes the session's cache table hold the session's columns: creates it with its keys, or adds the columns it lacks. */
	void refresh() throws SQLException {
		Set<String> existing = new HashSet<String>();
		ResultSet columns = connection.getMetaData().getColumns(null, null, session.getTableName(), null);
		while (columns.next()) {
			existing.add(columns.getString("COLUMN_NAME"));
		}
		columns.close();
		boolean create = existing.isEmpty();
		String table = quoteIdentifier(session.getTableName());
		StringBuilder definitions = new StringBuilder();
		StringBuilder keys = new StringBuilder();
		for (ColumnRef column : session.columnLoader.getColumns()) {
			String definition = quoteIdentifier(column.getName()) + " VARCHAR(" + column.row.get("ColumnSize") + ")";
			if (!existing.add(column.getName())) {
				continue;
			} else if (!create) {
				execute("ALTER TABLE " + table + " ADD " + definition);
			}
			definitions.append(definitions.length() > 0 ? ", " : "").append(definition);
			if (column.isKey()) {
				keys.append(keys.length() > 0 ? ", " : "").append(quoteIdentifier(column.getName()));
			}
		}
		if (create) {
			execute("CREATE TABLE " + table + " (" + definitions + (keys.length() > 0 ? ", PRIMARY KEY (" + keys + ")" : "") + ")");
		}
	}

	private void execute(String sql) throws SQLException {
		PreparedStatement statement = prepareStatement(sql, true);
		try {
			statement.execute();
		} finally {
			statement.close();
		}
	}
}
