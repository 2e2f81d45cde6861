package MisaZo;

/**
 * Creates the property resolver the engine uses for its query requests.
 */
public abstract class ValueResolverFactory {
	public abstract PropertyResolver create();
}
