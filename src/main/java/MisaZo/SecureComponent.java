package MisaZo;

/** An owner of an HTTP component that wants the server's whole certificate chain, not only its leaf, in the certificate events. */
public interface SecureComponent {
	boolean includeCertificateChain();
}
