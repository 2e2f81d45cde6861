package MisaZo;

/** The base of the handlers (EmptyHandler, ServiceHandler). */
public interface HandlerBase {
}
