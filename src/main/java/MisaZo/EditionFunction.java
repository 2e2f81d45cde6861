/*
 * Returns an edition label chosen by the JVM's os.arch property when asked for "EDITION".
 */
package MisaZo;

class EditionFunction extends SystemFunction{
	@Override
	public String evaluate(DataRow row, ExpressionParser parser, String[] params, String[] argTypes) throws ConnectorException2{
		// Any other request, including null or more than one parameter, gives "". The match on
		// "EDITION" ignores case.
		if(params == null || params.length != 1 || !params[0].equalsIgnoreCase("EDITION"))
			return "";

		String jrePlatform = System.getProperty("os.arch");
		// Only the exact value "x86" counts as 32-bit, and every other architecture string reports
		// 64-bit.
		if(jrePlatform.equals("x86")){
			return "Developer Edition (32-bit)";
		}
		else{
			return "Developer Edition (64-bit)";
		}
	}
}
