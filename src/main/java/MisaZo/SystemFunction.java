package MisaZo;

/** An SQL system function: it is its own resolver, given the row and the parser. */
abstract class SystemFunction implements FunctionResolver {
}
