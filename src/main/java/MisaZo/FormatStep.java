package MisaZo;

import java.util.List;

/**
 * A step of an [expression] (ExpressionFormatter): the value read (an item's attribute or a literal) or
 * handed on, passed through the formatter name with its parameters (no name: as it is).
 */
class FormatStep {
	private final String name;
	private final List<TagExpression> params;

	FormatStep(String name, List<TagExpression> params) {
		this.name = name;
		this.params = params;
	}

	String formatItem(ScriptRequest context, DataRow item, boolean hidden, String attribute, int encMode) throws ConnectorException2 {
		return formatValue(context, item == null ? "" : item.get(attribute));
	}

	String formatLiteral(ScriptRequest context, String itemName, String literal) throws ConnectorException2 {
		return formatValue(context, literal);
	}

	String formatValue(ScriptRequest context, String value) throws ConnectorException2 {
		if (name == null) {
			return value;
		}
		String[] values = new String[params.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = params.get(i).evaluate(context);
		}
		return FormatterFactory.getInstance().get(name).format(value, values);
	}
}
