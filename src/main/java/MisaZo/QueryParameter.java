package MisaZo;

/**
 * A parameter of a statement: its name (@p1, @p2 ... for the positional ?), its
 * value and the name of its data type.
 */
public class QueryParameter {
	public String name;
	public Object value;
	public String dataType;

	public QueryParameter(String name, Object value, String dataType) {
		this.name = name;
		this.value = value;
		this.dataType = dataType;
	}
}
