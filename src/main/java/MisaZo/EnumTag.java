package MisaZo;

/**
 * rsb:enum: runs its body for each value of each attribute of the item (item; none: the current item),
 * the current item then holding the attribute's name (_attr) and the value (_value); rsb:first runs
 * for the first only.
 */
public class EnumTag implements RequestHandler {
	private final ScriptNode node;
	private final TagExpression item;

	public EnumTag(ScriptNode node) {
		this.node = node;
		item = node.getAttribute("item") == null ? null : new TagExpression(node.getAttribute("item"), node);
	}

	public void service(ScriptRequest request) throws ConnectorException2 {
		request.setLocation(node.location);
		DataRow row = item == null ? request.getCurrentItem() : request.getItem(item.evaluate(request));
		DataRow before = request.getCurrentItem();
		boolean first = true;
		try {
			for (String name : row == null ? new java.util.ArrayList<String>() : row.getNames()) {
				for (String value : row.getValues(name)) {
					DataRow pair = new DataRow();
					pair.set("_attr", name);
					pair.set("_value", value);
					request.setCurrentItem(pair);
					CallTag.runBody(node, request, first);
					first = false;
				}
			}
		} finally {
			request.setCurrentItem(before);
		}
	}
}
