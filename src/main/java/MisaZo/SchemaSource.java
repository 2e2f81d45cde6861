package MisaZo;

/**
 * The forms in which a table's schema is read.
 */
public class SchemaSource {
	public enum Kind {
		/** One row a column: ColumnName, DataType, ColumnSize, IsNullable, IsKey, IsUnique, TableName. */
		ADO_NET_SCHEMA
	}
}
