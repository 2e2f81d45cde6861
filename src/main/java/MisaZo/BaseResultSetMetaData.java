package MisaZo;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The columns of a BaseResultSet: their names and java.sql.Types.
 */
public class BaseResultSetMetaData implements ResultSetMetaData {
	private final String[] names;
	private final int[] types;

	public BaseResultSetMetaData(String[] names, int[] types) {
		this.names = names;
		this.types = types;
	}

	private int check(int column) throws SQLException {
		if (column < 1 || column > names.length) {
			throw new DriverException("Column index out of range: " + column);
		}
		return column - 1;
	}

	public int getColumnCount() throws SQLException {
		return names.length;
	}

	public String getColumnName(int column) throws SQLException {
		return names[check(column)];
	}

	public String getColumnLabel(int column) throws SQLException {
		return getColumnName(column);
	}

	public int getColumnType(int column) throws SQLException {
		return types[check(column)];
	}

	public String getColumnTypeName(int column) throws SQLException {
		switch (getColumnType(column)) {
		case Types.INTEGER:
			return "INTEGER";
		case Types.SMALLINT:
			return "SMALLINT";
		case Types.BIGINT:
			return "BIGINT";
		case Types.DOUBLE:
			return "DOUBLE";
		case Types.BOOLEAN:
			return "BOOLEAN";
		default:
			return "VARCHAR";
		}
	}

	public String getColumnClassName(int column) throws SQLException {
		switch (getColumnType(column)) {
		case Types.INTEGER:
		case Types.SMALLINT:
			return Integer.class.getName();
		case Types.BIGINT:
			return Long.class.getName();
		case Types.DOUBLE:
			return Double.class.getName();
		case Types.BOOLEAN:
			return Boolean.class.getName();
		default:
			return String.class.getName();
		}
	}

	public int getColumnDisplaySize(int column) throws SQLException {
		return getPrecision(column);
	}

	public int getPrecision(int column) throws SQLException {
		return getColumnType(column) == Types.VARCHAR ? 2000 : 19;
	}

	public int getScale(int column) throws SQLException {
		check(column);
		return 0;
	}

	public boolean isAutoIncrement(int column) throws SQLException {
		check(column);
		return false;
	}

	public boolean isCaseSensitive(int column) throws SQLException {
		return getColumnType(column) == Types.VARCHAR;
	}

	public boolean isSearchable(int column) throws SQLException {
		check(column);
		return true;
	}

	public boolean isCurrency(int column) throws SQLException {
		check(column);
		return false;
	}

	public int isNullable(int column) throws SQLException {
		check(column);
		return columnNullable;
	}

	public boolean isSigned(int column) throws SQLException {
		return getColumnType(column) != Types.VARCHAR;
	}

	public String getSchemaName(int column) throws SQLException {
		check(column);
		return "";
	}

	public String getTableName(int column) throws SQLException {
		check(column);
		return "";
	}

	public String getCatalogName(int column) throws SQLException {
		check(column);
		return "";
	}

	public boolean isReadOnly(int column) throws SQLException {
		check(column);
		return false;
	}

	public boolean isWritable(int column) throws SQLException {
		return !isReadOnly(column);
	}

	public boolean isDefinitelyWritable(int column) throws SQLException {
		return false;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this)) {
			return iface.cast(this);
		}
		throw new DriverException("Not a wrapper for " + iface.getName());
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}
}
