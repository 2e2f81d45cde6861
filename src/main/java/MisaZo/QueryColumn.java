package MisaZo;

/**
 * A column of a statement: its name and alias in a SELECT list, or its name and
 * value (a literal, NULL or a parameter) in an INSERT or UPDATE.
 */
public class QueryColumn {
	public String name;
	public String alias;
	public ColumnKind kind;
	public Token value;

	public QueryColumn(String name) {
		this(name, ColumnKind.Column, null);
	}

	public QueryColumn(String name, ColumnKind kind, Token value) {
		this.name = name;
		this.alias = name;
		this.kind = kind;
		this.value = value;
	}

	public String toSql(SqlWriter writer) {
		if (kind == ColumnKind.Constant)
			return SqlFormatter.formatLiteral(value);
		return name.equals("*") ? name : writer.quoteIdentifier(name);
	}
}
