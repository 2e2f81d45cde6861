/*
 * Visitor contract with thirteen callbacks, covering indexed and float strings, rows, groups,
 * pairs, key/value pairs, flag arrays, records, sizes, named integers and byte blocks. It has
 * every ResultVisitor signature plus visitTriple and visitKeyValue. Implementers must supply all
 * thirteen since none has a body.
 */
package MisaZo;

public abstract interface ResultListener4
{
    public abstract void visitString(int index, String value);

    public abstract void visitIntString(String name, int index, String value);

    public abstract void visitGroup(int index, String name);

    public abstract void visitRow(int index);

    public abstract void visitFloatString(int index, String value);

    public abstract void visitTriple(String first, String second, String third, String fourth);

    public abstract void visitPair(String name, String value);

    public abstract void visitKeyValue(String key, String value);

    public abstract void visitFlags(String name, boolean[] flags);

    public abstract void visitRecord(String first, String second, String third, String fourth, String fifth, boolean flag);

    public abstract void visitSize(int size);

    public abstract void visitNamedInt(String name, int value, String text);

    public abstract void visitBlock(int index, long offset, int length, byte[] data);
}
