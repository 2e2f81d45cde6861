package MisaZo;

/** The base of ErrorFallback. */
class ErrorFallbackBase {
}
