/*
 * String type configured with tag 28 and string kind 3.
 */
package MisaZo;

class UniversalStringType extends AsnStringType {
   public UniversalStringType() {
      super.configure(28, 1, false);
      this.stringKind = 3;
   }
}
