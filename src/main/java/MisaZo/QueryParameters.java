package MisaZo;

import java.util.List;

/**
 * Looks up the parameters of a statement.
 */
public class QueryParameters {
	/**
	 * @return the parameter of the given name, with or without its leading @, or null
	 */
	public static QueryParameter find(List<QueryParameter> parameters, String name) {
		if (parameters == null || name == null)
			return null;
		String key = name.startsWith("@") ? name.substring(1) : name;
		for (QueryParameter parameter : parameters) {
			String n = parameter.name == null ? "" : parameter.name;
			if ((n.startsWith("@") ? n.substring(1) : n).equalsIgnoreCase(key))
				return parameter;
		}
		return null;
	}
}
