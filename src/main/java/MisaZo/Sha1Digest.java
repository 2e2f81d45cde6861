/*
 * Implements the SHA-1 hash over a 64-byte block buffer. update copies input into the buffer and
 * calls processBlock each time 64 bytes are gathered, while keeping a 64-bit running bit count in
 * two int words. digest pads the final block with the bit count, then writes the five state words
 * out as 20 big-endian bytes. Later digest calls reuse the saved state and return the same hash
 * until reset is called.
 */
package MisaZo;

/**
 * SHA-1 digest implementation.
 */
public class Sha1Digest extends HashAlgorithm {
    /**
     * One additive constant for each 20-round stage of processBlock, indexed 0 to 3.
     */
    private static final int[] ROUND_CONSTANTS =
    {
        0x5a827999,
        0x6ed9eba1,
        0x8f1bbcdc,
        0xca62c1d6
    };

    private int[] hashState = new int[20];
    private int bufferOffset;
    private byte[] buffer;
    /**
     * Despite the names, the pair holds the message length in bits (update adds capacity * 8),
     * split into a high word and an unsigned low word.
     */
    private int byteCountHigh, byteCountLow;
    private boolean finished;
    private int[] schedule;

    /**
     * Creates a new <code>Sha1Digest</code> instance.
     */
    public Sha1Digest() {
        bufferOffset = 0;
        buffer = new byte[64];
        byteCountHigh = 0;
        byteCountLow = 0;
        finished = false;
        schedule = new int[80];
        hashSize = 160;
        try {
            // reset sets the five initial chaining values; its declared exception is caught only
            // to satisfy the signature.
            reset();
        } 
        catch (Exception e) {
            // Ignore an exception.
        }
    }

    /**
     * Clones this instance.
     *
     * @return a clone of this instance.
     * @throws  CloneNotSupportedException if cloning is not supported.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Sha1Digest copy;
        int i;

        copy = new Sha1Digest();
        // Arrays are copied element by element into the fresh instance, so the clone and the
        // original can be updated independently.
        for (i = 0; i < 20; i++) {
            copy.hashState[i] = hashState[i];
        }
        copy.bufferOffset = bufferOffset;
        for (i = 0; i < buffer.length; i++) {
            copy.buffer[i] = buffer[i];
        }
        copy.byteCountHigh = byteCountHigh;
        copy.byteCountLow = byteCountLow;
        copy.finished = finished;
        for (i = 0; i < schedule.length; i++) {
            copy.schedule[i] = schedule[i];
        }

        return copy;
    }

    /**
     * Resets this digest to its initial state.
     *
     * @throws CryptographicException if an error occurs when resetting.
     */
    @Override
    public void reset() throws CryptographicException {
        byteCountLow = 0;
        byteCountHigh = 0;
        bufferOffset = 0;
        hashState[0] = 0x67452301;
        hashState[1] = 0xefcdab89;
        hashState[2] = 0x98badcfe;
        hashState[3] = 0x10325476;
        hashState[4] = 0xc3d2e1f0;
        finished = false;
    }

    /**
     * Finishes the digest, if not yet finished, and returns the hash.
     *
     * @return the digest hash.
     */
    @Override
    protected byte[] digest() {
        // Padding runs only once; afterwards the buffer and counts are cleared, so later calls
        // skip straight to serializing hashState.
        if (!finished) {
            padBuffer();
            for (int i = 0; i < 64; i++) {
                buffer[i] = 0;
            }
            byteCountLow = 0;
            byteCountHigh = 0;
            finished = true;
        }
        hashValue = new byte[20];
        for (int i = 0; i < 20; i++) {
            // Byte i comes from word i/4, most significant byte first; for example i = 5 takes
            // word 1 shifted right by 16.
            hashValue[i] = (byte) (hashState[i >>> 2] >>> (8 * (3 - (i & 3))));
        }

        return hashValue;
    }
    
    /**
     * Updates the message digest.
     * 
     * @param data the data to update the hash with.
     * @param offset the offset within the data to start updating.
     * @param length the number of bytes to update within the data array.
     * @exception NullPointerException if the data object is null.
     */
    @Override
    protected void update(byte[] data, int offset, int length) {
        int capacity;

        if (data == null) {
            throw new NullPointerException("data");
        }

        while (length > 0) {
            // Copies at most the space left in the block; with bufferOffset 60 and length 10, 4
            // bytes complete the block and the remaining 6 start the next one.
            capacity = Math.min(length, 64 - bufferOffset);
            System.arraycopy(data, offset, buffer, bufferOffset, capacity);
            offset = offset + capacity;
            length = length - capacity;
            bufferOffset = bufferOffset + capacity;
            int newByteCountLow = byteCountLow + capacity * 8;
            // A carry is detected when the low word, read as unsigned, wraps: a negative old value
            // plus at most 512 bits becoming non-negative. For example, -512 plus 512 gives 0 and
            // bumps the high word.
            if ((byteCountLow < 0) && (newByteCountLow >= 0)) {
                byteCountHigh = byteCountHigh + 1;
                if (byteCountHigh == 0) {
                    // message length overflow
                    return;
                }
            }
            byteCountLow = newByteCountLow;

            // processBlock resets bufferOffset to 0, so the next loop pass starts a new block.
            if (bufferOffset == 64) {
                processBlock();
            }
        }
    }

    /**
     * Processes the next 64 byte block represented
     * by [buffer].
     */
    private void processBlock() {
        for (int i = 0; i < 16; i++) {
            // Bytes are sign-extended when shifted, so each is masked before the four are combined
            // into one big-endian word.
            schedule[i] =
                (buffer[i * 4] << 24) & 0xff000000
                | (buffer[i * 4 + 1] << 16) & 0xff0000
                | (buffer[i * 4 + 2] << 8) & 0xff00
                | (buffer[i * 4 + 3]) & 0xff;
        }
        for (int i = 16; i < 80; i++) {
            int temp = schedule[i - 3] ^ schedule[i - 8] ^ schedule[i - 14] ^ schedule[i - 16];
            // Each expanded word is the XOR of four earlier words, rotated left by one bit.
            schedule[i] = temp << 1 | temp >>> 31;
        }

        int a = hashState[0];
        int b = hashState[1];
        int c = hashState[2];
        int d = hashState[3];
        int e = hashState[4];

        for (int i = 0; i < 20; i++) {
            // Rounds 0 to 19 use the choose function: bits of c where b is 1, bits of d where b is
            // 0.
            int temp = (a << 5 | a >>> 27) + ((b & c) | (~b & d)) + e + schedule[i] + ROUND_CONSTANTS[0];
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = temp;
        }

        for (int i = 20; i < 40; i++) {
            // Rounds 20 to 39 and 60 to 79 use plain parity, and differ only in their constant.
            int temp = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + schedule[i] + ROUND_CONSTANTS[1];
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = temp;
        }

        for (int i = 40; i < 60; i++) {
            // Rounds 40 to 59 use the majority function of b, c and d.
            int temp = (a << 5 | a >>> 27) + ((b & c) | (b & d) | (c & d)) + e + schedule[i] + ROUND_CONSTANTS[2];
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = temp;
        }

        for (int i = 60; i < 80; i++) {
            int temp = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + schedule[i] + ROUND_CONSTANTS[3];
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = temp;
        }

        hashState[0] += a;
        hashState[1] += b;
        hashState[2] += c;
        hashState[3] += d;
        hashState[4] += e;

        bufferOffset = 0;
    }

    private void padBuffer() {
        // From 56 bytes on, the 0x80 marker and the 8-byte length cannot both fit. For example, at
        // offset 56 the marker goes at 56, bytes 57 to 63 are zeroed and processed, then a block
        // of zeros up to 56 is built.
        if (bufferOffset > 55) {
            buffer[bufferOffset++] = (byte) 0x80;
            while (bufferOffset < 64) buffer[bufferOffset++] = 0;
            processBlock();
            while (bufferOffset < 56) buffer[bufferOffset++] = 0;
        } 
        else {
            buffer[bufferOffset++] = (byte) 0x80;
            while (bufferOffset < 56) buffer[bufferOffset++] = 0;
        }

        // The 64-bit bit count is stored big-endian in the last 8 bytes, high word first.
        buffer[56] = (byte) (byteCountHigh >>> 24);
        buffer[57] = (byte) (byteCountHigh >>> 16);
        buffer[58] = (byte) (byteCountHigh >>> 8);
        buffer[59] = (byte) byteCountHigh;

        buffer[60] = (byte) (byteCountLow >>> 24);
        buffer[61] = (byte) (byteCountLow >>> 16);
        buffer[62] = (byte) (byteCountLow >>> 8);
        buffer[63] = (byte) byteCountLow;

        processBlock();
    }
}
