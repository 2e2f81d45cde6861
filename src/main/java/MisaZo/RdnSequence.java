package MisaZo;

class RdnSequence extends SequenceBase {
   public RdnSequence() {
      this.tag = 49;
   }

   @Override
   public void encode(DerWriter writer) throws HttpException {
      DerWriter subWriter = new DerWriter();

      for(int i = 0; i < this.elements.size(); ++i) {
         if(!(this.elements.get(i) instanceof RelativeDistinguishedName)) {
            throw new HttpException(222, "Type validation error in RDNSequence.");
         }

         ((RelativeDistinguishedName)this.elements.get(i)).encode(subWriter);
      }

      subWriter.wrapInTag(this.tag);
      writer.writeEncoded(subWriter.toEncoded());
   }

   @Override
   protected AsnElement createElement() {
      return new RelativeDistinguishedName();
   }
}
