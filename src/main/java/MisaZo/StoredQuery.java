package MisaZo;

/**
 * A query kept under a name, whose SQL (source) is parsed when it is used.
 */
public class StoredQuery {
	public String name;
	public String source;

	public StoredQuery(String name, String source) {
		this.name = name;
		this.source = source;
	}
}
