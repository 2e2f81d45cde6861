package MisaZo;

class TripleDesSpec extends CipherSettingsBase implements CipherSettings
{
   public TripleDesSpec(Object spec, Object params) {
      super(spec, params);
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
}
