package MisaZo;

/**
 * A column of a statement resolved to its row of the driver's metadata (ColumnName, DataType,
 * ColumnSize, IsKey, ...), with the statement's column it stands for.
 */
public class ColumnRef {
	public final DataRow row;
	public QueryColumn source;

	public ColumnRef(DataRow row) {
		this.row = row;
	}

	public String getName() {
		return row.get("ColumnName");
	}

	public boolean isKey() {
		return "true".equalsIgnoreCase(row.get("IsKey"));
	}

	public ColumnRef copy() {
		ColumnRef copy = new ColumnRef(row);
		copy.source = source;
		return copy;
	}
}
