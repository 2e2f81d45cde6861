/*
 * Formatter that removes trailing white space from its argument, ignores params, and describes
 * itself in an info markup string.
 */
package MisaZo;

public class TrimFunction extends BaseFunction implements Formatter{
	public String getInfo(){
		// The title embeds the name that ConnectorUtils gives for this instance.
		return "<rsb:info title='" +
				"[rss:attr | " +
				ConnectorUtils.getFunctionName(this) +
				"()]' " +
				"desc='Trims trailing white space from an attribute.'>" +
				"<ns prefix=String         name=http://www.vendor.example/formatters/string />" +
				"<output desc='The trimmed string.'/>" +
				"</rsb:info>";
	}

	@Override
	public String format(String argument, String[] params) throws ConnectorException2{
		// Leading white space is left as it is.
		return ConnectorUtils.trimEnd(argument);
	}
}
