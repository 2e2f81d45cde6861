package MisaZo;

import java.util.Hashtable;

/**
 * A server's global variables (@@NAME, any case) and their values; each session works on its own copy.
 */
class SessionVariables extends Hashtable<String, Object> {
	void set(String name, Object value) {
		put(name.toUpperCase(), value);
	}

	Object value(String name) {
		return get(name.toUpperCase());
	}
}
