package MisaZo;

/** The base of EntityAdapter. */
class BaseEntity {
}
