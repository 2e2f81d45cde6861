package MisaZo;

/**
 * What a column of a statement is: a table column, a constant, or a formula (a
 * function call over other columns).
 */
public enum ColumnKind {
	Column,
	Constant,
	Formula
}
