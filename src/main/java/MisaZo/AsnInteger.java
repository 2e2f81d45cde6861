package MisaZo;

/**
 * ASN.1 DER primitive integer type.
 */
class AsnInteger extends AsnPrimitive
{

    /**
     * Construct an ASN.1 DER integer type.
     */
    public AsnInteger()
    {
        // Set the expected tag.
        this.expectedTag = 2;
    }

    /**
     * Encode this element.
     *
     * @param der The DER object to add this type to.
     * @throws CryptoException Errors thrown for serious error.
     */
    @Override
    public void encodeTo(DerReader der)
        throws CryptoException
    {
        // Add the contents.
        der.addContents(this.contents, this.expectedTag);
    }

}
