/*
 * Callback interface with five methods, one for each kind of result: a binary chunk, a string
 * list, an item record, a flag set or an integer code.
 */
package MisaZo;

public interface ResultListener3 {

    public void onBinaryChunk(byte[] aValue, String aOffset, long aIsLast, int aLength);

    public void onStringList(String[] aAttributes, boolean[] aAttributeSet);

    public void onItemRecord(String aName, int aParentName, int aEnd, String aAction, boolean[] aActionSet);

    public void onFlagSet(int aLength, boolean[] aFlagSet);

    public void onCode(int aCode);
}
