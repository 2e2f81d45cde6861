/*
 * A composite element with expected tag 48 whose children are decoded as RelativeDistinguishedName
 * objects. Encoding writes each child into a nested DerReader, wraps the result with tag 48 and
 * appends those bytes to the outer writer.
 */
package MisaZo;

class RdnSequence extends CompositeElement {
   public RdnSequence() {
      this.expectedTag = 48;
   }

   @Override
   public void encodeTo(DerReader writer) throws ErrorCodeException {
      DerReader subWriter = new DerReader();

      for(int i = 0; i < this.children.size(); ++i) {
         // A child of any other type aborts encoding with code 222 before anything reaches the
         // outer writer.
         if(!(this.children.get(i) instanceof RelativeDistinguishedName)) {
            throw new ErrorCodeException(222, "Type validation error in RDNSequence.");
         }

         ((RelativeDistinguishedName)this.children.get(i)).encodeTo(subWriter);
      }

      subWriter.wrap(this.expectedTag);
      writer.write(subWriter.toByteArray());
   }

   @Override
   protected BerDecoder createChild() {
      return new RelativeDistinguishedName();
   }
}
