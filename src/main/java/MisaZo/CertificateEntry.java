package MisaZo;

import java.security.cert.X509Certificate;

// A certificate of a store and its position in the store.
class CertificateEntry
{
	X509Certificate certificate;
	int position;
}
