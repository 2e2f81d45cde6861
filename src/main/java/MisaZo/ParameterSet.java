package MisaZo;

/** The parameter values a statement runs with (ResultCollector). */
public interface ParameterSet {
}
