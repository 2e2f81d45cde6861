package MisaZo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A row of named values.
 */
public class DataRow {
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public void set(String name, String value) {
		values.put(name, value);
	}

	/**
	 * @return the value of the name, or null
	 */
	public String getString(String name) {
		return values.get(name);
	}
}
