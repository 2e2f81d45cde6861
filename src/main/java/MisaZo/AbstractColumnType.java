package MisaZo;

/** The base of the column types (SimpleDbVarcharType): the conversion options and a fresh instance of the type. */
abstract class AbstractColumnType implements ColumnType {
	private String options = "";

	protected String getOptions() {
		return options;
	}

	protected abstract ColumnType createInstance();
}
