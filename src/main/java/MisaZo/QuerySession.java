package MisaZo;

/**
 * The engine's query session: how its temporary database takes parameters.
 */
public class QuerySession {
	private final ParameterStyle variableContext = new ParameterStyle(true, "@");

	public ParameterStyle getVariableContext() {
		return variableContext;
	}
}
