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
    BlockCipherStream(byte[] priv, byte[] iv, int pad, int length)
    {
    	super(iv, 8, 8, pad, length);
    	
        // Expand the key
        //
        CipherCore.expandKey(priv, 0, roundKeys);
        
        keySet = true;
        ivSet = true;
    }
    
    /**
     * Encrypt/Decrypt a single cipher block.
     */
    @Override
    protected void transform() throws Exception
    {
        if ((state == 4) || (state == 3))
        {
            CipherCore.decryptBlock(block, roundKeys);
        }
        else                    
        {
            CipherCore.encryptBlock(block, roundKeys);
        }
    }
}
