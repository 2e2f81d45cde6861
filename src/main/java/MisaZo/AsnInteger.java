package MisaZo;

/**
 * ASN.1 DER primitive integer type.
 */
class AsnInteger extends BerDecoder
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
     * @throws ErrorCodeException Errors thrown for serious error.
     */
    @Override
    public void encodeTo(DerReader der)
        throws ErrorCodeException
    {
        // Add the contents.
        der.writeElement(this.contents, this.expectedTag);
    }

}
