package MisaZo;

class TripleDesSpec extends CipherSettingsBase implements CipherSettings
{
   private String keyName = "";
   private boolean useOaep;
   private String keyReference = "";

   public TripleDesSpec(Object owner, Object listener) {
      super(owner, listener);
   }

   public void configure(String name, int size, String value) {
   }

   public void setName(String name) {
   }

   public String getAlgorithm() {
      return "3DES";
   }

   public void setEnabled(boolean enabled) {
   }

   public boolean isEnabled() {
      return false;
   }

   public void setProvider(String provider) {
   }

   public String getProvider() {
      return "";
   }

   public void setMode(String mode) {
   }

   public String getMode() {
      return "";
   }

   public void setKeyName(String keyName) {
      this.keyName = keyName;
   }

   public String getKeyName() {
      return keyName;
   }

   public void setUseOaep(boolean useOaep) {
      this.useOaep = useOaep;
   }

   public boolean isUseOaep() {
      return useOaep;
   }

   /** When set, an EncryptedKey is kept apart under this reference instead of going into the KeyInfo. */
   public void setKeyReference(String keyReference) {
      this.keyReference = keyReference;
   }

   public String getKeyReference() {
      return keyReference;
   }

   /** Sets the xmlenc URI of an algorithm named 3DES, DES, AES128, AES192 or AES256 (the default). */
   protected void writeAlgorithm(String algorithm, EncryptedType.Value method) {
      String name = algorithm.toUpperCase();
      method.setValue(EncryptedType.XENC + (name.equals("3DES") ? "tripledes-cbc" : name.equals("DES") ? "des-cbc"
            : name.equals("AES128") ? "aes128-cbc" : name.equals("AES192") ? "aes192-cbc" : "aes256-cbc"));
   }

   /** Sets the xmlenc Type: mode 0 encrypts the element, 1 its content. */
   protected void writeType(int mode, EncryptedType.Value type) {
      type.setValue(EncryptedType.XENC + (mode == 1 ? "Content" : "Element"));
   }
}
