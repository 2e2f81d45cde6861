package MisaZo;

class IdeaCipherStream extends CipherStream {
	private short[] subkeys = new short[52];
	
	IdeaCipherStream(byte [] key, byte[] initialBytes, int keySize, int algoVersion) {
		super(initialBytes, 8, 8, keySize, algoVersion);
		
		if (mode == 4 || mode == 3) 
			IdeaKeyOps.expandEncryptionKey(key, subkeys);
		else 
			IdeaKeyOps.expandDecryptionKey(key, subkeys);
		
		keyLoaded = true;
		initialized = true;
	}
	
	@Override
	protected void decryptBlock() throws Exception {
		IdeaKeyOps.cryptBlock(block, subkeys);
	}

}
