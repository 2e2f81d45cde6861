package MisaZo;

/**
 * The base of the SQL functions and formatters: as an SQL function's resolver
 * it evaluates the arguments the query gives.
 */
public abstract class BaseFunction implements Formatter, FunctionResolver {
	public String evaluate(DataRow row, ExpressionParser parser, String[] args, String[] argTypes) throws ConnectorException2 {
		return evaluate(args);
	}
}
