package MisaZo;

/**
 * A TDS data type: its type code (0x68 BITN, 0xE7 NVARCHAR), its length in bytes and, for text, its 5-byte
 * collation.
 */
class DataType {
	final byte typeCode;
	final int length;
	final byte[] collation;

	DataType(byte typeCode, int length, byte[] collation) {
		this.typeCode = typeCode;
		this.length = length;
		this.collation = collation;
	}
}
