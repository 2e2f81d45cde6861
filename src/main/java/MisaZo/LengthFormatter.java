package MisaZo;

/** The number of characters of the attribute value; null for null. */
public class LengthFormatter extends BaseFunction implements Formatter {
	@Override
	public String format(String value, String[] params) throws ConnectorException2 {
		return value == null ? null : Integer.toString(value.length());
	}
}
