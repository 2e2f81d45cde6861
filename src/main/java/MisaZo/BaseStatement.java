package MisaZo;

import java.sql.*;
import java.util.ArrayList;
import java.util.List;

/**
 * A JDBC statement: runs its SQL on the connection's MetaDataConnection, giving a result set for a
 * query and a count of the items changed otherwise.
 */
public class BaseStatement implements Statement {
	protected final BaseConnection connection;
	private ResultSet resultSet = null;
	private int updateCount = -1;
	private int maxRows = 0;
	private int queryTimeout = 0;
	private int fetchSize = 0;
	private boolean closed = false;

	public BaseStatement(BaseConnection connection) {
		this.connection = connection;
	}

	protected void checkOpen() throws SQLException {
		if (closed || connection.isClosed()) {
			throw new DriverException("The statement is closed.");
		}
	}

	/** Runs sql with the values of its ? parameters. */
	protected boolean run(String sql, List<Object> parameters) throws SQLException {
		checkOpen();
		List<String> columns = new ArrayList<String>();
		List<Object[]> rows = new ArrayList<Object[]>();
		try {
			updateCount = connection.internalConnection.execute(sql, parameters, columns, rows);
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new DriverException(e.getMessage(), e);
		}
		resultSet = null;
		if (updateCount < 0) {
			if (maxRows > 0 && rows.size() > maxRows) {
				rows.subList(maxRows, rows.size()).clear();
			}
			int[] types = new int[columns.size()];
			java.util.Arrays.fill(types, Types.VARCHAR);
			resultSet = new BaseResultSet(this, columns.toArray(new String[0]), types, rows);
		}
		return resultSet != null;
	}

	public boolean execute(String sql) throws SQLException {
		return run(sql, new ArrayList<Object>());
	}

	public ResultSet executeQuery(String sql) throws SQLException {
		if (!execute(sql)) {
			throw new DriverException("The statement did not return a result set.");
		}
		return resultSet;
	}

	public int executeUpdate(String sql) throws SQLException {
		if (execute(sql)) {
			throw new DriverException("The statement returned a result set.");
		}
		return updateCount;
	}

	public ResultSet getResultSet() throws SQLException {
		return resultSet;
	}

	public int getUpdateCount() throws SQLException {
		return resultSet == null ? updateCount : -1;
	}

	public boolean getMoreResults() throws SQLException {
		resultSet = null;
		updateCount = -1;
		return false;
	}

	public void close() throws SQLException {
		closed = true;
	}

	public boolean isClosed() throws SQLException {
		return closed;
	}

	public Connection getConnection() throws SQLException {
		return connection;
	}

	public int getMaxRows() throws SQLException {
		return maxRows;
	}

	public void setMaxRows(int max) throws SQLException {
		maxRows = max;
	}

	public int getQueryTimeout() throws SQLException {
		return queryTimeout;
	}

	public void setQueryTimeout(int seconds) throws SQLException {
		queryTimeout = seconds;
	}

	public int getFetchSize() throws SQLException {
		return fetchSize;
	}

	public void setFetchSize(int rows) throws SQLException {
		fetchSize = rows;
	}

	public int getResultSetType() throws SQLException {
		return ResultSet.TYPE_SCROLL_INSENSITIVE;
	}

	public int getResultSetConcurrency() throws SQLException {
		return ResultSet.CONCUR_READ_ONLY;
	}

	public int getResultSetHoldability() throws SQLException {
		return ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}

	public int getFetchDirection() throws SQLException {
		return ResultSet.FETCH_FORWARD;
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

	public int getMaxFieldSize() throws SQLException {
		return 0;
	}

	public void setMaxFieldSize(int parameterIndex) throws SQLException {
		checkOpen();
	}

	public void setEscapeProcessing(boolean x) throws SQLException {
		checkOpen();
	}

	public void cancel() throws SQLException {
		throw new SQLFeatureNotSupportedException("cancel");
	}

	public SQLWarning getWarnings() throws SQLException {
		return null;
	}

	public void clearWarnings() throws SQLException {
		checkOpen();
	}

	public void setCursorName(String name) throws SQLException {
		checkOpen();
	}

	public void setFetchDirection(int parameterIndex) throws SQLException {
		checkOpen();
	}

	public void addBatch(String sql) throws SQLException {
		throw new SQLFeatureNotSupportedException("addBatch");
	}

	public void clearBatch() throws SQLException {
		throw new SQLFeatureNotSupportedException("clearBatch");
	}

	public int[] executeBatch() throws SQLException {
		throw new SQLFeatureNotSupportedException("executeBatch");
	}

	public boolean getMoreResults(int parameterIndex) throws SQLException {
		return getMoreResults();
	}

	public ResultSet getGeneratedKeys() throws SQLException {
		throw new SQLFeatureNotSupportedException("getGeneratedKeys");
	}

	public int executeUpdate(String sql, int flags) throws SQLException {
		return executeUpdate(sql);
	}

	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		return executeUpdate(sql);
	}

	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		return executeUpdate(sql);
	}

	public boolean execute(String sql, int flags) throws SQLException {
		return execute(sql);
	}

	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		return execute(sql);
	}

	public boolean execute(String sql, String[] columnNames) throws SQLException {
		return execute(sql);
	}

	public void setPoolable(boolean x) throws SQLException {
		checkOpen();
	}

	public boolean isPoolable() throws SQLException {
		return false;
	}

	public void closeOnCompletion() throws SQLException {
		checkOpen();
	}

	public boolean isCloseOnCompletion() throws SQLException {
		return false;
	}


}
