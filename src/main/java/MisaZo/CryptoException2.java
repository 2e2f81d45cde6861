package MisaZo;

/**
 * The error a component raises: an error code and its message.
 */
public class CryptoException2 extends Ec2Exception {

	public CryptoException2(int code, String message) {
		super(code, message);
	}
}
