package MisaZo;

/**
 * SslClientSession's and SchemaSession's name for ErrorCodeException.
 */
class CryptoException extends ErrorCodeException {
	CryptoException(String message) {
		super(message);
	}

	static String getMessageOf(Throwable e) {
		return messageOf(e);
	}
}
