package MisaZo;

/**
 * An SQL function as the expression parser knows it, made with its name,
 * signature and the least and most arguments it takes (each function checks
 * its own arguments).
 */
abstract class FunctionDefinition {
	FunctionDefinition(String name, String signature, int minArgs, int maxArgs) {
	}

	public abstract String evaluate(DataRow row, ExpressionParser parser, String[] args, String[] argTypes) throws ConnectorException2;
}
