/*
 * Function taking no arguments that returns pi as text, with getInfo giving its descriptor.
 */
package MisaZo;

/**
 * PI Formatter
 *
 */
public class PiFunction extends BaseFunction implements Formatter {

	public String getInfo() {
		return "<rsb:info title='PI ( )' "
			+ "desc='Returns the constant value of pi.'>"
			+ "<ns prefix=SqlMath        name=http://www.vendor.example/formatters/string />"
			+ "<output desc='The constant value of pi.' xs:type='double'/>"
			+ "</rsb:info>";
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException2 {
	// Any argument at all raises the error; otherwise the result is Double.toString(Math.PI),
	// 3.141592653589793.
	if(args.length != 0)
		{
			throw ErrorFactory.create("LOG", "No parameters are accepted.", new Object[0]);
		}
		
		return Double.toString(Math.PI);
	}
}
