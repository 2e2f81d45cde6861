package MisaZo;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a schema session's SQL batch: SHOW statements from the session's metadata, SET from its options, SELECT of a
 * global variable (@@SPID) from its variables, and any other statement on the driver, through the statements the
 * JDBC connection makes.
 */
class SchemaRequestHandler implements RequestHandler {
	private static final Pattern SHOW = Pattern.compile(
			"SHOW\\s+(FULL\\s+)?(TABLES|COLUMNS|FIELDS|INDEX|INDEXES|KEYS)(\\s+(FROM|IN)\\s+(\\S+))?", Pattern.CASE_INSENSITIVE);
	private static final Pattern SET = Pattern.compile("SET\\s+(\\w+)\\s+(\\w+)", Pattern.CASE_INSENSITIVE);
	private static final Pattern VARIABLE = Pattern.compile("SELECT\\s+(@@\\w+)", Pattern.CASE_INSENSITIVE);
	private static final String[] COLUMNS = { "FIELD", "TYPE", "NULL", "KEY", "DEFAULT", "EXTRA", "PRIVILEGES", "COMMENT", "COLUMNSIZE" };
	private static final String[] INDEX = { "TABLE", "NON_UNIQUE", "KEY_NAME", "SEQ_IN_INDEX", "COLUMN_NAME", "NULL", "INDEX_TYPE", "COMMENT", "INDEX_COMMENT" };
	private final SchemaSession session;

	SchemaRequestHandler(SchemaSession session) {
		this.session = session;
	}

	void execute(String sql, ResultHandler results) throws Exception {
		String text = sql.trim().replaceFirst(";$", "").trim();
		Matcher m;
		if ((m = SHOW.matcher(text)).matches()) {
			show(m.group(1) != null, m.group(2).toUpperCase(), m.group(5), results);
		} else if ((m = SET.matcher(text)).matches()) {
			results.done(0, session.options.setOption(m.group(1), m.group(2)), 0);
		} else if ((m = VARIABLE.matcher(text)).matches() && session.variables.value(m.group(1)) != null) {
			results.columns("");
			results.row(session.variables.value(m.group(1)));
			results.done(0x10, 0xC1, 1);
		} else {
			run(text, results);
		}
	}

	/** SHOW [FULL] TABLES (TABLE_NAME, with FULL TABLE_TYPE), SHOW COLUMNS FROM t, SHOW INDEX FROM t. */
	private void show(boolean full, String what, String table, ResultHandler results) throws Exception {
		String catalog = session.getCatalog(), dataSource = session.getDataSource();
		List<?> rows;
		String[] names;
		if (what.equals("TABLES")) {
			rows = full ? session.getTables(catalog, dataSource) : session.getTableList(catalog, dataSource, null);
			names = full ? new String[] { "TABLE_NAME", "TABLE_TYPE" } : new String[] { "TABLE_NAME" };
			for (Object row : rows) {
				((DataRow) row).setValue("TABLE_NAME", ((DataRow) row).getValue("name"));
			}
		} else {
			table = table == null ? "" : table.replaceAll("^[`\\[\"]|[`\\]\"]$", "");
			boolean columns = what.equals("COLUMNS") || what.equals("FIELDS");
			rows = columns ? session.getColumns(catalog, table, dataSource) : session.getIndexInfo(catalog, table, dataSource);
			names = columns ? COLUMNS : INDEX;
		}
		results.columns(names);
		for (Object row : rows) {
			Object[] values = new Object[names.length];
			for (int i = 0; i < names.length; i++) {
				values[i] = ((DataRow) row).getValue(names[i]);
			}
			results.row(values);
		}
		results.done(0x10, 0xC1, rows.size());
	}

	/** Runs sql on the driver: a query's rows, or the count of a statement's changes. */
	private void run(String sql, ResultHandler results) throws Exception {
		MetaDataConnection connection = session.openConnection(session.getCatalog(), session.getDataSource());
		Statement statement = ConnectionFactory.createStatement(ConnectionFactory.createConnection(connection));
		if (statement.execute(sql)) {
			ResultSet rs = statement.getResultSet();
			ResultSetMetaData md = rs.getMetaData();
			String[] names = new String[md.getColumnCount()];
			for (int i = 0; i < names.length; i++) {
				names[i] = md.getColumnLabel(i + 1);
			}
			results.columns(names);
			int count = 0;
			for (; rs.next(); count++) {
				Object[] values = new Object[names.length];
				for (int i = 0; i < names.length; i++) {
					values[i] = rs.getString(i + 1);
				}
				results.row(values);
			}
			results.done(0x10, 0xC1, count);
		} else {
			String verb = sql.split("\\s+")[0].toUpperCase();
			int command = verb.equals("INSERT") ? 0xC3 : verb.equals("DELETE") ? 0xC4 : 0xC5;
			results.done(0x10, command, statement.getUpdateCount());
		}
	}
}
