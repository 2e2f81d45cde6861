package MisaZo;

/**
 * DSA key parameters as unsigned big-endian integers: p, q, g, the public y and the private x.
 */
public class DsaKeyParams {
	public byte[] p;
	public byte[] q;
	public byte[] g;
	public byte[] y;
	public byte[] x;
}
