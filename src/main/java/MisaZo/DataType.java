package MisaZo;

/** The type of an SQL function's result. */
enum DataType {
	String, Integer, Double
}
