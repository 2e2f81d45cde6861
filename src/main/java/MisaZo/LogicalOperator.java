package MisaZo;

/**
 * The operator that joins the two sides of a LogicalCriteria.
 */
public enum LogicalOperator {
	And,
	Or
}
