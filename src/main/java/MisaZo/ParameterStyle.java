package MisaZo;

/**
 * How a database takes the parameters of a statement: positional (?) or named
 * with a prefix (@name, :name).
 */
public class ParameterStyle {
	private final boolean positional;
	private final String prefix;

	public ParameterStyle(boolean positional, String prefix) {
		this.positional = positional;
		this.prefix = prefix;
	}

	public boolean usesPositionalParameters() {
		return positional;
	}

	public String getParameterPrefix() {
		return prefix;
	}
}
