package MisaZo;

import java.util.HashMap;
import java.util.Map;

/**
 * The service ("language.service") through which the SQL engine hands a table
 * operation its rows: "_query" (table, limit, amazonquery) and "_connection"
 * (the connection's inputs, and connectionobject: the name of the connection's service).
 */
public class LanguageService {
	private final Map<String, DataRow> rows = new HashMap<String, DataRow>();

	/** The row of that name; an empty row if there is none. */
	public DataRow getRow(String name) {
		DataRow row = rows.get(name);
		return row == null ? new DataRow() : row;
	}

	public void setRow(String name, DataRow row) {
		rows.put(name, row);
	}
}
