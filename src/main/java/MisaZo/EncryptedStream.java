/*
 * Runs KeySchedule.processBlock over a byte range, one block at a time, with block parameters of 8
 * and a key schedule initialised from the given key.
 */
package MisaZo;

class EncryptedStream extends BlockCipherBase {

    private KeySchedule cipher = new KeySchedule();

    EncryptedStream(byte[] key, byte[] data, int index, int count) {
        super(data, 8, 8, index, count);
        
        cipher.init(key);
        
        // Sets the base's extended flag, which BlockDecryptStream does not set.
        extended = true;
        
        active = true;
        initialized = true;
    }
    
    @Override
    protected void transformBlock() throws Exception {
        
        KeySchedule.processBlock(block, cipher);
        
    }
}
