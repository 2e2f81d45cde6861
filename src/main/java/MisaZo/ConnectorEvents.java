package MisaZo;

/** The events side of a connector contract (ConnectorContract). */
public interface ConnectorEvents {
}
