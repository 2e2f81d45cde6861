/*
 * Adapts DesCore to the block cipher base class. The key is expanded once into a 32-int schedule,
 * and each block transform encrypts the shared block buffer with that schedule.
 */
package MisaZo;

class DesCipherEngine extends BlockCipherBase {
   private int[] keySchedule = new int[32];

   DesCipherEngine(byte[] key, byte[] iv, int mode, int padding) {
      super(iv, 8, 8, mode, padding);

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
