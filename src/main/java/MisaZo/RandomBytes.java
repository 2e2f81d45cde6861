package MisaZo;

import java.security.SecureRandom;

public class RandomBytes {
	private static final SecureRandom random = new SecureRandom();

	public static byte[] generate(int length) {
		byte[] bytes = new byte[length];
		random.nextBytes(bytes);
		return bytes;
	}
}
