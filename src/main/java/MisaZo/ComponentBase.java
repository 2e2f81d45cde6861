package MisaZo;

/** The base of the connector and SimpleDB component shells. */
public class ComponentBase {
}
