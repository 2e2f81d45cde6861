package MisaZo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SimpleDB provider's request handler: reads the domains (tables) and their attributes
 * (columns), and runs the table operations of the SQL engine, each with the connection's
 * settings as the operations' inputs.
 */
public class SimpleDbRequestHandler implements RequestHandler {
	/** The name of the service under which the table operations find this handler. */
	static final String CONNECTION_SERVICE = "simpledb.connection";
	/** How many items are read to find a domain's attributes. */
	private static final int COLUMN_SAMPLE = 100;
	private final RequestContext context;

	public SimpleDbRequestHandler(RequestContext context) {
		this.context = context;
	}

	/**
	 * The connection's settings as operation inputs: the keys, the timeout, the proxy,
	 * firewall and server certificate, and as internalconfig# the Region and then each Name=Value line of Other.
	 */
	DataRow connectionInputs() {
		String[][] inputs = { { "accesskey", "AccessKey" }, { "secretkey", "SecretKey" }, { "timeout", "Timeout" },
				{ "proxy_server", "ProxyServer" }, { "proxy_port", "ProxyPort" }, { "proxy_user", "ProxyUser" },
				{ "proxy_password", "ProxyPassword" }, { "firewall_server", "FirewallServer" }, { "firewall_port", "FirewallPort" },
				{ "firewall_user", "FirewallUser" }, { "firewall_password", "FirewallPassword" }, { "firewall_type", "FirewallType" },
				{ "proxy_authscheme", "ProxyAuthScheme" }, { "proxy_ssltype", "ProxySSLType" }, { "proxy_auto", "ProxyAutoDetect" },
				{ "sslservercert", "SSLCert" } };
		DataRow row = new DataRow();
		for (String[] input : inputs) {
			row.set(input[0], context.getSetting(input[1]));
		}
		if (!ConnectorUtils.isEmpty(context.getSetting("Region"))) {
			row.set("internalconfig#", "Region=" + context.getSetting("Region").trim());
		}
		for (String line : context.getSetting("Other").split("[\r\n;]+")) {
			if (line.trim().length() > 0) {
				row.set("internalconfig#", line.trim());
			}
		}
		return row;
	}

	/** A store for a table operation: its inputs, and the _query and _connection rows. */
	private ConfigStore tableStore(DataRow query, DataRow inputs) {
		DataRow connection = connectionInputs();
		connection.set("connectionobject", CONNECTION_SERVICE);
		LanguageService language = new LanguageService();
		language.setRow("_query", query);
		language.setRow("_connection", connection);
		ConfigStore store = new ConfigStore(inputs);
		store.setService("language.service", language);
		store.setService(CONNECTION_SERVICE, this);
		return store;
	}

	/** The domains, one row each: name, and type TABLE. */
	public List<DataRow> getTables() throws ConnectorException2 {
		List<DataRow> tables = new ArrayList<DataRow>();
		String token = "";
		do {
			ConfigStore store = new ConfigStore(connectionInputs());
			store.getInputs().set("nexttoken", token);
			new DomainListFunction().execute(store);
			token = "";
			for (DataRow domain : store.getRows()) {
				DataRow table = new DataRow();
				table.set("name", domain.get("domain"));
				table.set("type", "TABLE");
				tables.add(table);
				token = domain.get("nexttoken");
			}
		} while (!ConnectorUtils.isEmpty(token));
		return tables;
	}

	/**
	 * The columns of a domain: ID, the item name (the key), then the attribute names found in
	 * its first items. Each row has ColumnName, InternalName (the attribute), DataType,
	 * SystemDataType, ColumnSize, IsNullable, IsKey, IsUnique and TableName.
	 */
	public List<DataRow> getColumns(String table) throws ConnectorException2 {
		ConfigStore store = new ConfigStore(connectionInputs());
		store.getInputs().set("query", "select * from `" + table.replace("`", "``") + "` limit " + COLUMN_SAMPLE);
		new SimpleDbSelect().execute(store);
		Map<String, String> attributes = new LinkedHashMap<String, String>();
		for (DataRow item : store.getRows()) {
			for (String name : item.matching("map:*")) {
				if (!name.equals("map:id") && !attributes.containsKey(item.get(name).toLowerCase())) {
					attributes.put(item.get(name).toLowerCase(), item.get(name));
				}
			}
		}
		attributes.remove("id");
		List<DataRow> columns = new ArrayList<DataRow>();
		columns.add(column(table, "ID", "", true));
		for (String attribute : attributes.values()) {
			columns.add(column(table, attribute, attribute, false));
		}
		return columns;
	}

	private static DataRow column(String table, String name, String internalName, boolean key) {
		DataRow column = new DataRow();
		column.set("ColumnName", name);
		column.set("InternalName", internalName);
		column.set("DataType", "string");
		column.set("SystemDataType", "string");
		column.set("ColumnSize", "1024");
		column.set("IsNullable", key ? "false" : "true");
		column.set("IsKey", key ? "true" : "false");
		column.set("IsUnique", key ? "true" : "false");
		column.set("TableName", table);
		return column;
	}

	/**
	 * The items of a SELECT through PagedQueryAction: the item id when one is given, else
	 * the items of the select expression, page after page, up to limit items (0: all).
	 */
	public List<DataRow> select(String table, String amazonQuery, String id, int limit) throws ConnectorException2 {
		DataRow query = new DataRow();
		query.set("table", table);
		query.set("amazonquery", amazonQuery);
		if (limit > 0) {
			query.set("limit", String.valueOf(limit));
		}
		DataRow inputs = new DataRow();
		if (id != null) {
			inputs.set("id", id);
		}
		ConfigStore store = tableStore(query, inputs);
		PagedQueryAction action = new PagedQueryAction();
		List<DataRow> items = new ArrayList<DataRow>();
		String next;
		do {
			action.execute(store);
			items.addAll(store.getRows());
			next = store.getRows().isEmpty() ? "" : store.getRows().get(store.getRows().size() - 1).get("rows@next");
			inputs.set("rows@next", next);
		} while (id == null && !ConnectorUtils.isEmpty(next) && (limit <= 0 || items.size() < limit));
		return items;
	}

	/** Puts the values (ID, the item name, and the attributes) on an item through UpdateRowCommand. */
	public void update(String table, DataRow values) throws ConnectorException2 {
		DataRow query = new DataRow();
		query.set("table", table);
		new UpdateRowCommand().execute(tableStore(query, values));
	}

	/** Deletes an item through SimpleDbDeleteRow. */
	public void delete(String table, String id) throws ConnectorException2 {
		DataRow query = new DataRow();
		query.set("table", table);
		DataRow inputs = new DataRow();
		inputs.set("ID", id);
		new SimpleDbDeleteRow().execute(tableStore(query, inputs));
	}
}
