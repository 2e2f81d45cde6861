package MisaZo;

class ColumnInfo {
    public int index;
    public short flags;
    public DataType type;

    public String name;
    /** The prefix of an item attribute's name (rss of rss:title), null for none (OptionHelper.findColumn). */
    public String typeName;

    public boolean isFlag1() {
        return (1 & flags) > 0;
    }

    public boolean isFlag4() {
        return (4 & flags) > 0;
    }

    public boolean isFlag16() {
        return (16 & flags) > 0;
    }
}
