package MisaZo;

import java.util.ArrayList;
import java.util.List;

/**
 * A function call in a statement, as F(arg, ...), whose arguments are columns,
 * constants or other function calls.
 */
public class FunctionColumn extends QueryColumn {
	private final List<QueryColumn> arguments = new ArrayList<QueryColumn>();

	public FunctionColumn(String name) {
		super(name, ColumnKind.Formula, null);
	}

	public List<QueryColumn> getArguments() {
		return arguments;
	}

	@Override
	public String toSql(SqlWriter writer) {
		StringBuilder sb = new StringBuilder(name).append("(");
		for (int i = 0; i < arguments.size(); i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(arguments.get(i).toSql(writer));
		}
		return sb.append(")").toString();
	}

	/**
	 * @return the call as SQL text for the engine's temporary database
	 */
	public String evaluate(ParameterStyle style) {
		return toSql(new SqlWriter());
	}
}
