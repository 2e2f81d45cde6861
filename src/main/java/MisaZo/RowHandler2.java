package MisaZo;

/**
 * Handles a set of data rows.
 */
public interface RowHandler2 
{
	public void handle(DataRow[] rows);
}
