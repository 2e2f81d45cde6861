package MisaZo;

/**
 * A table joined to the table of a SELECT.
 */
public class JoinInfo {
	public String tableName;
}
