/*
 * Merges Connector and ConnectorEvents into one type that adds no members of its own.
 */
package MisaZo;

public interface ConnectorContract extends Connector, ConnectorEvents {

}
