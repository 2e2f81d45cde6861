package MisaZo;

/**
 * A node of the WHERE criteria tree: a LogicalCriteria joining two nodes, or a
 * ConditionCriteria comparing a column with a value.
 */
public abstract class CriteriaNode {
}
