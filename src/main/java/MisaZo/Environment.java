package MisaZo;

/**
 * The engine's environment: the translator that writes parsed statements back as
 * SQL, and the query session.
 */
public class Environment {
	public static final SqlWriter queryTranslator = new SqlWriter();
	public static final QuerySession session = new QuerySession();
	private static final Environment instance = new Environment();

	public static Environment getInstance() {
		return instance;
	}

	/** The product's name, as the loggers write it. */
	public String getName() {
		return SimpleDbConnection.PRODUCT_NAME;
	}
}
