package MisaZo;

public interface DataSink {
    void putIntString (int num, String str);
    void putArray (String name, String type, String[] values);
    void putFlags (long num, int shift, int mask, boolean[] flags);
    void putPair (String name, String value);
    void putTriple (String name, String type, String value);
    void putOne (String value);
    
    void putNamedInt (String name, int value);

    /** A piece of text of a kind, with a code (StreamCollector). */
    void write (short kind, short code, String text);
}
