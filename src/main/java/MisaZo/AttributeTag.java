package MisaZo;

/**
 * The base of the attribute tags (rsb:null): the body runs when the item (item; none: the current item)
 * does not exist or has no attribute attr.
 */
abstract class AttributeTag implements RequestHandler {
	protected ScriptNode tag;
	protected String value;
	protected TagExpression attribute;
	protected TagExpression item;
	protected String action;
	protected String tagName;

	public void service(ScriptRequest request) throws ConnectorException2 {
		request.setLocation(tag.location);
		DataRow row = item == null ? request.getCurrentItem() : request.getItem(item.evaluate(request));
		if (row == null || (attribute != null && row.getString(attribute.evaluate(request)) == null)) {
			tag.serviceChildren(request);
		}
	}
}
