package MisaZo;

public interface ConnectorContract extends ConnectorBase, ConnectorEvents {

}
