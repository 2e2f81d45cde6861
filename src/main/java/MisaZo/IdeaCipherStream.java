/*
 * Transforms each 8-byte block in place with a 52-entry subkey table built once at construction:
 * the key is expanded for modes 3 and 4, and inverted for any other mode.
 */
package MisaZo;

class IdeaCipherStream extends BlockCipherBase {
	private short[] subkeys = new short[52];
	
	IdeaCipherStream(byte [] key, byte[] iv, int mode, int padding) {
		super(iv, 8, 8, mode, padding);
		
		if (mode == 4 || mode == 3) 
			IdeaCipher.expandKey(key, subkeys);
		else 
			IdeaCipher.invertKey(key, subkeys);
		
		keyLoaded = true;
		decrypting = true;
		initialized = true;
	}
	
	@Override
	protected void transformBlock() throws Exception {
		IdeaCipher.cipherBlock(block, subkeys);
	}

}
