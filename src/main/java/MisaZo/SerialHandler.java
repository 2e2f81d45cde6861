package MisaZo;

/**
 * Serializes a sequence made of a header, a body and an optional extension.
 */
class SerialHandler extends AsnSerializer
{

    /**
     * The header serializer.
     */
    AsnSerializer headerSerializer = new AsnSerializer();
        
    /**
     * The body serializer.
     */
    AsnSerializer bodySerializer = new AsnSerializer();
        
    /**
     * The extension serializer.
     */
    AsnSerializer extensionSerializer = new AsnSerializer();
        
    /**
     * Default constructor.
     */        
    public SerialHandler()
    {
        this.tag = 48; // SEQUENCE
    }

    /**
     * Serializes the header, body and, if present, the extension into the encoder.
     * 
     * @param encoder The encoder
     */
    @Override
    public void serialize(DerReader encoder) throws ErrorCodeException
    {
        DerReader bodyEncoder = new DerReader();
        headerSerializer.serialize(bodyEncoder);
        bodySerializer.serialize(bodyEncoder);
        if (extensionSerializer.isPresent())
        {
            extensionSerializer.serialize(bodyEncoder);
        }

        bodyEncoder.wrap(tag);               
        encoder.write(bodyEncoder.toByteArray());
    }
        
    /**
     * Deserializes the header, body and, if present, the extension from the decoder.
     * @param decoder The decoder.
     */
    @Override
    public void deserialize(DerReader decoder) throws ErrorCodeException
    {
        DerReader bodyDecoder = decoder.openSequence();
        checkTag(bodyDecoder);
        headerSerializer.deserialize(bodyDecoder);
        bodySerializer.deserialize(bodyDecoder);
        
        // the extension is present when the next tag is 2
        if (bodyDecoder.peekTag() == 2)
        {
            extensionSerializer.setPresent(true);
            extensionSerializer.deserialize(bodyDecoder);
        }
        else
        {
            extensionSerializer.setPresent(false);
        }
        bodyDecoder.closeSequence();
    }
}
