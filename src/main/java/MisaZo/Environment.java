package MisaZo;

/**
 * The engine's environment: the translator that writes parsed statements back as
 * SQL, and the query session.
 */
public class Environment {
	public static final SqlWriter queryTranslator = new SqlWriter();
	public static final QuerySession session = new QuerySession();
}
