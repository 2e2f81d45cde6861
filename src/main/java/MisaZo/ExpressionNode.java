package MisaZo;

/** A node of an expression: it evaluates to a value of its kind (ConstantFunction). */
abstract class ExpressionNode {
	protected int mod;

	ExpressionNode(int mod) {
		this.mod = mod;
	}

	protected abstract Object evaluate(String[] params) throws EvaluationException;

	public abstract int getKind();
}
