package MisaZo;

/** String comparison of the CSDL reader. */
class StringHelper {
	/** Whether a and b are the same text (both null counts). */
	static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
