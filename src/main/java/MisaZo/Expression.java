package MisaZo;

/**
 * An expression of a statement: its SQL text and the data type of its value.
 */
public class Expression {
	public String dataType;
	public String text;
}
