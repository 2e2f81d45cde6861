package MisaZo;

/**
 * Number parsing of input values: an empty or malformed value gives 0.
 */
public class NumberParser {

	public static long parseLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int parseInt(String s) {
		return (int) parseLong(s);
	}
}
