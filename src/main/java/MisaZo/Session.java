package MisaZo;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The cache of a SELECT's table (AutoCache, Offline) in the cache database: a JDBC URL that
 * CacheConnection (else CacheLocation) gives, opened once per connection with the driver class
 * CacheDriver names. With AutoCache the rows a SELECT returns are kept in the table of the same
 * name; Offline answers the SELECT from that table without reaching SimpleDB.
 */
class Session {
	/** The statement's columns in the driver's metadata, in the order of its result. */
	ColumnLoader columnLoader;
	private final MetaDataConnection connection;
	private final SelectStatement select;
	private final boolean offline;
	private final SqlDialect dialect;

	private Session(MetaDataConnection connection, SelectStatement select, boolean offline) throws Exception {
		this.connection = connection;
		this.select = select;
		this.offline = offline;
		if (connection.cacheConnection == null) {
			String url = setting("CacheConnection").length() > 0 ? setting("CacheConnection") : setting("CacheLocation");
			if (url.length() == 0) {
				throw new ConnectorException2("Cache", "AutoCache and Offline need the JDBC URL of the cache database in CacheConnection (or CacheLocation).");
			}
			if (setting("CacheDriver").length() > 0) {
				Class.forName(setting("CacheDriver"));
			}
			connection.cacheConnection = DriverManager.getConnection(url);
		}
		dialect = new SqlDialect(this, connection.cacheConnection);
	}

	/** The cache of a SELECT, or null when the connection neither caches (AutoCache) nor is Offline. */
	static Session open(MetaDataConnection connection, SelectStatement select) throws Exception {
		boolean offline = "true".equalsIgnoreCase(connection.getConfig("Offline"));
		if (!offline && !"true".equalsIgnoreCase(connection.getConfig("AutoCache"))) {
			return null;
		}
		return new Session(connection, select, offline);
	}

	private String setting(String name) {
		String value = connection.getConfig(name);
		return value == null ? "" : value.trim();
	}

	SqlDialect getDialect() {
		return dialect;
	}

	/** The session's options: a text longer than its cache column is cut to the column's size. */
	Session getOptions() {
		return this;
	}

	boolean isTruncationEnabled() {
		return true;
	}

	String getTableName() {
		return select.tableName;
	}

	void log(String message, int level) {
		connection.log(message, level);
	}

	/** Whether the result's column (from 1) is a key of the table. */
	boolean isKey(int column) {
		return columnLoader.getColumns().get(column - 1).isKey();
	}

	/** Offline: answers the SELECT from the cache table, its parameters bound to values; false when the connection is not Offline. */
	boolean answer(List<Object> values, List<String> columns, List<Object[]> rows) throws Exception {
		if (!offline) {
			return false;
		}
		// the statement's parameters (@p1, ...) become ?s; quoted text stays as it is
		Matcher m = Pattern.compile("'(?:[^']|'')*'|@p(\\d+)").matcher(select.toSql(dialect));
		StringBuffer sql = new StringBuffer();
		List<Object> bound = new ArrayList<Object>();
		while (m.find()) {
			if (m.group(1) != null) {
				bound.add(values.get(Integer.parseInt(m.group(1)) - 1));
			}
			m.appendReplacement(sql, m.group(1) != null ? "?" : Matcher.quoteReplacement(m.group()));
		}
		m.appendTail(sql);
		PreparedStatement statement = dialect.prepareStatement(sql.toString(), true);
		try {
			for (int i = 0; i < bound.size(); i++) {
				statement.setObject(i + 1, bound.get(i));
			}
			ResultSet resultSet = statement.executeQuery();
			for (int i = 1; i <= ResultSetHelper.getColumnCount(resultSet); i++) {
				columns.add(ResultSetHelper.getColumnName(resultSet, i));
			}
			while (resultSet.next()) {
				Object[] row = new Object[columns.size()];
				for (int i = 0; i < row.length; i++) {
					row[i] = ResultSetHelper.getValue(resultSet, i + 1);
				}
				rows.add(row);
			}
		} finally {
			statement.close();
		}
		return true;
	}

	/**
	 * AutoCache: keeps the rows the SELECT returned in the cache table (metadata: the columns of its table that the
	 * SELECT read); a row whose keys find a cached row updates it, another is inserted.
	 */
	void store(List<Object[]> rows, List<DataRow> metadata) throws Exception {
		boolean keepMetadata = "true".equalsIgnoreCase(setting("CacheMetadata"));
		columnLoader = new ColumnLoader(new QueryContext(select, metadata, keepMetadata), connection);
		String[] names = new String[columnLoader.getColumns().size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = columnLoader.getColumns().get(i).getName();
		}
		int[] types = new int[names.length];
		Arrays.fill(types, Types.VARCHAR);
		ResultSet resultSet = new BaseResultSet(null, names, types, rows);
		StatementCache cache = new StatementCache(this);
		try {
			while (resultSet.next()) {
				PreparedStatement find = cache.prepareSelect(resultSet);
				if (find == null) {
					return; // the result has no key column: its rows cannot be matched to cached ones
				}
				bind(find, cache);
				ResultSet found = find.executeQuery();
				boolean exists = found.next();
				found.close();
				PreparedStatement write = exists ? cache.prepareUpdate(resultSet) : cache.prepareInsert(resultSet);
				if (!exists || !cache.isFallback()) {
					bind(write, cache);
					write.executeUpdate();
				}
			}
		} finally {
			cache.closeStatements();
		}
	}

	/** Removes the cached rows of the items a DELETE removed (ids) from the cache table. */
	void delete(List<String> ids) throws Exception {
		columnLoader = new ColumnLoader(new QueryContext(select, null, false), connection);
		List<Object[]> rows = new ArrayList<Object[]>();
		for (String id : ids) {
			rows.add(new Object[] { id });
		}
		ResultSet resultSet = new BaseResultSet(null, new String[] { "ID" }, new int[] { Types.VARCHAR }, rows);
		StatementCache cache = new StatementCache(this);
		try {
			while (resultSet.next()) {
				PreparedStatement delete = cache.prepareDelete(resultSet);
				bind(delete, cache);
				delete.executeUpdate();
			}
		} finally {
			cache.closeStatements();
		}
	}

	private static void bind(PreparedStatement statement, StatementCache cache) throws SQLException {
		List<ColumnValue> values = cache.getValues();
		for (int i = 0; i < values.size(); i++) {
			values.get(i).bind(statement, i + 1);
		}
	}
}
