package MisaZo;

/**
 * The base of the comparison tags (rsb:notequals): the body runs when the value of the attribute attr of
 * the item (item; none: the current item) compares to value as the tag's operator says.
 */
abstract class ComparisonTag implements RequestHandler {
	protected ScriptNode ownerTag;
	protected Boolean result;
	protected TagExpression attrExpression;
	protected TagExpression valueExpression;
	protected TagExpression itemExpression;
	protected String action;
	protected String operatorName;

	public void service(ScriptRequest request) throws ConnectorException2 {
		request.setLocation(ownerTag.location);
		DataRow item = itemExpression == null ? request.getCurrentItem() : request.getItem(itemExpression.evaluate(request));
		boolean equal = (item == null ? "" : item.get(attrExpression.evaluate(request))).equals(valueExpression.evaluate(request));
		result = operatorName.equals("notequals") ? !equal : equal;
		if (result) {
			ownerTag.serviceChildren(request);
		}
	}
}
