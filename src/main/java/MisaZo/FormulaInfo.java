package MisaZo;

/**
 * A column a statement computes with a function call, and the expression it gives.
 */
public class FormulaInfo {
	public final FunctionColumn call;

	public FormulaInfo(FunctionColumn call) {
		this.call = call;
	}

	/** The call's value, a string as the driver gives it. */
	public Expression getExpression() {
		Expression expression = new Expression();
		expression.dataType = "string";
		expression.text = call.toSql(new SqlWriter());
		return expression;
	}
}
