package MisaZo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers a session's SQL batch in TDS tokens: the columns (COLMETADATA), ROWs, ERRORs and DONE; it also writes
 * the login's answer (ENVCHANGE, LOGINACK). Numbers are little-endian unless said otherwise.
 */
abstract class ResultHandler extends ByteArrayOutputStream {
	static final Charset UCS2 = Charset.forName("UTF-16LE");
	/** The collation of text, SessionOptions' COLLATIONNAME (LCID 1033, sort id 52: SQL_Latin1_General_CP1_CI_AS). */
	static final byte[] COLLATION = new SessionOptions().getOption("COLLATIONNAME").getType().collation;
	private final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();

	/** Writes the answer to a batch. */
	abstract void answer(String sql) throws Exception;

	/** COLMETADATA: columns of NVARCHAR text that may be null. */
	void columns(String... names) {
		columns.clear();
		write(0x81);
		int16(names.length);
		for (String name : names) {
			ColumnInfo column = new ColumnInfo();
			column.index = columns.size();
			column.name = name;
			column.flags = 1;
			column.type = DataType.String;
			columns.add(column);
			int32(0);
			int16(column.flags);
			write(column.type.typeCode);
			int16(column.type.length);
			write(column.type.collation, 0, 5);
			bVarChar(name);
		}
	}

	/** ROW: a value for each column, null as NULL. */
	void row(Object... values) {
		write(0xD1);
		for (ColumnInfo column : columns) {
			Object value = values[column.index];
			if (value == null) {
				int16(0xFFFF);
			} else {
				byte[] text = value.toString().getBytes(UCS2);
				int16(text.length);
				write(text, 0, text.length);
			}
		}
	}

	/** DONE: its status (0x10 a count is given, 0x02 an error), the command it ends and the count. */
	void done(int status, int command, long count) {
		write(0xFD);
		int16(status);
		int16(command);
		int32((int) count);
		int32((int) (count >> 32));
	}

	/** ERROR: its number, state 1, its severity (class) and message. */
	void error(int number, int severity, String message) {
		int start = size();
		write(0xAA);
		int16(0);
		int32(number);
		write(1);
		write(severity);
		usVarChar(message);
		bVarChar("");
		bVarChar("");
		int32(1);
		setLength(start);
	}

	/** ENVCHANGE of a text setting (1 database, 2 language, 4 packet size), its old value empty. */
	void envChange(int type, String value) {
		int start = size();
		write(0xE3);
		int16(0);
		write(type);
		bVarChar(value);
		write(0);
		setLength(start);
	}

	/** ENVCHANGE 7: the collation. */
	void collation(byte[] collation) {
		write(0xE3);
		int16(3 + collation.length);
		write(7);
		write(collation.length);
		write(collation, 0, collation.length);
		write(0);
	}

	/** LOGINACK: T-SQL, the TDS version (high byte first), the program's name and version. */
	void loginAck(int tdsVersion, String program, int[] version) {
		int start = size();
		write(0xAD);
		int16(0);
		write(1);
		for (int shift = 24; shift >= 0; shift -= 8) {
			write(tdsVersion >> shift);
		}
		bVarChar(program);
		for (int part : version) {
			write(part);
		}
		setLength(start);
	}

	/** Sets the length (after token and length) of the token written since start. */
	private void setLength(int start) {
		int length = size() - start - 3;
		buf[start + 1] = (byte) length;
		buf[start + 2] = (byte) (length >> 8);
	}

	void int16(int value) {
		write(value);
		write(value >> 8);
	}

	void int32(int value) {
		int16(value);
		int16(value >> 16);
	}

	void bVarChar(String text) {
		write(text.length());
		byte[] bytes = text.getBytes(UCS2);
		write(bytes, 0, bytes.length);
	}

	void usVarChar(String text) {
		int16(text.length());
		byte[] bytes = text.getBytes(UCS2);
		write(bytes, 0, bytes.length);
	}
}
