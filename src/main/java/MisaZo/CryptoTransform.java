package MisaZo;

/**
 * A cipher transform (.NET's ICryptoTransform): blocks in, blocks out, the last call finishes.
 */
public interface CryptoTransform {
	int transformBlock(byte[] input, int offset, int length, byte[] output, int outputOffset);

	byte[] transformFinalBlock(byte[] input, int offset, int length);
}
