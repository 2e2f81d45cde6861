package MisaZo;

/**
 * Block cipher transform using a 4-int key schedule.
 */
class KeyedBlockCipherMode extends BlockCipherBase {    
    private int[] keySchedule = new int[4];      
    
    /**
     * Constructor.
     * @param key Key for the cipher mode.
     * @param vector Initialization vector for the cipher mode.
     * @param mode Cipher mode.
     * @param padding Padding mode.
     */
     KeyedBlockCipherMode(byte[] key, byte[] vector, int mode, int padding) {
        super(vector,vector.length,vector.length,mode,padding);
        
        BlockCipherCore.expandKey(
            key,
            keySchedule
        );
        
        canTransformMultipleBlocks = true;
        canReuseTransform = true;
        decrypting = true;
    }
    
    /**
     * Translates a block.
     */
     @Override
     protected void transformBlock()
        throws Exception {
            if (this.mode == 4) {
                BlockCipherCore.encryptBlock(
                    this.block,
                    this.keySchedule
                );    
            } else if (this.mode == 3) {
                BlockCipherCore.encryptBlock(
                    this.block,
                    this.keySchedule
                );            
            } else {
                BlockCipherCore.decryptBlock(
                    this.block,
                    this.keySchedule
                );  
            }   	                    
    }
}
