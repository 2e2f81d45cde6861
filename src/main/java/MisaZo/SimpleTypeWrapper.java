/*
 * Wraps a value and an encoder in a TypedWrapper, always passing the fixed type code 4.
 */
package MisaZo;

public class SimpleTypeWrapper extends TypedWrapper
{
	public SimpleTypeWrapper(Object value, Object encoder)
	{
		super(value, encoder, 4);
	}
}
