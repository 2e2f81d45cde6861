package MisaZo;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A JDBC prepared statement: its SQL with ? parameters, run with the values set for them.
 */
public class BasePreparedStatement extends BaseStatement implements PreparedStatement {
	protected final String sql;
	private final List<Object> parameters = new ArrayList<Object>();

	public BasePreparedStatement(BaseConnection connection, String sql) {
		super(connection);
		this.sql = sql;
	}

	protected void set(int parameterIndex, Object x) throws SQLException {
		checkOpen();
		if (parameterIndex < 1) {
			throw new DriverException("Parameter index out of range: " + parameterIndex);
		}
		while (parameters.size() < parameterIndex) {
			parameters.add(null);
		}
		parameters.set(parameterIndex - 1, x);
	}

	public boolean execute() throws SQLException {
		return run(sql, parameters);
	}

	public ResultSet executeQuery() throws SQLException {
		if (!execute()) {
			throw new DriverException("The statement did not return a result set.");
		}
		return getResultSet();
	}

	public int executeUpdate() throws SQLException {
		if (execute()) {
			throw new DriverException("The statement returned a result set.");
		}
		return getUpdateCount();
	}

	public void clearParameters() throws SQLException {
		parameters.clear();
	}

	public void setObject(int parameterIndex, Object x) throws SQLException {
		set(parameterIndex, x);
	}

	private static String read(Reader reader) throws SQLException {
		if (reader == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[4096];
		try {
			for (int n; (n = reader.read(buf)) > 0;) {
				sb.append(buf, 0, n);
			}
		} catch (java.io.IOException e) {
			throw new DriverException(e.getMessage(), e);
		}
		return sb.toString();
	}

	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		set(parameterIndex, null);
	}

	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		set(parameterIndex, x);
	}

	public void setByte(int parameterIndex, byte x) throws SQLException {
		set(parameterIndex, x);
	}

	public void setShort(int parameterIndex, short x) throws SQLException {
		set(parameterIndex, x);
	}

	public void setInt(int parameterIndex, int x) throws SQLException {
		set(parameterIndex, x);
	}

	public void setLong(int parameterIndex, long x) throws SQLException {
		set(parameterIndex, x);
	}

	public void setFloat(int parameterIndex, float x) throws SQLException {
		set(parameterIndex, x);
	}

	public void setDouble(int parameterIndex, double x) throws SQLException {
		set(parameterIndex, x);
	}

	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		set(parameterIndex, x);
	}

	public void setString(int parameterIndex, String x) throws SQLException {
		set(parameterIndex, x);
	}

	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		set(parameterIndex, x == null ? null : new String(x, java.nio.charset.StandardCharsets.UTF_8));
	}

	public void setDate(int parameterIndex, Date x) throws SQLException {
		set(parameterIndex, x);
	}

	public void setTime(int parameterIndex, Time x) throws SQLException {
		set(parameterIndex, x);
	}

	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		set(parameterIndex, x);
	}

	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
		throw new SQLFeatureNotSupportedException("setAsciiStream");
	}

	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
		throw new SQLFeatureNotSupportedException("setUnicodeStream");
	}

	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
		throw new SQLFeatureNotSupportedException("setBinaryStream");
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		set(parameterIndex, x);
	}

	public void addBatch() throws SQLException {
		throw new SQLFeatureNotSupportedException("addBatch");
	}

	public void setCharacterStream(int parameterIndex, Reader x, int length) throws SQLException {
		set(parameterIndex, read(x));
	}

	public void setRef(int parameterIndex, Ref x) throws SQLException {
		throw new SQLFeatureNotSupportedException("setRef");
	}

	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		throw new SQLFeatureNotSupportedException("setBlob");
	}

	public void setClob(int parameterIndex, Clob x) throws SQLException {
		throw new SQLFeatureNotSupportedException("setClob");
	}

	public void setArray(int parameterIndex, Array x) throws SQLException {
		throw new SQLFeatureNotSupportedException("setArray");
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		return null;
	}

	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		set(parameterIndex, x);
	}

	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		set(parameterIndex, x);
	}

	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
		set(parameterIndex, x);
	}

	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
		set(parameterIndex, null);
	}

	public void setURL(int parameterIndex, URL x) throws SQLException {
		set(parameterIndex, x);
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		throw new SQLFeatureNotSupportedException("getParameterMetaData");
	}

	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		throw new SQLFeatureNotSupportedException("setRowId");
	}

	public void setNString(int parameterIndex, String x) throws SQLException {
		set(parameterIndex, x);
	}

	public void setNCharacterStream(int parameterIndex, Reader x, long length) throws SQLException {
		set(parameterIndex, read(x));
	}

	public void setNClob(int parameterIndex, NClob x) throws SQLException {
		throw new SQLFeatureNotSupportedException("setNClob");
	}

	public void setClob(int parameterIndex, Reader x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("setClob");
	}

	public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("setBlob");
	}

	public void setNClob(int parameterIndex, Reader x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("setNClob");
	}

	public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException {
		throw new SQLFeatureNotSupportedException("setSQLXML");
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
		set(parameterIndex, x);
	}

	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("setAsciiStream");
	}

	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("setBinaryStream");
	}

	public void setCharacterStream(int parameterIndex, Reader x, long length) throws SQLException {
		set(parameterIndex, read(x));
	}

	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException("setAsciiStream");
	}

	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException("setBinaryStream");
	}

	public void setCharacterStream(int parameterIndex, Reader x) throws SQLException {
		set(parameterIndex, read(x));
	}

	public void setNCharacterStream(int parameterIndex, Reader x) throws SQLException {
		set(parameterIndex, read(x));
	}

	public void setClob(int parameterIndex, Reader x) throws SQLException {
		throw new SQLFeatureNotSupportedException("setClob");
	}

	public void setBlob(int parameterIndex, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException("setBlob");
	}

	public void setNClob(int parameterIndex, Reader x) throws SQLException {
		throw new SQLFeatureNotSupportedException("setNClob");
	}


}
