package MisaZo;

/**
 * Marks a cipher context (see CryptoContext).
 */
public interface ExtendedContext {
}
