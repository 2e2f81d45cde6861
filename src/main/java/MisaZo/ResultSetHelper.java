package MisaZo;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * What the cache reads of a result set: its columns and the values of its current row.
 */
class ResultSetHelper {
	static int getColumnCount(ResultSet resultSet) throws SQLException {
		return resultSet.getMetaData().getColumnCount();
	}

	static String getColumnName(ResultSet resultSet, int column) throws SQLException {
		return resultSet.getMetaData().getColumnLabel(column);
	}

	static int getColumnType(ResultSet resultSet, int column) throws SQLException {
		return resultSet.getMetaData().getColumnType(column);
	}

	static int getColumnSize(ResultSet resultSet, int column) throws SQLException {
		return resultSet.getMetaData().getPrecision(column);
	}

	static Object getValue(ResultSet resultSet, int column) throws SQLException {
		return resultSet.getObject(column);
	}

	/** Whether the column is a key of the session's table in the driver's metadata. */
	static boolean isKeyColumn(Session session, ResultSet resultSet, int column) {
		return session.isKey(column);
	}
}
