/*
 * Runs 8-byte block transforms on top of BlockCipherBase, setting its extended flag and passing
 * each block with the initialized KeySchedule to KeySchedule.processBlock.
 */
package MisaZo;

class EncryptedStream extends BlockCipherBase {

    private KeySchedule cipher = new KeySchedule();

    EncryptedStream(byte[] key, byte[] iv, int mode, int padding) {
        super(iv, 8, 8, mode, padding);
        
        cipher.init(key);
        
        extended = true;
        
        active = true;
        initialized = true;
    }
    
    @Override
    protected void transformBlock() throws Exception {
        
        KeySchedule.processBlock(block, cipher);
        
    }
}
