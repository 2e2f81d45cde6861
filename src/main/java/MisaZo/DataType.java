package MisaZo;

/**
 * A SQL data type as TDS (SQL Server's protocol) gives it: its type code (0x68 BITN, 0xE7 NVARCHAR, 0x26 INTN,
 * 0x6D FLTN), its length in bytes and, for text, its 5-byte collation. String, Integer and Double are the types
 * of the SQL functions' results.
 */
class DataType {
	static final DataType String = new DataType((byte) 0xE7, 8000, ValueFactory.create(38735446068L));
	static final DataType Integer = new DataType((byte) 0x26, 4, null);
	static final DataType Double = new DataType((byte) 0x6D, 8, null);

	final byte typeCode;
	final int length;
	final byte[] collation;

	DataType(byte typeCode, int length, byte[] collation) {
		this.typeCode = typeCode;
		this.length = length;
		this.collation = collation;
	}
}
