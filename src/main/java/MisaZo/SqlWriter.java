package MisaZo;

/**
 * Writes statements back as SQL in the engine's dialect, where names are quoted
 * as [name] (a ] inside written twice).
 */
public class SqlWriter {
	public String quoteIdentifier(String name) {
		return "[" + name.replace("]", "]]") + "]";
	}

	/**
	 * @return the parsed statement as SQL of this dialect
	 */
	public String translate(SAAgent agent) {
		return agent.toSql(this);
	}
}
