/*
 * Receiver interface for building a service request. It takes raw bytes, a revision, an upload id,
 * a size, a method and a URL, plus keyed headers, parameters, entries, options, lists and indexed
 * values.
 */
package MisaZo;

public interface ServiceSink {

    void writeBytes(byte[] bs);

    void setRevision(String revision);

    void addEntry(String entryName, String name, String value, boolean isRequired);

    void setUploadId(String uploadId);

    void setIndexed(int index, String value);

    void addList(String param1, String[] names);

    void setSize(String val);

    void setMethod(String method);

    void setUrl(String url);

    void putHeader(String key, String value);

    void addOption(String url, String value, String str, boolean b);

    void putParameter(String pref, String value);
    
}
