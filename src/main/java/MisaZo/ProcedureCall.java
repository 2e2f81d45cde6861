package MisaZo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A call of an operation by name in SQL: {call name(a, ...)} with its arguments in the order of the
 * operation's parameters (OperationInfo.parameters), or EXEC name @input = a, ... naming them. An
 * argument is ?, the statement's next parameter value, a 'string' or a bare value; NULL leaves it out.
 */
class ProcedureCall {
	private static final Pattern CALL = Pattern.compile("\\s*(?:\\{\\s*call\\s+([^\\s(){}]+)\\s*(?:\\((.*)\\))?\\s*\\}|exec(?:ute)?\\s+([^\\s;]+)(.*?))\\s*;?\\s*",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern ARGUMENT = Pattern.compile("\\s*(?:@([^\\s=]+)\\s*=\\s*)?(.*?)\\s*", Pattern.DOTALL);
	private final String name;
	private final List<String> names = new ArrayList<String>();
	private final List<String> values = new ArrayList<String>();

	private ProcedureCall(String name) {
		this.name = name;
	}

	/** The call sql makes with the statement's parameter values, or null when sql is no call. */
	static ProcedureCall parse(String sql, List<Object> parameters) {
		Matcher m = CALL.matcher(sql);
		if (!m.matches()) {
			return null;
		}
		ProcedureCall call = new ProcedureCall(m.group(1) != null ? m.group(1) : m.group(3));
		String arguments = m.group(1) != null ? m.group(2) : m.group(4);
		int parameter = 0;
		for (String argument : arguments == null || arguments.trim().isEmpty() ? new String[0] : arguments.split(",(?=(?:[^']*'[^']*')*[^']*$)")) {
			Matcher a = ARGUMENT.matcher(argument);
			a.matches();
			String value = a.group(2);
			if (value.equals("?")) {
				Object v = parameter < parameters.size() ? parameters.get(parameter) : null;
				value = v == null ? null : v.toString();
				parameter++;
			} else if (value.startsWith("'") && value.endsWith("'") && value.length() > 1) {
				value = value.substring(1, value.length() - 1).replace("''", "'");
			} else if (value.equalsIgnoreCase("NULL")) {
				value = null;
			}
			call.names.add(a.group(1));
			call.values.add(value);
		}
		return call;
	}

	/**
	 * Runs the operation (a script: of folder, the connection's Location) with inputs (the connection's)
	 * and the arguments; gives a column for each of its outputs ("*": each name its rows hold), its first value,
	 * and name#1 ... name#N for each value of a name that holds several, and a row for each row it pushed.
	 */
	void run(DataRow inputs, File folder, List<String> columns, List<Object[]> rows) throws ConnectorException2 {
		OperationInfo info = OperationRegistry.info(name, folder);
		List<String> parameters = info.parameters();
		int position = 0;
		for (int i = 0; i < names.size(); i++) {
			String input = names.get(i);
			if (input == null && position >= parameters.size()) {
				throw new ConnectorException2("SqlNotSupported", name + " takes " + parameters.size() + " arguments: " + parameters + ".");
			} else if (input == null) {
				input = parameters.get(position++);
			}
			for (DataRow declared : info.inputs) {
				input = declared.get("name").equalsIgnoreCase(input) ? declared.get("name") : input;
			}
			if (values.get(i) != null) {
				inputs.set(input, values.get(i));
			}
		}
		List<DataRow> items = OperationRegistry.call(name, new ConfigStore(inputs), folder);
		for (DataRow output : info.outputs) {
			String out = output.get("name").replace("#", "");
			if (!out.endsWith("*") && !columns.contains(out)) {
				columns.add(out);
			}
			for (DataRow item : items) {
				for (String n : item.matching(out)) {
					if (!columns.contains(n)) {
						columns.add(n);
					}
					for (String value : item.count(n) > 1 ? item.matching(n + "#") : new String[0]) {
						if (!columns.contains(value)) {
							columns.add(value);
						}
					}
				}
			}
		}
		for (DataRow item : items) {
			Object[] row = new Object[columns.size()];
			for (int i = 0; i < row.length; i++) {
				row[i] = value(item, columns.get(i));
			}
			rows.add(row);
		}
	}

	/** The first value of column in item, or for name#N (a name item does not hold) the N-th value of name; null if there is none. */
	private static String value(DataRow item, String column) {
		int hash = column.lastIndexOf('#');
		if (item.count(column) > 0 || hash <= 0) {
			return item.getString(column);
		}
		return item.count(column.substring(0, hash)) >= NumberParser.parseInt(column.substring(hash + 1)) ? item.get(column) : null;
	}
}
