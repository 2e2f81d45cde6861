package MisaZo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * A read-only result set over rows held in memory: each row an Object[] in the order of the
 * columns, the values as the engine gives them (mostly strings), converted on the way out.
 */
public class BaseResultSet implements ResultSet {
	private final Statement statement;
	private final String[] names;
	private final int[] types;
	private final List<Object[]> rows;
	private int cursor = -1;
	private boolean wasNull = false;
	private boolean closed = false;
	private int fetchSize = 0;

	public BaseResultSet(Statement statement, String[] names, int[] types, List<Object[]> rows) {
		this.statement = statement;
		this.names = names;
		this.types = types;
		this.rows = rows;
	}

	private SQLException readOnly() {
		return new SQLFeatureNotSupportedException("The result set is read-only.");
	}

	private void checkOpen() throws SQLException {
		if (closed) {
			throw new DriverException("The result set is closed.");
		}
	}

	/** The value of a column of the current row. */
	protected Object value(int column) throws SQLException {
		checkOpen();
		if (cursor < 0 || cursor >= rows.size()) {
			throw new DriverException("The result set is not on a row.");
		}
		if (column < 1 || column > names.length) {
			throw new DriverException("Column index out of range: " + column);
		}
		Object v = rows.get(cursor)[column - 1];
		wasNull = v == null;
		return v;
	}

	private String text(int column) throws SQLException {
		Object v = value(column);
		return v == null ? null : v.toString().trim();
	}

	private BigDecimal number(int column) throws SQLException {
		String s = text(column);
		if (s == null || s.length() == 0) {
			return null;
		}
		if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false")) {
			return s.equalsIgnoreCase("true") ? BigDecimal.ONE : BigDecimal.ZERO;
		}
		try {
			return new BigDecimal(s);
		} catch (NumberFormatException e) {
			throw new DriverException("The value '" + s + "' of column " + names[column - 1] + " is not a number.");
		}
	}

	public int findColumn(String columnLabel) throws SQLException {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equalsIgnoreCase(columnLabel)) {
				return i + 1;
			}
		}
		throw new DriverException("Column not found: " + columnLabel);
	}

	public boolean next() throws SQLException {
		checkOpen();
		if (cursor < rows.size()) {
			cursor++;
		}
		return cursor < rows.size();
	}

	public boolean previous() throws SQLException {
		return absolute(cursor);
	}

	public boolean absolute(int row) throws SQLException {
		checkOpen();
		int i = row >= 0 ? row - 1 : rows.size() + row;
		cursor = Math.max(-1, Math.min(i, rows.size()));
		return cursor >= 0 && cursor < rows.size();
	}

	public boolean relative(int n) throws SQLException {
		return absolute(cursor + 1 + n == 0 ? -rows.size() - 1 : cursor + 1 + n);
	}

	public boolean first() throws SQLException {
		return absolute(1);
	}

	public boolean last() throws SQLException {
		return absolute(-1);
	}

	public void beforeFirst() throws SQLException {
		absolute(0);
	}

	public void afterLast() throws SQLException {
		checkOpen();
		cursor = rows.size();
	}

	public boolean isBeforeFirst() throws SQLException {
		return cursor < 0 && rows.size() > 0;
	}

	public boolean isAfterLast() throws SQLException {
		return cursor >= rows.size() && rows.size() > 0;
	}

	public boolean isFirst() throws SQLException {
		return cursor == 0 && rows.size() > 0;
	}

	public boolean isLast() throws SQLException {
		return cursor == rows.size() - 1 && rows.size() > 0;
	}

	public int getRow() throws SQLException {
		return cursor >= 0 && cursor < rows.size() ? cursor + 1 : 0;
	}

	public void close() throws SQLException {
		closed = true;
	}

	public boolean isClosed() throws SQLException {
		return closed;
	}

	public boolean wasNull() throws SQLException {
		return wasNull;
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		return new BaseResultSetMetaData(names, types);
	}

	public Statement getStatement() throws SQLException {
		return statement;
	}

	public String getString(int columnIndex) throws SQLException {
		Object v = value(columnIndex);
		return v == null ? null : v.toString();
	}

	public Object getObject(int columnIndex) throws SQLException {
		switch (types[columnIndex - 1]) {
		case Types.INTEGER:
		case Types.SMALLINT:
			BigDecimal n = number(columnIndex);
			return n == null ? null : Integer.valueOf(n.intValue());
		case Types.BIGINT:
			n = number(columnIndex);
			return n == null ? null : Long.valueOf(n.longValue());
		case Types.DOUBLE:
			n = number(columnIndex);
			return n == null ? null : Double.valueOf(n.doubleValue());
		case Types.BOOLEAN:
		case Types.BIT:
			return value(columnIndex) == null ? null : Boolean.valueOf(getBoolean(columnIndex));
		default:
			return getString(columnIndex);
		}
	}

	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		if (type == String.class) {
			return type.cast(getString(columnIndex));
		} else if (type == Integer.class) {
			return value(columnIndex) == null ? null : type.cast(Integer.valueOf(getInt(columnIndex)));
		} else if (type == Long.class) {
			return value(columnIndex) == null ? null : type.cast(Long.valueOf(getLong(columnIndex)));
		} else if (type == Double.class) {
			return value(columnIndex) == null ? null : type.cast(Double.valueOf(getDouble(columnIndex)));
		} else if (type == Boolean.class) {
			return value(columnIndex) == null ? null : type.cast(Boolean.valueOf(getBoolean(columnIndex)));
		} else if (type == BigDecimal.class) {
			return type.cast(getBigDecimal(columnIndex));
		} else if (type == Timestamp.class) {
			return type.cast(getTimestamp(columnIndex));
		} else if (type == Date.class) {
			return type.cast(getDate(columnIndex));
		} else if (type == Time.class) {
			return type.cast(getTime(columnIndex));
		}
		return type.cast(getObject(columnIndex));
	}

	public boolean getBoolean(int columnIndex) throws SQLException {
		BigDecimal n = number(columnIndex);
		return n != null && n.signum() != 0;
	}

	public byte getByte(int columnIndex) throws SQLException {
		BigDecimal n = number(columnIndex);
		return n == null ? 0 : n.byteValue();
	}

	public short getShort(int columnIndex) throws SQLException {
		BigDecimal n = number(columnIndex);
		return n == null ? 0 : n.shortValue();
	}

	public int getInt(int columnIndex) throws SQLException {
		BigDecimal n = number(columnIndex);
		return n == null ? 0 : n.intValue();
	}

	public long getLong(int columnIndex) throws SQLException {
		BigDecimal n = number(columnIndex);
		return n == null ? 0 : n.longValue();
	}

	public float getFloat(int columnIndex) throws SQLException {
		BigDecimal n = number(columnIndex);
		return n == null ? 0 : n.floatValue();
	}

	public double getDouble(int columnIndex) throws SQLException {
		BigDecimal n = number(columnIndex);
		return n == null ? 0 : n.doubleValue();
	}

	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		return number(columnIndex);
	}

	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		BigDecimal n = number(columnIndex);
		return n == null ? null : n.setScale(scale, BigDecimal.ROUND_HALF_UP);
	}

	public byte[] getBytes(int columnIndex) throws SQLException {
		String s = getString(columnIndex);
		try {
			return s == null ? null : s.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new DriverException(e.getMessage());
		}
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		String s = text(columnIndex);
		if (s == null || s.length() == 0) {
			return null;
		}
		try {
			if (s.length() == 10) {
				s += " 00:00:00";
			}
			return Timestamp.valueOf(s.replace('T', ' ').replaceAll("(Z|[+-]\\d\\d:?\\d\\d)$", ""));
		} catch (IllegalArgumentException e) {
			throw new DriverException("The value '" + s + "' of column " + names[columnIndex - 1] + " is not a date or time.");
		}
	}

	public Date getDate(int columnIndex) throws SQLException {
		Timestamp t = getTimestamp(columnIndex);
		return t == null ? null : Date.valueOf(t.toString().substring(0, 10));
	}

	public Time getTime(int columnIndex) throws SQLException {
		String s = text(columnIndex);
		if (s != null && s.matches("\\d\\d?:\\d\\d:\\d\\d")) {
			return Time.valueOf(s);
		}
		Timestamp t = getTimestamp(columnIndex);
		return t == null ? null : new Time(t.getTime());
	}

	public Reader getCharacterStream(int columnIndex) throws SQLException {
		String s = getString(columnIndex);
		return s == null ? null : new StringReader(s);
	}

	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		byte[] b = getBytes(columnIndex);
		return b == null ? null : new ByteArrayInputStream(b);
	}

	public URL getURL(int columnIndex) throws SQLException {
		String s = getString(columnIndex);
		try {
			return s == null ? null : new URL(s);
		} catch (java.net.MalformedURLException e) {
			throw new DriverException(e.getMessage());
		}
	}

	public SQLWarning getWarnings() throws SQLException {
		return null;
	}

	public void clearWarnings() throws SQLException {
	}

	public String getCursorName() throws SQLException {
		throw new SQLFeatureNotSupportedException("getCursorName");
	}

	public void setFetchDirection(int direction) throws SQLException {
	}

	public int getFetchDirection() throws SQLException {
		return FETCH_FORWARD;
	}

	public void setFetchSize(int rows) throws SQLException {
		fetchSize = rows;
	}

	public int getFetchSize() throws SQLException {
		return fetchSize;
	}

	public int getType() throws SQLException {
		return TYPE_SCROLL_INSENSITIVE;
	}

	public int getConcurrency() throws SQLException {
		return CONCUR_READ_ONLY;
	}

	public int getHoldability() throws SQLException {
		return HOLD_CURSORS_OVER_COMMIT;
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

	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		return getBinaryStream(columnIndex);
	}

	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		return getBinaryStream(columnIndex);
	}

	public String getString(String columnLabel) throws SQLException {
		return getString(findColumn(columnLabel));
	}

	public boolean getBoolean(String columnLabel) throws SQLException {
		return getBoolean(findColumn(columnLabel));
	}

	public byte getByte(String columnLabel) throws SQLException {
		return getByte(findColumn(columnLabel));
	}

	public short getShort(String columnLabel) throws SQLException {
		return getShort(findColumn(columnLabel));
	}

	public int getInt(String columnLabel) throws SQLException {
		return getInt(findColumn(columnLabel));
	}

	public long getLong(String columnLabel) throws SQLException {
		return getLong(findColumn(columnLabel));
	}

	public float getFloat(String columnLabel) throws SQLException {
		return getFloat(findColumn(columnLabel));
	}

	public double getDouble(String columnLabel) throws SQLException {
		return getDouble(findColumn(columnLabel));
	}

	public BigDecimal getBigDecimal(String columnLabel, int x) throws SQLException {
		return getBigDecimal(findColumn(columnLabel), x);
	}

	public byte[] getBytes(String columnLabel) throws SQLException {
		return getBytes(findColumn(columnLabel));
	}

	public Date getDate(String columnLabel) throws SQLException {
		return getDate(findColumn(columnLabel));
	}

	public Time getTime(String columnLabel) throws SQLException {
		return getTime(findColumn(columnLabel));
	}

	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return getTimestamp(findColumn(columnLabel));
	}

	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		return getAsciiStream(findColumn(columnLabel));
	}

	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		return getUnicodeStream(findColumn(columnLabel));
	}

	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		return getBinaryStream(findColumn(columnLabel));
	}

	public Object getObject(String columnLabel) throws SQLException {
		return getObject(findColumn(columnLabel));
	}

	public Reader getCharacterStream(String columnLabel) throws SQLException {
		return getCharacterStream(findColumn(columnLabel));
	}

	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return getBigDecimal(findColumn(columnLabel));
	}

	public boolean rowUpdated() throws SQLException {
		return false;
	}

	public boolean rowInserted() throws SQLException {
		return false;
	}

	public boolean rowDeleted() throws SQLException {
		return false;
	}

	public void updateNull(int columnIndex) throws SQLException {
		throw readOnly();
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		throw readOnly();
	}

	public void updateByte(int columnIndex, byte x) throws SQLException {
		throw readOnly();
	}

	public void updateShort(int columnIndex, short x) throws SQLException {
		throw readOnly();
	}

	public void updateInt(int columnIndex, int x) throws SQLException {
		throw readOnly();
	}

	public void updateLong(int columnIndex, long x) throws SQLException {
		throw readOnly();
	}

	public void updateFloat(int columnIndex, float x) throws SQLException {
		throw readOnly();
	}

	public void updateDouble(int columnIndex, double x) throws SQLException {
		throw readOnly();
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		throw readOnly();
	}

	public void updateString(int columnIndex, String x) throws SQLException {
		throw readOnly();
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		throw readOnly();
	}

	public void updateDate(int columnIndex, Date x) throws SQLException {
		throw readOnly();
	}

	public void updateTime(int columnIndex, Time x) throws SQLException {
		throw readOnly();
	}

	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		throw readOnly();
	}

	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		throw readOnly();
	}

	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
		throw readOnly();
	}

	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
		throw readOnly();
	}

	public void updateObject(int columnIndex, Object x, int length) throws SQLException {
		throw readOnly();
	}

	public void updateObject(int columnIndex, Object x) throws SQLException {
		throw readOnly();
	}

	public void updateNull(String columnLabel) throws SQLException {
		throw readOnly();
	}

	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		throw readOnly();
	}

	public void updateByte(String columnLabel, byte x) throws SQLException {
		throw readOnly();
	}

	public void updateShort(String columnLabel, short x) throws SQLException {
		throw readOnly();
	}

	public void updateInt(String columnLabel, int x) throws SQLException {
		throw readOnly();
	}

	public void updateLong(String columnLabel, long x) throws SQLException {
		throw readOnly();
	}

	public void updateFloat(String columnLabel, float x) throws SQLException {
		throw readOnly();
	}

	public void updateDouble(String columnLabel, double x) throws SQLException {
		throw readOnly();
	}

	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		throw readOnly();
	}

	public void updateString(String columnLabel, String x) throws SQLException {
		throw readOnly();
	}

	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		throw readOnly();
	}

	public void updateDate(String columnLabel, Date x) throws SQLException {
		throw readOnly();
	}

	public void updateTime(String columnLabel, Time x) throws SQLException {
		throw readOnly();
	}

	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		throw readOnly();
	}

	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
		throw readOnly();
	}

	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
		throw readOnly();
	}

	public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException {
		throw readOnly();
	}

	public void updateObject(String columnLabel, Object x, int length) throws SQLException {
		throw readOnly();
	}

	public void updateObject(String columnLabel, Object x) throws SQLException {
		throw readOnly();
	}

	public void insertRow() throws SQLException {
		throw readOnly();
	}

	public void updateRow() throws SQLException {
		throw readOnly();
	}

	public void deleteRow() throws SQLException {
		throw readOnly();
	}

	public void refreshRow() throws SQLException {
		checkOpen();
	}

	public void cancelRowUpdates() throws SQLException {
		throw readOnly();
	}

	public void moveToInsertRow() throws SQLException {
		throw readOnly();
	}

	public void moveToCurrentRow() throws SQLException {
		checkOpen();
	}

	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		return getObject(columnIndex);
	}

	public Ref getRef(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("getRef");
	}

	public Blob getBlob(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("getBlob");
	}

	public Clob getClob(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("getClob");
	}

	public Array getArray(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("getArray");
	}

	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		return getObject(findColumn(columnLabel), map);
	}

	public Ref getRef(String columnLabel) throws SQLException {
		return getRef(findColumn(columnLabel));
	}

	public Blob getBlob(String columnLabel) throws SQLException {
		return getBlob(findColumn(columnLabel));
	}

	public Clob getClob(String columnLabel) throws SQLException {
		return getClob(findColumn(columnLabel));
	}

	public Array getArray(String columnLabel) throws SQLException {
		return getArray(findColumn(columnLabel));
	}

	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		return getDate(columnIndex);
	}

	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		return getDate(findColumn(columnLabel), cal);
	}

	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		return getTime(columnIndex);
	}

	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		return getTime(findColumn(columnLabel), cal);
	}

	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		return getTimestamp(columnIndex);
	}

	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		return getTimestamp(findColumn(columnLabel), cal);
	}

	public URL getURL(String columnLabel) throws SQLException {
		return getURL(findColumn(columnLabel));
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException {
		throw readOnly();
	}

	public void updateRef(String columnLabel, Ref x) throws SQLException {
		throw readOnly();
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		throw readOnly();
	}

	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		throw readOnly();
	}

	public void updateClob(int columnIndex, Clob x) throws SQLException {
		throw readOnly();
	}

	public void updateClob(String columnLabel, Clob x) throws SQLException {
		throw readOnly();
	}

	public void updateArray(int columnIndex, Array x) throws SQLException {
		throw readOnly();
	}

	public void updateArray(String columnLabel, Array x) throws SQLException {
		throw readOnly();
	}

	public RowId getRowId(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("getRowId");
	}

	public RowId getRowId(String columnLabel) throws SQLException {
		return getRowId(findColumn(columnLabel));
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		throw readOnly();
	}

	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		throw readOnly();
	}

	public void updateNString(int columnIndex, String x) throws SQLException {
		throw readOnly();
	}

	public void updateNString(String columnLabel, String x) throws SQLException {
		throw readOnly();
	}

	public void updateNClob(int columnIndex, NClob x) throws SQLException {
		throw readOnly();
	}

	public void updateNClob(String columnLabel, NClob x) throws SQLException {
		throw readOnly();
	}

	public NClob getNClob(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("getNClob");
	}

	public NClob getNClob(String columnLabel) throws SQLException {
		return getNClob(findColumn(columnLabel));
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("getSQLXML");
	}

	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		return getSQLXML(findColumn(columnLabel));
	}

	public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
		throw readOnly();
	}

	public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException {
		throw readOnly();
	}

	public String getNString(int columnIndex) throws SQLException {
		return getString(columnIndex);
	}

	public String getNString(String columnLabel) throws SQLException {
		return getNString(findColumn(columnLabel));
	}

	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		return getCharacterStream(columnIndex);
	}

	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		return getNCharacterStream(findColumn(columnLabel));
	}

	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw readOnly();
	}

	public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
		throw readOnly();
	}

	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw readOnly();
	}

	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw readOnly();
	}

	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw readOnly();
	}

	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw readOnly();
	}

	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw readOnly();
	}

	public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
		throw readOnly();
	}

	public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
		throw readOnly();
	}

	public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException {
		throw readOnly();
	}

	public void updateClob(int columnIndex, Reader x, long length) throws SQLException {
		throw readOnly();
	}

	public void updateClob(String columnLabel, Reader x, long length) throws SQLException {
		throw readOnly();
	}

	public void updateNClob(int columnIndex, Reader x, long length) throws SQLException {
		throw readOnly();
	}

	public void updateNClob(String columnLabel, Reader x, long length) throws SQLException {
		throw readOnly();
	}

	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw readOnly();
	}

	public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException {
		throw readOnly();
	}

	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		throw readOnly();
	}

	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		throw readOnly();
	}

	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw readOnly();
	}

	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		throw readOnly();
	}

	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		throw readOnly();
	}

	public void updateCharacterStream(String columnLabel, Reader x) throws SQLException {
		throw readOnly();
	}

	public void updateBlob(int columnIndex, InputStream x) throws SQLException {
		throw readOnly();
	}

	public void updateBlob(String columnLabel, InputStream x) throws SQLException {
		throw readOnly();
	}

	public void updateClob(int columnIndex, Reader x) throws SQLException {
		throw readOnly();
	}

	public void updateClob(String columnLabel, Reader x) throws SQLException {
		throw readOnly();
	}

	public void updateNClob(int columnIndex, Reader x) throws SQLException {
		throw readOnly();
	}

	public void updateNClob(String columnLabel, Reader x) throws SQLException {
		throw readOnly();
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		return getObject(findColumn(columnLabel), type);
	}


}
