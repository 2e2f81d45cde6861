/*
 * Callbacks that receive parsed output: edits to lines addressed by index, tags and values keyed
 * by record number, string pairs, and several record shapes with differing field sets, from the
 * fifteen-field full record down to short, ranged, timed, indexed, binary and blob records.
 * setCount passes a single count.
 */
package MisaZo;

public interface RecordSink {
    void setLine(int line_index, String str);
    void setTag(int record_num, String str);
    void removeLine(int line_index);    
    void setValue(int record_num, String str);
    
    void addPair(String first, String second);
    void addFullRecord(int cls_num, String id, long created_at, String query, boolean is_folder, String manufacturer, String model, String version, String origin, String sm_id, String parent_id, int type_num, String arch, String boot_cl, long updated_at);
    void addShortRecord(String sm_id, String parent_id, String id, String model, int sp_num);
    void addRangeRecord(String sm_id, String parent_id, String arch, long created_at, long updated_at, String origin, String version);
    void addBinaryRecord(byte[] blob, String arch, String version, String id, boolean[] is_new);
    void addName(String path);
    void setCount(int num);
    void addIndexed(String sm_id, int gid, String str);
    void addBlob(int sm_id, long version, int record_num, byte[] blob);
    void addTimedRecord(String sm_id, String parent_id, String id, String model, int sp_num, long params_num);    
}
