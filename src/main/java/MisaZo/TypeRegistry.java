package MisaZo;

/**
 * The TDS types a session uses: BITN (0x68) for on/off options, NVARCHAR (0xE7) for text.
 */
class TypeRegistry {
	static final DataType DEFAULT_TYPE = new DataType((byte) 0x68, 1, null);

	/** NVARCHAR of length bytes in the collation. */
	static DataType createType(short length, byte[] collation) {
		return new DataType((byte) 0xE7, length, collation);
	}
}
