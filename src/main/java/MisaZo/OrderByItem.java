package MisaZo;

/**
 * A column of ORDER BY with its direction.
 */
public class OrderByItem {
	public String column;
	public SortDirection direction;

	public OrderByItem(String column, SortDirection direction) {
		this.column = column;
		this.direction = direction;
	}
}
