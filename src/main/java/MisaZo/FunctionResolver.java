package MisaZo;

/** What an SQL function's definition hands a call to. */
public interface FunctionResolver {
	String evaluate(DataRow row, ExpressionParser parser, String[] args, String[] argTypes) throws ConnectorException2;
}
