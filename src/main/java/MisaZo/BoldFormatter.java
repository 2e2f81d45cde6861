/*
 * Formatter that wraps an attribute value in HTML bold tags; getInfo supplies its descriptor,
 * titled with the name ConnectorUtils gives this function.
 */
package MisaZo;

public class BoldFormatter extends BaseFunction implements Formatter {

	public String getInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("<rsb:info title='[rss:attr | ").append(ConnectorUtils.getFunctionName(this)).append("()]' ");
		sb.append("desc='Renders the text represented by the attribute value in bold typeface.'>");
		sb.append("<ns prefix=HTML             name=http://www.vendor.example/formatters/html />");
		sb.append("<output desc='The text rendered in bold typeface.' />");
		sb.append("</rsb:info>");
		return sb.toString();
	}

	@Override
	public String format(String attrVal, String[] parameters) throws ConnectorException2 {
		// Parameters are ignored and the value is inserted as is, so x becomes <b>x</b>.
		return "<b>"+attrVal+"</b>";
	}
}
