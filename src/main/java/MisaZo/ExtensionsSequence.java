package MisaZo;

/**
 * Sequence of extensions used in certificates.
 */
class ExtensionsSequence
    extends SequenceBase
{

    /**
     * Construct a sequence of extensions.
     */
    public ExtensionsSequence()
    {
        // Call the base constructor.
        super();

        // Configure the class.
        this.tag = 48;
    }

    /**
     * Encode this element into a DER writer.
     *
     * @param der The DER writer to add this type to.
     * @throws ValidationException Indicates an argument validation error.
     */
    @Override
    public void encode(DerWriter der)
        throws ValidationException
    {
        // Encode the child elements into a separate writer.
        DerWriter data = new DerWriter();

        // Write each element.
        for(int i = 0; i < this.elements.size(); i++)
        {
            // Validate the type.
            if (!(this.elements.get(i) instanceof ExtensionElement))
                throw new ValidationException(222,
                    "Type validation error in Extensions.");

            // Write the element.
            ((ExtensionElement)this.elements.get(i)).encode(data);
        }

        // Add the contents.
        data.wrap(this.tag);
        der.write(data.getEncoded());
    }

    /**
     * Construct an empty extensions element.
     *
     * @return An empty extensions element.
     */
    @Override
    protected AsnElement createElement()
    {
        // Return an empty extension element.
        return new ExtensionElement();
    }

}
