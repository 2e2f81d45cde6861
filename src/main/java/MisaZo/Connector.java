package MisaZo;

/**
 * An operation: its descriptor (the rsb:info XML of its inputs and outputs)
 * and its work, which reads the inputs of a ConfigStore and pushes its
 * output rows there.
 */
public interface Connector {

	String describe();

	void execute(ConfigStore config) throws ConnectorException2;
}
