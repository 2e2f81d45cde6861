package MisaZo;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A value of a row bound to a parameter of a cache statement, with its JDBC type.
 */
class ColumnValue {
	private final int type;
	private final Object value;

	ColumnValue(int type, Object value) {
		this.type = type;
		this.value = value;
	}

	void bind(PreparedStatement statement, int index) throws SQLException {
		if (value == null) {
			statement.setNull(index, type);
		} else {
			statement.setObject(index, value, type);
		}
	}
}
