package MisaZo;

import java.util.List;

/**
 * Gives named properties of a query request (table, criteria, limit ...) as text.
 */
public abstract class PropertyResolver {
	public abstract List<String> getPropertyNames();

	public abstract String getValue(String name, QueryRequest request) throws ConnectorException2;
}
