package MisaZo;

/**
 * Rows of the driver's metadata for the columns a statement computes (formulas and constants).
 */
public class ColumnFactory {
	/** A derived table's rows come from a query, not a table, so none of its columns can be written back. */
	public static boolean isReadOnly(DerivedTable table) {
		return true;
	}

	public static DataRow createFormulaColumn(String catalog, String schema, String table, String name, String size, int ordinal,
			String dataType, boolean isKey, boolean isNullable, String defaultValue, String description, String label, String scale,
			boolean isReadOnly, String format, boolean isHidden) {
		DataRow row = new DataRow();
		row.set("ColumnName", name);
		row.set("DataType", dataType);
		row.set("ColumnSize", size);
		row.set("IsKey", String.valueOf(isKey));
		return row;
	}

	public static DataRow createConstantColumn(String catalog, String schema, String table, String name, int ordinal, String dataType,
			boolean isKey, boolean isNullable, String description) {
		return createFormulaColumn(catalog, schema, table, name, "2000", ordinal, dataType, isKey, isNullable, null, description, null, "0",
				true, null, false);
	}
}
