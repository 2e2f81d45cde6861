package MisaZo;

/**
 * Block transform that fills data with 32-bit words produced by the
 * base class.
 */
public class ByteBlockTransform
    extends BlockBase
{
    // Intermediate buffer.
    private byte[] buffer = new byte[4];
    private int bufferPos = 0;

    /**
     * Fill the given data with output words.
     *
     * @param data The array to fill.
     */
    public void update(byte[] data)
    {
        // Validate the parameter.
        if (data == null || data.length == 0)
            return;

        // Initialize.
        int inputOffset = 0;
        byte[] outputBlock = this.buffer;

        // If there is any data in the buffer, use it now.
        if (this.bufferPos > 0)
        {
            // Calculate the bytes to use.
            int bytes = data.length - inputOffset < 4 - this.bufferPos ?
                data.length - inputOffset : 4 - this.bufferPos;

            // Copy the buffered bytes.
            System.arraycopy(this.buffer, this.bufferPos, data, 0, bytes);
            this.bufferPos += bytes;
            inputOffset += bytes;
        }

        // Process all remaining blocks.
        for (int rem = data.length - inputOffset; rem > 0; rem = data.length - inputOffset)
        {
            // Intermediate.
            int bytes;

            // Produce the next block.
            writeIntBigEndian(nextWord(), outputBlock, 0);
            bytes = rem > 4 ? 4 : rem;

            // Copy the block to the data.
            System.arraycopy(outputBlock, 0, data, inputOffset, bytes);
            inputOffset += bytes;
            this.bufferPos += bytes;
        }

        // Keep the last block for the next call.
        this.buffer = outputBlock;
        this.bufferPos %= 4;
    }

    /**
     * Finish the transform with the given data.
     *
     * @param data The final data.
     */
    public void doFinal(byte[] data)
    {
        // Validate the parameter.
        if (data == null || data.length == 0)
            return;

        // Pad the data to a multiple of 4 bytes.
        byte[] finalBlock =
            new byte[((data.length + 3) / 4) * 4];
        System.arraycopy(data, 0, finalBlock, 0, data.length);

        // Map the block to a block of integer words.
        int[] finalWords = new int[(data.length + 3) / 4];
        for (int i = 0; i < finalWords.length; i++)
        {
            finalWords[i] |= readIntBigEndian(finalBlock, i * 4);
        }

        // Process the final block.
        processFinal(finalWords);
    }

    // Write a 32-bit integer to a byte array.
    private static void writeIntBigEndian(
        int value, byte[] data, int offset)
    {
        // Write the bytes in big-Endian order.
        data[offset]     = (byte)((value >>> 24));
        data[offset + 1] = (byte)((value >>> 16));
        data[offset + 2] = (byte)((value >>>  8));
        data[offset + 3] = (byte)(value);
    }

    // Read a 32-bit integer from a byte array.
    private static int readIntBigEndian(byte[] data, int offset)
    {
        // Combine the signed bytes in big-Endian order.
        return ((data[offset] << 24) |
                ((data[offset + 1] & 0xff) << 16) |
                ((data[offset + 2] & 0xff) << 8) |
                (data[offset + 3] & 0xff));
    }

}
