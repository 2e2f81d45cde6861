package MisaZo;

/** The base of DefaultImplementation. */
class BaseImplementation {
}
