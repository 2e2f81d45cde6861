package MisaZo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of named values; a name can hold several values. Setting "name#"
 * adds a value to name, setting "name" replaces its values; "name#N" is the
 * N-th value (1-based).
 */
public class DataRow {
	private Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();

	public void set(String name, String value) {
		if (name.endsWith("#")) {
			name = name.substring(0, name.length() - 1);
		} else {
			values.remove(name);
		}
		List<String> list = values.get(name);
		if (list == null) {
			list = new ArrayList<String>();
			values.put(name, list);
		}
		list.add(value == null ? "" : value);
	}

	/** The first value of name ("name#N": the N-th), "" if there is none. */
	public String get(String name) {
		int hash = name.lastIndexOf('#');
		if (hash > 0 && hash < name.length() - 1)
			return getAt(name.substring(0, hash), NumberParser.parseInt(name.substring(hash + 1)) - 1);
		return getAt(hash > 0 ? name.substring(0, hash) : name, 0);
	}

	public String getValue(String name) {
		return get(name);
	}

	public void setValue(String name, String value) {
		set(name, value);
	}

	/** The first value of name, or null if there is none. */
	public String getString(String name) {
		return count(name) == 0 ? null : getAt(name, 0);
	}

	public String getAt(String name, int index) {
		List<String> list = values.get(name);
		return list == null || index < 0 || index >= list.size() ? "" : list.get(index);
	}

	public int count(String name) {
		List<String> list = values.get(name);
		return list == null ? 0 : list.size();
	}

	/** The values of name, in order (none: empty). */
	public List<String> getValues(String name) {
		List<String> list = values.get(name);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	/** Sets name to value when name has no value. */
	public void setDefault(String name, String value) {
		if (count(name) == 0)
			set(name, value);
	}

	/** Gives this row each name of row with its values (replacing the values it had). */
	public void putAll(DataRow row) {
		for (Map.Entry<String, List<String>> e : row.values.entrySet())
			values.put(e.getKey(), new ArrayList<String>(e.getValue()));
	}

	/** Removes name with its values; "*" removes all. */
	public void remove(String name) {
		if (name.equals("*"))
			clear();
		else
			values.remove(name);
	}

	public void clear() {
		values.clear();
	}

	/** A row with the names and values of row. */
	public static DataRow copy(DataRow row) {
		DataRow copy = new DataRow();
		copy.putAll(row);
		return copy;
	}

	public int countOf(String name) {
		return count(name);
	}

	public List<String> getNames() {
		return new ArrayList<String>(values.keySet());
	}

	/**
	 * The names that match pattern: "prefix*" matches the names that start
	 * with prefix, "name#" gives "name#1" ... one for each value of name.
	 */
	public String[] matching(String pattern) {
		List<String> names = new ArrayList<String>();
		if (pattern.endsWith("#")) {
			String name = pattern.substring(0, pattern.length() - 1);
			for (int i = 1; i <= count(name); i++)
				names.add(pattern + i);
		} else {
			boolean prefix = pattern.endsWith("*");
			String p = prefix ? pattern.substring(0, pattern.length() - 1) : pattern;
			for (String name : values.keySet())
				if (prefix ? name.startsWith(p) : name.equals(p))
					names.add(name);
		}
		return names.toArray(new String[names.size()]);
	}

	public String toString() {
		return values.toString();
	}
}
