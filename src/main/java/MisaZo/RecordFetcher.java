package MisaZo;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads the reply of the product search client through its XPath members.
 * A path selects every element its steps name ("/A/B/C": each C of each B
 * of A), or with "[k]" the k-th of them. A record is a Hashtable of the text
 * of the leaf elements under the selected element, keyed by their path below
 * it with the steps joined by '_' ("CartItems_CartItem_ASIN"); a key met
 * more than once holds a Vector of its texts.
 */
public class RecordFetcher {
	private ConfigStore config;
	private ProductSearchClient client;

	public RecordFetcher(ConfigStore config, ProductSearchClient client) {
		this.config = config;
		this.client = client;
	}

	/** The records of the elements path selects, at most the client's page size of them (when it has one). */
	public Vector fetchRecords(String path) {
		Vector records = new Vector();
		Vector paths = expand(path);
		int max = client.getPageSize();
		for (int i = 0; i < paths.size() && (max <= 0 || i < max); i++) {
			Hashtable record = new Hashtable();
			collect((String) paths.elementAt(i), "", record);
			records.add(record);
		}
		return records;
	}

	public Vector select(String path) {
		return fetchRecords(path);
	}

	public Vector selectRows(String path) {
		return fetchRecords(path);
	}

	/** The text of the element path names, null if there is none. */
	public String selectValue(String path) {
		return moveTo(path) ? client.getResponseBody() : null;
	}

	public String getValue(String path, String defaultValue) {
		String value = selectValue(path);
		return value == null ? defaultValue : value;
	}

	/** The number of elements path selects. */
	public int getCount(String path) {
		return expand(path).size();
	}

	/**
	 * Sets the output column name to the texts of the elements path selects,
	 * one value each; to defaultValue (unless null) when it selects none.
	 */
	public void addColumn(String name, String path, String defaultValue) throws ConnectorException2 {
		Vector paths = expand(path);
		if (paths.size() == 0 && defaultValue != null)
			config.set(name, defaultValue);
		for (int i = 0; i < paths.size(); i++) {
			moveTo((String) paths.elementAt(i));
			config.set(i == 0 ? name : name + "#", client.getResponseBody());
		}
	}

	private boolean moveTo(String path) {
		try {
			client.setRequestBody(path);
			return true;
		} catch (ErrorCodeException e) {
			return false;
		}
	}

	// the names of the children of the element at path
	private String[] children(String path) {
		if (!moveTo(path))
			return new String[0];
		String[] names = new String[client.getFieldCount()];
		for (int i = 0; i < names.length; i++)
			names[i] = client.getFieldName(i);
		return names;
	}

	// the exact paths ("/A/B[2]/C[1]") of the elements path selects
	private Vector expand(String path) {
		Vector paths = new Vector();
		paths.add("");
		for (String step : path.split("/")) {
			if (step.length() == 0)
				continue;
			Vector next = new Vector();
			for (int i = 0; i < paths.size(); i++) {
				String parent = (String) paths.elementAt(i);
				if (parent.length() == 0 || step.indexOf('[') >= 0) {
					if (moveTo(parent + "/" + step))
						next.add(parent + "/" + step);
					continue;
				}
				String[] names = children(parent);
				int k = 0;
				for (int j = 0; j < names.length; j++)
					if (names[j].equals(step))
						next.add(parent + "/" + step + "[" + ++k + "]");
			}
			paths = next;
		}
		return paths;
	}

	private void collect(String path, String key, Hashtable record) {
		String[] names = children(path);
		if (names.length == 0) {
			if (key.length() > 0 && moveTo(path))
				add(record, key, client.getResponseBody());
			return;
		}
		Hashtable seen = new Hashtable();
		for (int i = 0; i < names.length; i++) {
			Integer k = (Integer) seen.get(names[i]);
			k = k == null ? 1 : k + 1;
			seen.put(names[i], k);
			collect(path + "/" + names[i] + "[" + k + "]", key.length() == 0 ? names[i] : key + "_" + names[i], record);
		}
	}

	private static void add(Hashtable record, String key, String value) {
		Object old = record.get(key);
		if (old == null) {
			record.put(key, value);
		} else if (old instanceof Vector) {
			((Vector) old).add(value);
		} else {
			Vector values = new Vector();
			values.add(old);
			values.add(value);
			record.put(key, values);
		}
	}
}
