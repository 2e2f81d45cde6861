package MisaZo;

/**
 * CryptoException2 under the name the EC2 client throws: an error code and its message.
 */
public class Ec2Exception extends CryptoException2 {

	public Ec2Exception(int code, String message) {
		super(code, message);
	}
}
