package MisaZo;

import java.util.ArrayList;
import java.util.List;

/**
 * The ORDER BY and GROUP BY clauses of a SELECT; empty when it has none.
 */
public class QueryClauses {
	public List<OrderByItem> orderBy = new ArrayList<OrderByItem>();
	public List<Token> groupBy = new ArrayList<Token>();
}
