package MisaZo;

/** Reads the number arguments of the SQL functions. */
class ArgumentValidator {
	/** Puts the number into values[0]; false when the text is not a number. */
	static boolean tryParse(String text, double[] values) {
		try {
			values[0] = Double.parseDouble(text.trim());
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	static void fail(String function, String value) throws ConnectorException2 {
		throw ExceptionFactory.create(function, "The value '" + value + "' is not a number.");
	}
}
