package MisaZo;

/** The defaults of a protocol's connections: its default port. */
class ProtocolDefaults {
	protected int defaultPort;
}
