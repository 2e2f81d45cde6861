package MisaZo;

import java.util.Enumeration;

/**
 * The keys of a table, one at a time: hasNext() says whether one is left, next() gives it.
 */
class KeyEnumerator {
	private final Enumeration<?> keys;

	KeyEnumerator(Enumeration<?> keys) {
		this.keys = keys;
	}

	boolean hasNext() {
		return keys.hasMoreElements();
	}

	Object next() {
		return keys.nextElement();
	}
}
