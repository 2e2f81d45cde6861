package MisaZo;

/** Conversion of text values to a column's data type. */
class SqlHelper {
	/** s as a value of dataType: whole and decimal numbers are parsed (a bad one throws), other types keep the text. */
	static String convert(String dataType, String s, String options) throws Exception {
		String type = dataType.toLowerCase();
		if (type.matches("(tiny|small|big)?int(eger)?|long"))
			return String.valueOf(Long.parseLong(s.trim()));
		if (type.matches("float|double|real|decimal|numeric"))
			return String.valueOf(Double.parseDouble(s.trim()));
		return s;
	}
}
