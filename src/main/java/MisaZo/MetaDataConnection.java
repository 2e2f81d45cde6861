package MisaZo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The engine's connection: the connection's settings (names in any case), its log, and the
 * provider's request handler that reads its tables and columns and runs its statements.
 */
public class MetaDataConnection {
	public String url;
	public boolean active = false;
	private final String name;
	private final Map<String, String> config = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	private SimpleDbRequestHandler handler;
	EventLogger logger;
	/** The cache database (AutoCache, Offline), opened by the first statement that uses it. */
	java.sql.Connection cacheConnection;

	public MetaDataConnection(String name) {
		this.name = name;
	}

	public void setConfig(String key, String value) {
		config.put(key, value);
	}

	public String getConfig(String key) {
		return config.get(key);
	}

	private String setting(String key) {
		String value = config.get(key);
		return value == null ? "" : value.trim();
	}

	/** Starts the log the settings ask for and creates the provider's handler. */
	public void open() throws Exception {
		if (logger == null && setting("Logfile").length() > 0) {
			// MaxLogFileSize (bytes) rolls a Logfile named with ?s (log??.txt) into log00.txt, log01.txt, ...
			OutputStream out = setting("MaxLogFileSize").matches("\\d{1,18}")
					? new RollingFileOutputStream(setting("Logfile"), Long.parseLong(setting("MaxLogFileSize")), true)
					: new FileOutputStream(setting("Logfile"), true);
			logger = new EventLogger(new PrintStream(out, true, "UTF-8"),
					setting("Verbosity").matches("\\d+") ? Integer.parseInt(setting("Verbosity")) : 1);
		}
		handler = (SimpleDbRequestHandler) SimpleDbConnection.createHandler(new RequestContext(config));
		active = true;
		log(name + " connection opened: " + String.valueOf(url).replaceAll("(?i)(SecretKey\\s*=\\s*)('[^']*'|\"[^\"]*\"|[^;]*)", "$1****"), 2);
	}

	/** Ends the connection, closing the cache database's connection a SELECT opened (Session), if any. */
	public void close() throws java.sql.SQLException {
		active = false;
		if (cacheConnection != null) {
			cacheConnection.close();
			cacheConnection = null;
		}
	}

	public void log(String message, int level) {
		if (logger != null) {
			logger.log(message, level);
		}
	}

	public String getCatalog() {
		return "CData";
	}

	public String getSchemaName() {
		return "SimpleDB";
	}

	/** The tables (name, type), narrowed to those the Tables setting lists when it is set; type null for all types. */
	public List<DataRow> getTables(String type) throws ConnectorException2 {
		String only = "," + setting("Tables").replace(" ", "").toLowerCase() + ",";
		List<DataRow> tables = new ArrayList<DataRow>();
		for (DataRow t : handler.getTables()) {
			if ((only.equals(",,") || only.contains("," + t.get("name").toLowerCase() + ","))
					&& (type == null || type.equalsIgnoreCase(t.get("type")))) {
				tables.add(t);
			}
		}
		return tables;
	}

	/** The tables named name (any case), or all when name is null. */
	public List<DataRow> listTables(String name) throws ConnectorException2 {
		List<DataRow> tables = new ArrayList<DataRow>();
		for (DataRow t : getTables(null)) {
			if (name == null || name.equalsIgnoreCase(t.get("name"))) {
				tables.add(t);
			}
		}
		return tables;
	}

	/** The columns of a table, one row each (ColumnName, DataType, ColumnSize, IsNullable, IsKey, IsUnique, TableName). */
	public List<DataRow> getColumns(String table) throws ConnectorException2 {
		return handler.getColumns(table);
	}

	public List<DataRow> getSchema(String table, SchemaSource.Kind kind) throws ConnectorException2 {
		return getColumns(table);
	}

	/**
	 * Runs a statement with the values of its ? parameters. A SELECT or a call of an operation
	 * ({call name(...)}, EXEC name ...) gives its column names and rows and returns -1; INSERT, UPDATE and DELETE return the count of items they changed.
	 */
	public int execute(String sql, List<Object> values, List<String> columns, List<Object[]> rows) throws Exception {
		log("Execute: [" + sql + "]", 3);
		ProcedureCall call = ProcedureCall.parse(sql, values);
		if (call != null) {
			call.run(handler.connectionInputs(), setting("Location").isEmpty() ? null : new File(setting("Location")), columns, rows);
			return -1;
		}
		SAAgent agent = SAAgent.parse(sql, true);
		List<QueryParameter> parameters = new ArrayList<QueryParameter>();
		for (int i = 0; i < values.size(); i++) {
			parameters.add(new QueryParameter("@p" + (i + 1), values.get(i), "string"));
		}
		if (agent.getSelect() != null) {
			Session cache = Session.open(this, agent.getSelect());
			if (cache == null || !cache.answer(values, columns, rows)) {
				List<DataRow> metadata = select(agent, parameters, columns, rows);
				if (cache != null) {
					cache.store(rows, metadata);
				}
			}
			return -1;
		}
		if ("true".equalsIgnoreCase(setting("Readonly"))) {
			throw new ConnectorException2("Readonly", "The connection is read-only (Readonly=true): only SELECT statements are allowed.");
		}
		InsertStatement insert = agent.getInsert() != null ? agent.getInsert() : agent.getUpsert();
		if (insert != null && insert.getSourceSelect() == null) {
			DataRow item = values(insert.columns, parameters, false);
			if (ConnectorUtils.isEmpty(item.get("ID"))) {
				throw new ConnectorException2("SimpleDB Exception", "An INSERT must give the ID (the item name) of the new item.");
			}
			handler.update(insert.tableName, item);
			return 1;
		}
		SqlStatement statement = agent.getUpdate() != null ? agent.getUpdate() : agent.getDelete();
		if (statement == null) {
			throw new ConnectorException2("SqlNotSupported", "Only SELECT, INSERT, UPDATE and DELETE statements are supported: " + sql);
		}
		DataRow set = values(statement.columns, parameters, true);
		List<String> ids = itemIds(statement, parameters);
		for (String id : ids) {
			if (agent.getDelete() != null) {
				handler.delete(statement.tableName, id);
			} else {
				set.set("ID", id);
				handler.update(statement.tableName, set);
			}
		}
		Session cache = agent.getDelete() == null ? null : Session.open(this, idQuery(statement.tableName).getSelect());
		if (cache != null) {
			cache.delete(ids);
		}
		return ids.size();
	}

	/** The values of an INSERT's or UPDATE's columns; SimpleDB has no NULL: an INSERT leaves the attribute out. */
	private static DataRow values(List<QueryColumn> columns, List<QueryParameter> parameters, boolean update) throws ConnectorException2 {
		DataRow values = new DataRow();
		for (QueryColumn column : columns) {
			String value = value(column.value, parameters);
			if (value == null && update) {
				throw new ConnectorException2("SimpleDB Exception", "SimpleDB has no NULL: " + column.name + " cannot be set to NULL.");
			} else if (value != null) {
				values.set(column.name.equalsIgnoreCase("ID") ? "ID" : column.name, value);
			}
		}
		return values;
	}

	/** The text of a literal or parameter token; null for NULL. */
	static String value(Token token, List<QueryParameter> parameters) {
		Object value = token.getValue();
		if (token.isVariable()) {
			QueryParameter parameter = QueryParameters.find(parameters, token.text);
			value = parameter == null ? null : parameter.value;
		}
		return value == null ? null : value.toString();
	}

	/** SELECT ID FROM table. */
	private static SAAgent idQuery(String table) throws Exception {
		return SAAgent.parse("SELECT ID FROM `" + table.replace("`", "``") + "`", true);
	}

	/** The item ids an UPDATE or DELETE works on: those its WHERE selects. */
	private List<String> itemIds(SqlStatement statement, List<QueryParameter> parameters) throws Exception {
		SAAgent query = idQuery(statement.tableName);
		query.getSelect().criteria = statement.criteria;
		List<String> columns = new ArrayList<String>();
		List<Object[]> rows = new ArrayList<Object[]>();
		select(query, parameters, columns, rows);
		List<String> ids = new ArrayList<String>();
		for (Object[] row : rows) {
			ids.add((String) row[0]);
		}
		return ids;
	}

	/**
	 * Runs a SELECT: SimpleDB gives the items of the select expression (or the one item whose
	 * ID the WHERE names); OFFSET, LIMIT past it, constant and computed columns are done here.
	 * Gives the table's columns it read.
	 */
	private List<DataRow> select(SAAgent agent, List<QueryParameter> parameters, List<String> columns, List<Object[]> rows) throws Exception {
		SelectStatement select = agent.getSelect();
		List<DataRow> metadata = getColumns(select.tableName);
		QueryRequest request = new QueryRequest(agent, parameters);
		request.providedMetadata = metadata;
		String id = null;
		if (select.criteria instanceof ConditionCriteria) {
			ConditionCriteria condition = (ConditionCriteria) select.criteria;
			if (condition.operand.text.equalsIgnoreCase("ID") && condition.operator.equals("=")) {
				id = value(condition.value, parameters);
			}
		}
		int offset = Math.max(select.offset, 0);
		List<DataRow> items = handler.select(select.tableName, new ProcessorFactory().create().getValue("AmazonQuery", request), id,
				select.limit < 0 ? 0 : select.limit + offset);
		items = items.subList(Math.min(offset, items.size()), select.limit < 0 ? items.size() : Math.min(items.size(), offset + select.limit));

		List<QueryColumn> selected = new ArrayList<QueryColumn>();
		for (QueryColumn column : select.columns) {
			if (column.name.equals("*")) {
				for (DataRow c : metadata) {
					selected.add(new QueryColumn(c.get("ColumnName")));
				}
			} else {
				selected.add(column);
			}
		}
		for (QueryColumn column : selected) {
			columns.add(ConnectorUtils.isEmpty(column.alias) ? column.name : column.alias);
		}
		ExpressionParser parser = new ExpressionParser(parameters);
		for (DataRow item : items) {
			Object[] row = new Object[selected.size()];
			for (int i = 0; i < row.length; i++) {
				row[i] = parser.evaluate(selected.get(i), item);
			}
			rows.add(row);
		}
		return metadata;
	}

	/** The formula of a column a statement computes with a function call; null for another column. */
	public FormulaInfo getFormula(QueryColumn column) {
		return column instanceof FunctionColumn ? new FormulaInfo((FunctionColumn) column) : null;
	}
}
