/*
 * Encrypts the given data in 8-byte blocks with DesCore.encryptBlock, using a 32-int key schedule
 * that the constructor expands from the key once.
 */
package MisaZo;

class DesCipherEngine extends BlockCipherBase {
   private int[] keySchedule = new int[32];

   DesCipherEngine(byte[] key, byte[] data, int count, int offset) {
      super(data, 8, 8, count, offset);

      DesCore.expandKey(key, 0, keySchedule);

      keyInitialized = true;
      modeInitialized = true;
   }

   @Override
   protected void transformBlock()
      throws Exception
   {
      DesCore.encryptBlock(block, keySchedule);
   }
}
