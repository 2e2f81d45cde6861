package MisaZo;

/**
 * An expression with a numeric value of a given length and scale.
 */
public class NumericExpression extends Expression {
	public int length;
	public int scale;
}
