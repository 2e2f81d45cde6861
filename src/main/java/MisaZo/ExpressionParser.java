package MisaZo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Evaluates a column of a SELECT list over an item SimpleDB returned: a
 * constant, the item's ID or an attribute (null when the item has none), or a
 * call of an SQL function registered here by name, over its evaluated arguments.
 */
class ExpressionParser {
	private static final Map<String, DelegatingFunction> FUNCTIONS = new HashMap<String, DelegatingFunction>();
	private static final Map<Class<?>, String> NAMES = new HashMap<Class<?>, String>();

	static {
		add("LEN", "LEN(string_expression)", 1, 1, DataType.Integer, new LengthFunction());
		add("JSON_EXTRACT", "JSON_EXTRACT(json, jsonpath)", 2, 2, DataType.String, new JsonPathFunction());
		add("REPLACE", "REPLACE(string_expression, string_pattern, string_replacement)", 3, 3, DataType.String, new ReplaceFunction());
		add("CONCAT", "CONCAT(string_value1, string_value2 [, string_valueN])", 2, Integer.MAX_VALUE, DataType.String, new ConcatFunction());
		add("LEFT", "LEFT(character_expression, integer_expression)", 2, 2, DataType.String, new LeftFunction());
		add("PI", "PI()", 0, 0, DataType.Double, new PiFunction());
		add("SPACE", "SPACE(repeatcount)", 1, 1, DataType.String, new SpaceFunction());
		add("SQUARE", "SQUARE(float_expression)", 1, 1, DataType.Double, new SquareFunction());
		add("STUFF", "STUFF(character_expression, integer_start, integer_length, replaceWith_expression)", 4, 4, DataType.String, new StuffFormatter());
		add("SERVERPROPERTY", "SERVERPROPERTY('EDITION')", 1, 1, DataType.String, new EditionFunction());
	}

	private static void add(String name, String signature, int minArgs, int maxArgs, DataType type, FunctionResolver resolver) {
		FUNCTIONS.put(name, new DelegatingFunction(name, signature, minArgs, maxArgs, type, resolver));
		NAMES.put(resolver.getClass(), name);
	}

	/** The name an SQL function is registered under; null for another object. */
	static String nameOf(Object function) {
		return NAMES.get(function.getClass());
	}

	private final List<QueryParameter> parameters;

	/** @param parameters the values of the statement's parameters */
	ExpressionParser(List<QueryParameter> parameters) {
		this.parameters = parameters;
	}

	String evaluate(QueryColumn column, DataRow item) throws ConnectorException2 {
		if (column.kind == ColumnKind.Constant)
			return MetaDataConnection.value(column.value, parameters);
		if (column instanceof FunctionColumn) {
			DelegatingFunction function = FUNCTIONS.get(column.name.toUpperCase());
			if (function == null)
				throw new ConnectorException2("SqlNotSupported", "Unknown function: " + column.name);
			List<QueryColumn> arguments = ((FunctionColumn) column).getArguments();
			String[] args = new String[arguments.size()];
			String[] names = new String[args.length];
			for (int i = 0; i < args.length; i++) {
				args[i] = evaluate(arguments.get(i), item);
				names[i] = arguments.get(i).name;
			}
			return function.evaluate(item, this, args, names);
		}
		if (column.name.equalsIgnoreCase("ID"))
			return item.get("meta:itemname");
		String value = null;
		for (String map : item.matching("map:*")) {
			if (item.get(map).equalsIgnoreCase(column.name) && item.count(map.substring(4)) > 0)
				value = item.get(map.substring(4));
		}
		return value;
	}
}
