package MisaZo;

/**
 * The SQL type name of a column's data type, as a SHOW COLUMNS answer gives it.
 */
class TypeMapper {
	/** string is varchar, with its length when withLength; other types keep their names. */
	static String toSqlType(String type, int length, boolean withLength) {
		if (type == null || type.equalsIgnoreCase("string")) {
			return withLength ? "varchar(" + length + ")" : "varchar";
		}
		return type;
	}
}
