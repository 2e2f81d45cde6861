package MisaZo;

/**
 * A range of legal sizes in bits: min to max in steps of skip (skip 0: min only).
 */
public class KeySizes {
	int min;
	int max;
	int skip;

	public KeySizes(int min, int max, int skip) {
		this.min = min;
		this.max = max;
		this.skip = skip;
	}

	boolean contains(int bits) {
		return bits >= min && bits <= max && (skip == 0 ? bits == min : (bits - min) % skip == 0);
	}
}
