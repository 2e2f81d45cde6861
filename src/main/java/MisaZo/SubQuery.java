package MisaZo;

/**
 * A SELECT inside another statement, written back in parentheses.
 */
public class SubQuery extends SelectStatement {
	public SubQuery(SqlParser parser) throws Exception {
		super(parser);
	}

	@Override
	public String toSql(SqlWriter writer) {
		return "(" + super.toSql(writer) + ")";
	}
}
