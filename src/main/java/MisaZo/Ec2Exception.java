package MisaZo;

/**
 * The error an AWS component raises (CryptoException2 is one): an error
 * code and its message.
 */
public class Ec2Exception extends ErrorCodeException {

	public Ec2Exception(int code, String message) {
		super(code, message);
	}

	public Ec2Exception(String message) {
		super(message);
	}
}
