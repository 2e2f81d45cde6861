/*
 * Declares an HTML colorizing formatter whose descriptor is published through getDescription. Its
 * format call always fails with a not-supported error, whatever the input.
 */
package MisaZo;

public class HtmlColorizeFormatter extends BaseFunction implements Formatter
{
	public String getDescription()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<rsb:info title='[rss:attr | ").append(ConnectorUtils.getFunctionName(this)).append("()]' desc='Colorizes RSBScript for easier viewing.'>");
		sb.append("<ns prefix=HTML             name=http://www.vendor.example/formatters/html />");
		sb.append("<output desc='The colorized HTML string.' />");
		sb.append("</rsb:info>");

		return sb.toString();
	}

	@Override
	public String format(String value, String [] params) throws ConnectorException2
	{
		throw new ConnectorException2(ConnectorUtils.getFunctionName(this), "This formatter is not supported.");
	}
}
