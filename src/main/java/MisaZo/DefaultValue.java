/*
 * Declares an element type that adds no fields or behaviour to ElementBase.
 */
package MisaZo;

public class DefaultValue extends ElementBase 
	{

	public DefaultValue()
		{
		
		}
	}
