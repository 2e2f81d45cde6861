package MisaZo;

/** A column type of a SQL dialect: its name, the format of its literals, and how text converts to it. */
interface ColumnType {
	String getTypeName();

	String getTypeName(int precision);

	String getFormat();

	String convert(String dataType, String s) throws Exception;
}
