package MisaZo;

import java.util.Enumeration;

/**
 * The keys of a table, one at a time: a() says whether one is left, b() gives it.
 */
class KeyEnumerator {
	private final Enumeration<?> keys;

	KeyEnumerator(Enumeration<?> keys) {
		this.keys = keys;
	}

	boolean a() {
		return keys.hasMoreElements();
	}

	Object b() {
		return keys.nextElement();
	}
}
