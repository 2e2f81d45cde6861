package MisaZo;

/**
 * Receives the parts of a record as they are written.
 */
public interface RecordWriter {
    void writeLine(int recordId, String value);

    void writeEntry(String name, int recordId, String value);

    void writeHeader(int recordId, String value);

    void writeFooter(int recordId, String value);

    void writeRecord(String name, String type, String value, String format, int recordId, int offset, int length, String flag, int[] range);

    void writeField(String name, int level, int value, String type);

    /** A field at the top level, with no type (SizedField). */
    default void writeField(String name, int value) {
        writeField(name, 0, value, "");
    }

    void writeBlock(int blockId, byte[] data, int offset, int length, String flag, String text, int maxValue);

    void flush();
}
