package MisaZo;

/**
 * Implements a 2 element sequence.
 */
class ChainedDecoder extends BerDecoder
{
    /**
     * The first element codec.
     */
    BerDecoder firstCodec = new BerDecoder();

    /**
     * The second element codec.
     */
    BerDecoder secondCodec = new BerDecoder();

    /**
     * Default constructor.
     */        
    public ChainedDecoder()
    {
        super();
        expectedTag = 48; // SEQUENCE
    }
        
    /**
     * Encode the sequence into the encoder.
     * @param encoder The encoder to write into.
     */
    @Override
    public void encodeTo(DerReader encoder)
    {
        // Create the nested encoding.

        DerReader enc = new DerReader();
        firstCodec.encodeTo(enc);
        secondCodec.encodeTo(enc);

        // Tag the nested encoding and write it out.

        enc.wrap(expectedTag);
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

        int newIndex = firstCodec.decodeFrom(buffer, index);
        if (firstCodec.done == false)
        {
            return newIndex;
        }
            
        // Read the second element.

        newIndex = secondCodec.decodeFrom(buffer, newIndex);
        if (secondCodec.done == false)
        {
            return newIndex;
        }

        return skipEndOfContents(buffer, newIndex);
    }
}
