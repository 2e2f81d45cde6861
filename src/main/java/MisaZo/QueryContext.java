package MisaZo;

import java.util.List;

/**
 * A SELECT as the cache reads it: the table it reads, its columns (* written out as the table's
 * columns), and the table's columns in the driver's metadata when the connection keeps them (CacheMetadata).
 */
public class QueryContext {
	public TableDefinition table = new TableDefinition();
	private final List<DataRow> columns;

	public QueryContext(SelectStatement select, List<DataRow> metadata, boolean keepMetadata) {
		columns = keepMetadata ? metadata : null;
		table.name = select.tableName;
		if (select.tableAlias != null) {
			table.aliases.put(select.tableAlias, select.tableName);
		}
		table.joins = select.joins;
		for (QueryColumn column : select.columns) {
			if (column.name.equals("*")) {
				for (DataRow c : metadata) {
					table.columns.add(new QueryColumn(c.get("ColumnName")));
				}
			} else {
				table.columns.add(column);
			}
		}
	}

	/** The table's columns in the driver's metadata; null when the connection does not keep them. */
	public List<DataRow> getColumns() {
		return columns;
	}
}
