package MisaZo;

/**
 * Sequence of extensions used in certificates.
 */
class ExtensionsSequence
    extends CompositeElement
{

    /**
     * Construct a sequence of extensions.
     */
    public ExtensionsSequence()
    {
        // Call the base constructor.
        super();

        // Configure the class.
        this.expectedTag = 48;
    }

    /**
     * Encode this element into a DER writer.
     *
     * @param der The DER writer to add this type to.
     * @throws ErrorCodeException Indicates an argument validation error.
     */
    @Override
    public void encodeTo(DerReader der)
        throws ErrorCodeException
    {
        // Encode the child elements into a separate writer.
        DerReader data = new DerReader();

        // Write each element.
        for(int i = 0; i < this.children.size(); i++)
        {
            // Validate the type.
            if (!(this.children.get(i) instanceof ExtensionElement))
                throw new ErrorCodeException(222,
                    "Type validation error in Extensions.");

            // Write the element.
            ((ExtensionElement)this.children.get(i)).encodeTo(data);
        }

        // Add the contents.
        data.wrap(this.expectedTag);
        der.write(data.toByteArray());
    }

    /**
     * Construct an empty extensions element.
     *
     * @return An empty extensions element.
     */
    @Override
    protected BerDecoder createChild()
    {
        // Return an empty extension element.
        return new ExtensionElement();
    }

}
