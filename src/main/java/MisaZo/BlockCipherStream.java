package MisaZo;

/**
 * Block cipher with an 8-byte block, run on top of the shared block cipher base.
 */
class BlockCipherStream extends BlockCipherBase
{
    /**
     * The key expansion buffer.
     */
    private int[] roundKeys = new int[32];
    
    /**
     * Cipher constructor.
     */
    BlockCipherStream(byte[] key, byte[] iv, int mode, int padding)
    {
    	super(iv, 8, 8, mode, padding);
    	
        // Expand the key
        //
        DesCore.expandKey(key, 0, roundKeys);
        
        keySet = true;
        decrypting = true;
        ivSet = true;
    }
    
    /**
     * Encrypt/Decrypt a single cipher block.
     */
    @Override
    protected void transformBlock() throws Exception
    {
        if ((mode == 4) || (mode == 3))
        {
            DesCore.encryptBlock(block, roundKeys);
        }
        else                    
        {
            DesCore.decryptBlock(block, roundKeys);
        }
    }
}
