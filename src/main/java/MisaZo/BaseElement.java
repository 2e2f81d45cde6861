package MisaZo;

/** The base of ElementAdapter. */
class BaseElement {
}
