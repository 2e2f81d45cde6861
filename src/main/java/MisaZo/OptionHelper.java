package MisaZo;

/** The output writers' options and the columns of their items. */
class OptionHelper {

	/** Whether the options (a comma list) hold name. */
	static boolean isSet(String name, String options) {
		return options != null && ("," + options.replace(" ", "").toLowerCase() + ",").contains("," + name.toLowerCase() + ",");
	}

	/** The column of an item's attribute name: typeName is the name's prefix (rss of rss:title), null for none. */
	static ColumnInfo findColumn(String name) {
		ColumnInfo column = new ColumnInfo();
		column.name = name;
		column.typeName = name.indexOf(':') > 0 ? name.substring(0, name.indexOf(':')) : null;
		return column;
	}
}
