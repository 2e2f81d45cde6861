package MisaZo;

/**
 * Callback handler interface.  Implementations receive notification
 * of various events.
 */
public interface SimpleDbHandler
{
    /**
     * Called on status text.
     *
     * @param type The type of text.
     * @param text The text returned.
     */
    public void onStatusText(int type, String text);

    /**
     * Called on named integers.
     *
     * @param name The text name for the field.
     * @param value The value for the field.
     * @param extra Any extra information that was returned.
     */
    public void onNamedInt(String name, int value, String extra);

    /**
     * Called on text lines indexed by number.
     *
     * @param id The ID number associated with this text.
     * @param text The text returned.
     */
    public void onNamedText(int id, String text);

    /**
     * Called on text pair fields.
     *
     * @param name The name of the data field.
     * @param value The data field value.
     */
    public void onPair(String name, String value);

    /**
     * Called to receive a list of Boolean values.
     *
     * @param category The category of the values.
     * @param flags The array of Boolean values.
     */
    public void onFlags(String category, boolean[] flags);

    /**
     * Called to receive a record.
     *
     * @param id The record's ID.
     * @param block The record's block.
     * @param command The command name.
     * @param commandID The command ID.
     * @param result The command result.
     * @param success True indicates success and false indicates a
     * failure.
     */
    public void onRecord(String id, String block, String command, String commandID,
                         String result, boolean success);

    /**
     * Called on indexed text values.
     *
     * @param id The field name.
     * @param index The index.
     * @param value The field value.
     */
    public void onIndexedText(String id, int index, String value);

    /**
     * Called on a marker.
     *
     * @param size The size of the corresponding content.
     */
    public void onMarker(int size);

    /**
     * Called on binary data.
     *
     * @param size The size of the binary data in bytes.
     * @param totalSize The total size.
     * @param extra Extra information.
     * @param data The binary data returned.
     */
    public void onBinary(int size, long totalSize, int extra, byte[] data);

    /**
     * Called on a length.
     *
     * @param size The size in bytes.
     */
    public void onLength(int size);

    /**
     * Called on extra text lines.
     *
     * @param id The ID number associated with this text.
     * @param text The text returned.
     */
    public void onExtraText(int id, String text);

    /**
     * Called on named information categories.
     *
     * @param category The name of the information category.
     * @param value The unparsed value of the information category.
     */
    public void onInfo(String category, String value);

    /**
     * Called to receive a full record.
     *
     * @param rowCount The row count.
     * @param jobId The record's job ID.
     * @param jobStatus The record's job status.
     * @param jobStart The job start.
     * @param jobEnd The job end.
     * @param resultPath The path to the result data.
     * @param resultSize The size of the result.
     * @param errorSource The error source.
     * @param errorDetails The error details.
     * @param metadata The record's metadata text.
     */
    public void onFullRecord(int rowCount, String jobId, String jobStatus, String jobStart,
                         String jobEnd, String resultPath, String resultSize, String errorSource,
                         String errorDetails, String metadata);

}
