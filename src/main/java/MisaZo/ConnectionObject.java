package MisaZo;

/** The connection a ResultFilter is bound to. */
interface ConnectionObject {
}
