package MisaZo;

/**
 * What the data source of a query can do itself.
 */
public class QueryAdapter {
	public FunctionSupport functionSupport = new FunctionSupport();
}
