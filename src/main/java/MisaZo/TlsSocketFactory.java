/*
 * Wraps an existing plain socket in TLS using a JSSE SSLContext that is built lazily and cached
 * until it is cleared or reuse is declined. On a rebuild, wrapSocket takes key managers from
 * localCertificate and trust managers from the platform default trust store, then creates and
 * configures the SSLSocket. enableProtocols narrows the enabled versions to the requested ones the
 * runtime supports. DelegatingTrustManager reports each certificate check through server or client
 * authentication events, where a user-trusted leaf or the listener's answer can change the result.
 * IdentityKeyManager supplies the local certificate, its chain and its private key.
 */
package MisaZo;

import java.net.Socket;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Vector;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

/*
 *  Implements TLS operations on the given socket.
 */
class TlsSocketFactory extends SecureSocketHandler {

	/**
	 * Cached across wrapSocket calls. It is null after clearSslContext, which forces the next wrap
	 * to build a new context.
	 */
	private SSLContext sslContext;
	/**
	 * Stays null when no local certificate is set, so every rebuild calls initKeyManagers again.
	 */
	private KeyManager[] keyManagers;
	/**
	 * Holds one DelegatingTrustManager per trust manager that the platform factory returns.
	 */
	private X509TrustManager[] trustManagers;

	TlsSocketFactory(HttpComponent component, Object owner) throws Exception
	{
		super(component, owner);

		try
		{
			// If the lookup fails, the exception is swallowed and the inherited algorithm values
			// are kept.
			defaultTrustAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
			trustAlgorithm = defaultTrustAlgorithm;
		}
		catch(Exception ex)
		{
		}

		// Initialize a default SSL context once; failures are ignored.
		try
		{
			// The context created here is not stored. wrapSocket builds its own sslContext
			// separately.
			SSLContext.getInstance(sslProtocol).init(null, null, null);
		}
		catch(Exception ex)
		{
		}
	}

    /**
     *  Initializes the key managers used by this socket factory.
     */
    @Override
    protected void initKeyManagers()
    {
		// The key manager does not capture localCertificate; it reads the current value on every
		// call.
		if(localCertificate != null)
		{
			keyManagers = new X509KeyManager[] {new IdentityKeyManager()};
		}
		else
		{
			keyManagers = null;
		}
    }
	
	/*
	 *  Initializes the trust managers used by this socket factory.
	 */
	@Override
	protected void initTrustManagers() throws HttpException
	{
		try
		{
			// Clearing the field first means a failure leaves it null, so the next rebuild tries
			// again.
			trustManagers = null;
			TrustManagerFactory tmf = null;
			// An empty provider name selects the default provider for the algorithm.
			if (trustProvider.length() == 0)
				tmf = TrustManagerFactory.getInstance(trustAlgorithm);
			else
				tmf = TrustManagerFactory.getInstance(trustAlgorithm, trustProvider);

			// Passing a null KeyStore makes the factory use the runtime's default trust material.
			tmf.init((KeyStore)null);

			TrustManager[] tms = tmf.getTrustManagers();
			trustManagers = new X509TrustManager[tms.length];
			for (int i=0; i<tms.length; i++)
			{
				// Each entry is cast to X509TrustManager. A failed cast lands in the catch block
				// and is wrapped in an HttpException.
				trustManagers[i] = new DelegatingTrustManager((X509TrustManager)tms[i]);
			}
		}
		catch (Exception ex)
		{
			throw new HttpException(ex);
		}
	}
	
	@Override
	protected void clearSslContext()
	{
		sslContext = null;
	}
	
	@Override
	protected void wrapSocket(Socket socket,String host,boolean reuseSslContext, boolean autocloseSocket)
			throws HttpException
	{
		try
		{
			// A new context is built when reuse is declined or nothing is cached. For example, a
			// second call with reuse true and a cached context goes straight to socket creation.
			if (!reuseSslContext || sslContext == null)
			{
				// Both an empty provider name and "*" select the default provider.
				if (sslProvider.length() == 0 || sslProvider.equals("*"))
				{
					sslContext = SSLContext.getInstance(sslProtocol);
				}
				else
				{
					sslContext = SSLContext.getInstance(sslProtocol, sslProvider);					
				}

				// Managers are rebuilt only when null, so a new context keeps any managers built
				// earlier.
				if(keyManagers == null)
					initKeyManagers();

				if(trustManagers == null)
					initTrustManagers();

				sslContext.init(keyManagers, trustManagers, null);
			}
			// A blank host, such as "  ", is replaced by the peer's IP address string.
			if(host == null || host.trim().length() == 0)
			{
				host = socket.getInetAddress().getHostAddress();
			}
			int port = socket.getPort();
			log("Creating SSL socket.");
			// The new socket is layered over the existing connected socket, and autocloseSocket
			// decides whether closing it also closes that socket.
			sslSocket = (SSLSocket)sslContext.getSocketFactory().createSocket(socket, host, port, autocloseSocket);
			configureSocket();
		}
		catch (Exception ex)
		{
			// Failures are wrapped in an HttpException and passed to reportError instead of being
			// thrown from this method.
			reportError(new HttpException(ex));
		}
	}
	
	/*
	 * Enables the requested protocol versions. 
	 */
	@Override
	protected void enableProtocols(boolean secure)
	{
		super.enableProtocols(secure);

		String[] supportedProtocols = sslSocket.getSupportedProtocols();

		// collect the requested protocols that the JRE supports
		Vector protocols = new Vector();
		StringBuilder protocolsString = new StringBuilder();
		// protocolFlags and protocolNames are read as parallel arrays by index. If the mask
		// selects two versions and the runtime supports only one, the other is logged and left
		// out.
		for(int i = 0; i < protocolFlags.length; ++i)
		{
			if((protocolMask & protocolFlags[i]) != 0)
			{
				int prevLen = protocolsString.length();
				for (int j=0; j<supportedProtocols.length; j++)
				{
					if (protocolNames[i].equals(supportedProtocols[j]))
					{
						protocols.addElement(protocolNames[i]);
						protocolsString.append(protocolsString.length()>0 ? "; "+protocolNames[i] : protocolNames[i]);
						break;
					}
				}
				// An unchanged length means no supported protocol matched this name.
				if (prevLen==protocolsString.length())
				{
					log(protocolNames[i]+" is not supported in the current JRE.");
				}
			}
		}

		// When nothing matches, the error is reported and the protocols enabled earlier by the
		// superclass are left as they are.
		if (protocolsString.length()==0)
		{
			Exception ex = new Exception("The specified TLS versions are not supported in this runtime environment.");
			reportError(ex);
			log(ex.getMessage());
			return;
		}
		
		log("Enabling requested protocols ["+protocolsString.toString()+"]");
		sslSocket.setEnabledProtocols((String[])protocols.toArray(new String[protocols.size()]));
	}

	/**
	 * This inner class is a delegating X509TrustManager implementation that associates
	 * an X509TrustManager with a TlsSocketFactory so that any received certificates
	 * can be associated with the current socket factory object.
	 */
	class DelegatingTrustManager implements X509TrustManager
	{
		private X509TrustManager delegate;

		public DelegatingTrustManager(X509TrustManager del)
		{
			delegate = del;
		}

		/**
		 * Asks the platform delegate first, then lets a user-trusted certificate and the event
		 * listener adjust the verdict. It throws only when the final answer is a rejection.
		 */
		private void checkCertificate(X509Certificate[] x509Certificates, String authType, boolean asClient) throws CertificateException
		{
			String trustMsg = "";
			CertificateException ex = null;
			try
			{
				if (asClient)
				{
					delegate.checkServerTrusted(x509Certificates, authType);
				}
				else	
				{
					delegate.checkClientTrusted(x509Certificates, authType);
				}
				trustMsg = "Certificate is trusted by the system";

			} 
			catch(CertificateException cex)
			{
				ex = cex;
				trustMsg = "Certificate is not trusted by the system because \"" + cex.getMessage() + "\"";
			}

			String certStr = "";
			String subjectDN = ""; 
			String issuerDN = ""; 
			
			// A null or empty chain leaves the certificate text and both distinguished names
			// empty.
			if (x509Certificates!=null && x509Certificates.length>0)
			{
				X509Certificate leafCert = x509Certificates[0];

				certStr = encodeCertificate(leafCert);
				subjectDN = leafCert.getSubjectDN().toString();
				issuerDN = leafCert.getIssuerDN().toString();

				// Accept a server certificate that the user explicitly trusted.
				if(asClient && ex != null && leafCert.equals(trustedCertificate))
				{
					ex = null;
					trustMsg = "Certificate is trusted by the user";
				}

				// Chain certificates after the leaf are appended with CRLF separators, and only
				// when the owner asks for the full chain.
				if(owner instanceof SecureComponent && ((SecureComponent)owner).includeCertificateChain())
				{
					for (int i=1; i<x509Certificates.length; i++)
					{
						certStr += "\r\n"+encodeCertificate(x509Certificates[i]);
					}
				}
			}

			// A one-element array lets event handlers overwrite the verdict in place.
			boolean[] accepted = new boolean[] {ex == null};

			if(asClient)
			{
				byte[] serverCert = StringUtil.toBytes(certStr);
				// The server certificate is recorded even if it is rejected afterwards.
				serverCertificate = new CertificateData(serverCert);
				fireServerAuthentication(serverCert, subjectDN, issuerDN, trustMsg, accepted);
			}
			else
			{
				fireClientAuthentication(StringUtil.toBytes(certStr), subjectDN, issuerDN, trustMsg, accepted);
			}

			// Certificate is not trusted and the user is rejecting it.
			if(!accepted[0])
			{
				// The delegate's own exception is rethrown when it exists. Otherwise a new one is
				// created, because the system trusted the certificate but the listener refused it.
				throw ex != null ? ex : new CertificateException("Server not trusted by the user");
			}
		}


		public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException
		{
			checkCertificate(x509Certificates, authType, true);
		}

		public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException
		{
			checkCertificate(x509Certificates, authType, false);
		}

		public X509Certificate[] getAcceptedIssuers()
		{
			return delegate.getAcceptedIssuers();
		}
	}

	/**
	 * This inner class provides a key manager that is bound to the current socket factory object.
	 */
	class IdentityKeyManager implements X509KeyManager
	{

		public String chooseClientAlias(String[] keyTypes, Principal[] principals, Socket socket)
		{
			// Reads of localCertificate are guarded by certificateLock.
			synchronized(certificateLock)
			{
				if(localCertificate != null)
				{
					String algorithm = localCertificate.getPublicKeyAlgorithm();
					// Matching uses endsWith. For example, algorithm "RSA" with keyTypes
					// {"EC","RSA"} returns the alias on the second entry.
					for (int i=0;i<keyTypes.length; i++)
						if (algorithm.endsWith(keyTypes[i])) return localCertificate.getAlias();
				}
			}

			return null;
		}

		public String chooseServerAlias(String keyType, Principal[] principals, Socket socket)
		{
			String ret = null;

			synchronized(certificateLock)
			{
				if(localCertificate != null && localCertificate.getPublicKeyAlgorithm().endsWith(keyType))
				{
					ret = localCertificate.getAlias();
				}
			}

			return ret;
		}

		/**
		 * The alias is ignored. The method returns an empty array when there is no local
		 * certificate or chain, and null on failure.
		 */
		public X509Certificate[] getCertificateChain(String alias)
		{
			X509Certificate[] certs;

			try
			{
				Certificate[] cs = null;
				if(localCertificate != null)
				{
					cs = localCertificate.getCertificateChain();
				}

				int numCerts = cs != null ? cs.length : 0;
				certs = new X509Certificate[numCerts];

				for(int i = 0; i < certs.length; ++i)
				{
					certs[i] = (X509Certificate)cs[i];
				}
			}
			catch(Exception ex)
			{
				reportError(new HttpException(ex));
				certs = null;
			}

			return certs;
		}

		public String[] getClientAliases(String keyType, Principal[] principals)
		{
			return null;
		}

		/**
		 * Returns the local certificate's key for any alias, or null if the key cannot be read.
		 */
		public PrivateKey getPrivateKey(String alias)
		{
			try
			{
				return localCertificate != null ? localCertificate.getPrivateKey() : null;
			}
			catch(Exception ex)
			{
				reportError(new HttpException(ex));
				return null;
			}
		}

		public String[] getServerAliases(String keyType, Principal[] principals)
		{
			return null;
		}

	}
}
