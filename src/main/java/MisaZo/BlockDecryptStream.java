/*
 * Runs 16-byte block transforms on top of BlockCipherBase: the key is expanded into round keys
 * once, and each block goes through WideBlockCipher.processBlock with them.
 */
package MisaZo;

class BlockDecryptStream extends BlockCipherBase {

    private int[] roundKeys = new int[64];
    private int rounds = 10;

    BlockDecryptStream(byte[] key, byte[] iv, int mode, int padding) {
        super(iv, 16, 16, mode, padding);
        
        rounds = WideBlockCipher.expandKey(key, roundKeys, new int[64]);
        
        active = true;
        initialized = true;
    }
    
    @Override
    protected void transformBlock() throws Exception {
        
        WideBlockCipher.processBlock(block, roundKeys, rounds);                
        
    }
}
