package MisaZo;

/**
 * Implements a 2 element sequence.
 */
class ChainedDecoder extends BerDecoder
{
    /**
     * The first element codec.
     */
    ElementCodec firstCodec = new ElementCodec();

    /**
     * The second element codec.
     */
    ElementCodec secondCodec = new ElementCodec();

    /**
     * Default constructor.
     */        
    public ChainedDecoder()
    {
        super();
        tag = 48; // SEQUENCE
    }
        
    /**
     * Encode the sequence into the encoder.
     * @param encoder The encoder to write into.
     */
    @Override
    public void encodeTo(BerEncoder encoder)
    {
        // Create the nested encoding.

        BerEncoder enc = new BerEncoder();
        firstCodec.encodeTo(enc);
        secondCodec.encodeTo(enc);

        // Tag the nested encoding and write it out.

        enc.setTag(tag);
        encoder.write(enc.toByteArray());                
    }

    /**
     * Decode the sequence from the input buffer.
     * 
     * @param buffer The input buffer to read from.
     * @param index The starting position in the input buffer.
     * 
     * @return The new index position.
     */
    @Override
    protected int decodeContents(byte[] buffer, int index)
    {
        // Read the first element.

        int newIndex = firstCodec.decode(buffer, index);
        if (firstCodec.complete == false)
        {
            return newIndex;
        }
            
        // Read the second element.

        newIndex = secondCodec.decode(buffer, newIndex);
        if (secondCodec.complete == false)
        {
            return newIndex;
        }

        return skipEndOfContents(buffer, newIndex);
    }
}
