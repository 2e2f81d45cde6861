/*
 * Visitor contract with eleven callbacks, from indexed and named strings to rows, groups, flag
 * arrays, records, sizes and byte blocks with a long offset. It matches ResultListener4 minus
 * visitTriple and visitKeyValue, but neither interface extends the other.
 */
package MisaZo;

public interface ResultVisitor
{
    public void visitString(int index, String value);

    public void visitIntString(String name, int index, String value);

    public void visitFloatString(int index, String value);

    public void visitRow(int index);

    public void visitGroup(int index, String name);

    public void visitPair(String name, String value);

    public void visitFlags(String name, boolean[] flags);

    public void visitRecord(String first, String second, String third, String fourth, String fifth, boolean flag);

    public void visitNamedInt(String name, int value, String text);

    public void visitSize(int size);

    public void visitBlock(int index, long offset, int length, byte[] data);
}
