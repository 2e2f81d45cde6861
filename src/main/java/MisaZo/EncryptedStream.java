package MisaZo;

class EncryptedStream extends SmallBlockCipherStream {

    private KeySchedule cipher = new KeySchedule();

    EncryptedStream(byte[] key, byte[] data, int index, int count) {
        super(data, 8, 8, index, count);
        
        cipher.init(key);
        
        extended = true;
        
        active = true;
        initialized = true;
    }
    
    @Override
    protected void transformBlock() throws Exception {
        
        CipherOps.processBlock(block, cipher);
        
    }
}
