package MisaZo;

import java.util.Hashtable;

/**
 * The options given on a program's command line: "-name" or "-name value" (also "--name", "/name").
 */
public class CommandOptions {
	private final Hashtable<String, String> options = new Hashtable<String, String>();

	void put(String name, String value) {
		options.put(name.toLowerCase(), value);
	}

	/** The option's value, "" when it has none or is not given. */
	public String get(String name) {
		String value = options.get(name.toLowerCase());
		return value == null ? "" : value;
	}

	public boolean hasOption(String name) {
		return options.containsKey(name.toLowerCase());
	}
}
