package MisaZo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of named values, in the order they were first set; a name may hold several values
 * (a multi-valued attribute).
 */
public class DataRow {
	private final Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();

	/** The first value of name, or null. */
	public String get(String name) {
		return getAt(name, 0);
	}

	public String getValue(String name) {
		return get(name);
	}

	public String getString(String name) {
		return get(name);
	}

	/** The i-th value of name, or null. */
	public String getAt(String name, int i) {
		List<String> v = values.get(name);
		return v == null || i >= v.size() ? null : v.get(i);
	}

	public int count(String name) {
		List<String> v = values.get(name);
		return v == null ? 0 : v.size();
	}

	public List<String> getNames() {
		return new ArrayList<String>(values.keySet());
	}

	/** Sets name to the one value given. */
	public void set(String name, String value) {
		List<String> v = new ArrayList<String>();
		v.add(value);
		values.put(name, v);
	}

	public void setValue(String name, String value) {
		set(name, value);
	}

	/** Adds a value to those of name. */
	public void add(String name, String value) {
		List<String> v = values.get(name);
		if (v == null) {
			values.put(name, v = new ArrayList<String>());
		}
		v.add(value);
	}

	public String toString() {
		return values.toString();
	}
}
