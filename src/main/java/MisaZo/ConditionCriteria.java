package MisaZo;

/**
 * One condition of the WHERE criteria: the column (operand), the operator as
 * written (=, !=, <>, <, >, <=, >=, LIKE, NOT LIKE, IS, IS NOT) and the value: a
 * literal, NULL, or a parameter. A side given as a function call is kept in
 * leftExpression or rightExpression.
 */
public class ConditionCriteria extends CriteriaNode {
	public Token operand;
	public String operator;
	public Token value;
	public FunctionColumn leftExpression;
	public FunctionColumn rightExpression;

	public ConditionCriteria(Token operand, String operator, Token value) {
		this.operand = operand;
		this.operator = operator;
		this.value = value;
	}
}
