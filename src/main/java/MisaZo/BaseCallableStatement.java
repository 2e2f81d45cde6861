package MisaZo;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.Map;

/**
 * A JDBC callable statement: a prepared statement that calls a stored procedure. The procedures'
 * output parameters are not read here; their results come back as a result set.
 */
public class BaseCallableStatement extends BasePreparedStatement implements CallableStatement {
	public BaseCallableStatement(BaseConnection connection, String sql) {
		super(connection, sql);
	}

	private SQLException noOutParameters() {
		return new SQLFeatureNotSupportedException("Output parameters are not supported: read the procedure's result set.");
	}

	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
		throw noOutParameters();
	}

	public void registerOutParameter(int parameterIndex, int sqlType, int scaleOrLength) throws SQLException {
		throw noOutParameters();
	}

	public boolean wasNull() throws SQLException {
		throw noOutParameters();
	}

	public String getString(int parameterIndex) throws SQLException {
		throw noOutParameters();
	}

	public boolean getBoolean(int parameterIndex) throws SQLException {
		throw noOutParameters();
	}

	public byte getByte(int parameterIndex) throws SQLException {
		throw noOutParameters();
	}

	public short getShort(int parameterIndex) throws SQLException {
		throw noOutParameters();
	}

	public int getInt(int parameterIndex) throws SQLException {
		throw noOutParameters();
	}

	public long getLong(int parameterIndex) throws SQLException {
		throw noOutParameters();
	}

	public float getFloat(int parameterIndex) throws SQLException {
		throw noOutParameters();
	}

	public double getDouble(int parameterIndex) throws SQLException {
		throw noOutParameters();
	}

	public BigDecimal getBigDecimal(int parameterIndex, int x) throws SQLException {
		throw noOutParameters();
	}

	public byte[] getBytes(int parameterIndex) throws SQLException {
		throw noOutParameters();
	}

	public Date getDate(int parameterIndex) throws SQLException {
		throw noOutParameters();
	}

	public Time getTime(int parameterIndex) throws SQLException {
		throw noOutParameters();
	}

	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		throw noOutParameters();
	}

	public Object getObject(int parameterIndex) throws SQLException {
		throw noOutParameters();
	}

	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		throw noOutParameters();
	}

	public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException {
		throw noOutParameters();
	}

	public Ref getRef(int parameterIndex) throws SQLException {
		throw noOutParameters();
	}

	public Blob getBlob(int parameterIndex) throws SQLException {
		throw noOutParameters();
	}

	public Clob getClob(int parameterIndex) throws SQLException {
		throw noOutParameters();
	}

	public Array getArray(int parameterIndex) throws SQLException {
		throw noOutParameters();
	}

	public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
		throw noOutParameters();
	}

	public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
		throw noOutParameters();
	}

	public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
		throw noOutParameters();
	}

	public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
		throw noOutParameters();
	}

	public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
		throw noOutParameters();
	}

	public void registerOutParameter(String parameterName, int sqlType, int scaleOrLength) throws SQLException {
		throw noOutParameters();
	}

	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
		throw noOutParameters();
	}

	public URL getURL(int parameterIndex) throws SQLException {
		throw noOutParameters();
	}

	public void setURL(String parameterName, URL x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setURL");
	}

	public void setNull(String parameterName, int sqlType) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setNull");
	}

	public void setBoolean(String parameterName, boolean x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setBoolean");
	}

	public void setByte(String parameterName, byte x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setByte");
	}

	public void setShort(String parameterName, short x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setShort");
	}

	public void setInt(String parameterName, int x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setInt");
	}

	public void setLong(String parameterName, long x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setLong");
	}

	public void setFloat(String parameterName, float x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setFloat");
	}

	public void setDouble(String parameterName, double x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setDouble");
	}

	public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setBigDecimal");
	}

	public void setString(String parameterName, String x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setString");
	}

	public void setBytes(String parameterName, byte[] x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setBytes");
	}

	public void setDate(String parameterName, Date x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setDate");
	}

	public void setTime(String parameterName, Time x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setTime");
	}

	public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setTimestamp");
	}

	public void setAsciiStream(String parameterName, InputStream x, int scaleOrLength) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setAsciiStream");
	}

	public void setBinaryStream(String parameterName, InputStream x, int scaleOrLength) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setBinaryStream");
	}

	public void setObject(String parameterName, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setObject");
	}

	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setObject");
	}

	public void setObject(String parameterName, Object x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setObject");
	}

	public void setCharacterStream(String parameterName, Reader x, int scaleOrLength) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setCharacterStream");
	}

	public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setDate");
	}

	public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setTime");
	}

	public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setTimestamp");
	}

	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setNull");
	}

	public String getString(String parameterName) throws SQLException {
		throw noOutParameters();
	}

	public boolean getBoolean(String parameterName) throws SQLException {
		throw noOutParameters();
	}

	public byte getByte(String parameterName) throws SQLException {
		throw noOutParameters();
	}

	public short getShort(String parameterName) throws SQLException {
		throw noOutParameters();
	}

	public int getInt(String parameterName) throws SQLException {
		throw noOutParameters();
	}

	public long getLong(String parameterName) throws SQLException {
		throw noOutParameters();
	}

	public float getFloat(String parameterName) throws SQLException {
		throw noOutParameters();
	}

	public double getDouble(String parameterName) throws SQLException {
		throw noOutParameters();
	}

	public byte[] getBytes(String parameterName) throws SQLException {
		throw noOutParameters();
	}

	public Date getDate(String parameterName) throws SQLException {
		throw noOutParameters();
	}

	public Time getTime(String parameterName) throws SQLException {
		throw noOutParameters();
	}

	public Timestamp getTimestamp(String parameterName) throws SQLException {
		throw noOutParameters();
	}

	public Object getObject(String parameterName) throws SQLException {
		throw noOutParameters();
	}

	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
		throw noOutParameters();
	}

	public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
		throw noOutParameters();
	}

	public Ref getRef(String parameterName) throws SQLException {
		throw noOutParameters();
	}

	public Blob getBlob(String parameterName) throws SQLException {
		throw noOutParameters();
	}

	public Clob getClob(String parameterName) throws SQLException {
		throw noOutParameters();
	}

	public Array getArray(String parameterName) throws SQLException {
		throw noOutParameters();
	}

	public Date getDate(String parameterName, Calendar cal) throws SQLException {
		throw noOutParameters();
	}

	public Time getTime(String parameterName, Calendar cal) throws SQLException {
		throw noOutParameters();
	}

	public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
		throw noOutParameters();
	}

	public URL getURL(String parameterName) throws SQLException {
		throw noOutParameters();
	}

	public RowId getRowId(int parameterIndex) throws SQLException {
		throw noOutParameters();
	}

	public RowId getRowId(String parameterName) throws SQLException {
		throw noOutParameters();
	}

	public void setRowId(String parameterName, RowId x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setRowId");
	}

	public void setNString(String parameterName, String x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setNString");
	}

	public void setNCharacterStream(String parameterName, Reader x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setNCharacterStream");
	}

	public void setNClob(String parameterName, NClob x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setNClob");
	}

	public void setClob(String parameterName, Reader x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setClob");
	}

	public void setBlob(String parameterName, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setBlob");
	}

	public void setNClob(String parameterName, Reader x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setNClob");
	}

	public NClob getNClob(int parameterIndex) throws SQLException {
		throw noOutParameters();
	}

	public NClob getNClob(String parameterName) throws SQLException {
		throw noOutParameters();
	}

	public void setSQLXML(String parameterName, SQLXML x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setSQLXML");
	}

	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		throw noOutParameters();
	}

	public SQLXML getSQLXML(String parameterName) throws SQLException {
		throw noOutParameters();
	}

	public String getNString(int parameterIndex) throws SQLException {
		throw noOutParameters();
	}

	public String getNString(String parameterName) throws SQLException {
		throw noOutParameters();
	}

	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		throw noOutParameters();
	}

	public Reader getNCharacterStream(String parameterName) throws SQLException {
		throw noOutParameters();
	}

	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		throw noOutParameters();
	}

	public Reader getCharacterStream(String parameterName) throws SQLException {
		throw noOutParameters();
	}

	public void setBlob(String parameterName, Blob x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setBlob");
	}

	public void setClob(String parameterName, Clob x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setClob");
	}

	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setAsciiStream");
	}

	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setBinaryStream");
	}

	public void setCharacterStream(String parameterName, Reader x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setCharacterStream");
	}

	public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setAsciiStream");
	}

	public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setBinaryStream");
	}

	public void setCharacterStream(String parameterName, Reader x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setCharacterStream");
	}

	public void setNCharacterStream(String parameterName, Reader x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setNCharacterStream");
	}

	public void setClob(String parameterName, Reader x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setClob");
	}

	public void setBlob(String parameterName, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setBlob");
	}

	public void setNClob(String parameterName, Reader x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named parameters are not supported: setNClob");
	}

	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
		throw noOutParameters();
	}

	public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
		throw noOutParameters();
	}


}
