package MisaZo;

public class LengthFunction extends BaseFunction implements Formatter {
	private static final LengthFormatter lengthFormatter = new LengthFormatter();

	public String getDescription() {
          return "<rsb:info title='LEN(string_expression)' desc='Returns the number of characters of the specified string expression.'>" + 
                 "<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />" + 
                 "<input name='string_expression' desc='The string expression.' req='true'/>" +
                 "<output desc='The number of characters of the specified string expression.' xs:type='int'/>" +
                 "</rsb:info>";
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException2 {
		if(args.length != 1){
			throw ErrorFactory.create(ConnectorUtils.getFunctionName(this), "You must set one parameter.", new Object[0]);
		}
		return lengthFormatter.format(args[0], new String[0]);
	}
}
