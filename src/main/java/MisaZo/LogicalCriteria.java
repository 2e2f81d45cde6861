package MisaZo;

/**
 * Two criteria joined by AND or OR.
 */
public class LogicalCriteria extends CriteriaNode {
	public CriteriaNode left;
	public LogicalOperator operator;
	public CriteriaNode right;

	public LogicalCriteria(CriteriaNode left, LogicalOperator operator, CriteriaNode right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}
}
