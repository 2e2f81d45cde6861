package MisaZo;

/**
 * A handler that serves requests: a provider's handler (SimpleDbConnection.createHandler) or a script element's.
 */
public interface RequestHandler {
}
