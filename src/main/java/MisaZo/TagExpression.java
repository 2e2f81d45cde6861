package MisaZo;

import java.util.ArrayList;
import java.util.List;

/**
 * Text with [expressions] in it (a script's attribute value or text). [item.attr | name(params) | ...]
 * is the value of the attribute attr of the item (item. omitted: the current item's; @attr: the _feeds
 * item's; 'text' or "text": the text) passed through the formatters named (FormatterFactory) in turn;
 * a parameter is 'text', "text" or text, with [expressions] in it.
 */
class TagExpression {
	private final List<Object> parts = new ArrayList<Object>();
	private final ScriptNode owner;

	TagExpression(String text, ScriptNode owner) {
		this.owner = owner;
		int start = 0;
		for (int i = text.indexOf('['); i >= 0; i = text.indexOf('[', start)) {
			int end = end(text, i + 1, ']');
			if (end == text.length()) {
				break;
			}
			parts.add(text.substring(start, i));
			parts.add(parse(text.substring(i + 1, end)));
			start = end + 1;
		}
		parts.add(text.substring(start));
	}

	/** Where in s, from start, the char stop stands outside quotes, brackets and parentheses (s's length: nowhere). */
	private static int end(String s, int start, char stop) {
		int depth = 0;
		for (int i = start; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == stop && depth == 0) {
				return i;
			} else if (c == '\'' || c == '"') {
				int close = s.indexOf(c, i + 1);
				i = close < 0 ? i : close;
			} else if (c == '[' || c == '(') {
				depth++;
			} else if (c == ']' || c == ')') {
				depth--;
			}
		}
		return s.length();
	}

	/** The parts of s between the chars separator (outside quotes, brackets and parentheses), trimmed. */
	private static List<String> split(String s, char separator) {
		List<String> parts = new ArrayList<String>();
		for (int start = 0, end; start <= s.length(); start = end + 1) {
			end = end(s, start, separator);
			parts.add(s.substring(start, end).trim());
		}
		return parts;
	}

	private static boolean quoted(String s) {
		return s.length() > 1 && (s.charAt(0) == '\'' || s.charAt(0) == '"') && s.charAt(s.length() - 1) == s.charAt(0);
	}

	private ExpressionFormatter parse(String text) {
		ExpressionFormatter formatter = new ExpressionFormatter();
		List<String> segments = split(text, '|');
		String first = segments.get(0);
		int dot = first.indexOf('.');
		if (quoted(first)) {
			formatter.mode = ExpressionFormatter.TYPE_LITERAL;
			first = first.substring(1, first.length() - 1);
		} else if (dot > 0 && !first.startsWith("@")) {
			formatter.itemRef = new TagExpression(first.substring(0, dot), owner);
			first = first.substring(dot + 1);
		}
		formatter.formatSpec = new TagExpression(first, owner);
		formatter.steps.add(new FormatStep(null, new ArrayList<TagExpression>()));
		for (String step : segments.subList(1, segments.size())) {
			int open = step.indexOf('(');
			List<TagExpression> params = new ArrayList<TagExpression>();
			if (open > 0 && step.endsWith(")") && step.substring(open + 1, step.length() - 1).trim().length() > 0) {
				for (String param : split(step.substring(open + 1, step.length() - 1), ',')) {
					params.add(new TagExpression(quoted(param) ? param.substring(1, param.length() - 1) : param, owner));
				}
			}
			formatter.steps.add(new FormatStep((open > 0 ? step.substring(0, open) : step).trim(), params));
		}
		return formatter;
	}

	String evaluate(ScriptRequest context) throws ConnectorException2 {
		StringBuilder value = new StringBuilder();
		for (Object part : parts) {
			value.append(part instanceof String ? (String) part : ((ExpressionFormatter) part).format(context, owner.location));
		}
		return value.toString();
	}
}
