package MisaZo;

/**
 * An SQL function (called with its arguments) or an attribute formatter
 * (called with the attribute's value and its parameters). Each writes one of
 * the two forms; the other passes the value as the first argument.
 */
public interface Formatter {
	default String evaluate(String[] args) throws ConnectorException2 {
		String[] params = new String[Math.max(args.length - 1, 0)];
		System.arraycopy(args, args.length - params.length, params, 0, params.length);
		return format(args.length == 0 ? null : args[0], params);
	}

	default String format(String value, String[] params) throws ConnectorException2 {
		String[] args = new String[params.length + 1];
		args[0] = value;
		System.arraycopy(params, 0, args, 1, params.length);
		return evaluate(args);
	}
}
