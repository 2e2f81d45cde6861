/*
 * update copies input into a 64-byte buffer, counts the message length in bits across two 32-bit
 * words, and runs processBlock each time the buffer fills. digest pads the tail with 0x80, zeros
 * and the 64-bit big-endian bit count, then processes the last block or blocks. It then wipes the
 * buffer and count and writes state words 0 to 4 big-endian as 20 bytes. The finished flag makes
 * later digest calls return the same hash until reset restores the initial words.
 */
package MisaZo;

/**
 * SHA-1 hash algorithm.
 */
public class Sha1Digest3 extends HashAlgorithm {
    /**
     * One additive constant for each group of 20 rounds.
     */
    private static final int[] ROUND_CONSTANTS = {
        0x5A827999, 0x6ED9EBA1, 0x8F1BBCDC, 0xCA62C1D6};

    private int[] state = new int[20];
    private int bufferOffset = 0;
    private byte[] buffer = new byte[64];
    /**
     * Message length in bits, held as a 64-bit value in two 32-bit words.
     */
    private int countHigh = 0;
    private int countLow = 0;
    private boolean finished = false;
    private int[] schedule = new int[80];

    public Sha1Digest3() {
        // Size of the digest in bits.
        hashSize = 0xa0;

        try {
            reset();
        } catch (Exception jce) {
            // Can't happen.
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Arrays are copied element by element, so the copy shares no arrays with this instance
        // and each can keep hashing on its own.
        Sha1Digest3 copy = new Sha1Digest3();

        for (int i = 0; i < 20; i++) {
            copy.state[i] = state[i];
        }

        copy.bufferOffset = bufferOffset;

        for (int i = 0; i < buffer.length; i++) {
            copy.buffer[i] = buffer[i];
        }

        copy.countHigh = countHigh;
        copy.countLow = countLow;
        copy.finished = finished;

        for (int i = 0; i < schedule.length; i++) {
            copy.schedule[i] = schedule[i];
        }

        return copy;
    }

    /**
     * Reset the buffers for this engine
     * @throws CryptographicException
     */
    @Override
    public void reset() throws CryptographicException {
        countLow = countHigh = bufferOffset = 0;
        state[0] = 0x67452301;
        state[1] = 0xefcdab89;
        state[2] = 0x98badcfe;
        state[3] = 0x10325476;
        state[4] = 0xc3d2e1f0;
        finished = false;
    }

    /**
     * Pads the last block and returns the hash.
     */
    @Override
    protected byte[] digest() {
        // Padding runs only once; a second call just re-serialises the already final state.
        if (!finished) {
            padAndFinish();

            // Zero anything secretive, then mark it as finished.
            for (int i = 0; i < 64; ++i) {
                buffer[i] = 0;
            }

            countLow = countHigh = 0;
            finished = true;
        }

        hashValue = new byte[20];

        for (int i = 0; i < 20; i++) {
            // Each state word gives four bytes, most significant first. At i = 0 this is state[0]
            // >>> 24; at i = 5 it is state[1] >>> 16, since i & 3 = 1 gives a shift of 8 × 2.
            this.hashValue[i] = (byte) (state[i >>> 2] >>> (8 * (3 - (i & 0x03))));
        }

        return this.hashValue;
    }

    @Override
    protected void update(byte[] data, int offset, int length) {
        if (data == null) {
            throw new NullPointerException("data");
        }

        while (length > 0) {
            // Copies only what fits in the buffer. With bufferOffset 60 and length 10, the first
            // pass copies 4 and fills the block, and the next pass copies 6.
            int count = Math.min(length, 64 - bufferOffset);
            System.arraycopy(data, offset, buffer, bufferOffset, count);
            offset += count;
            length -= count;
            bufferOffset += count;

            // Each byte adds 8 bits; the addition may wrap past 2^32.
            int newLow = countLow + (count * 8);

            // Carry into the high word of the bit count.
            if ((countLow < 0) && (newLow >= 0)) {
                if (++countHigh == 0) {
                    return;
                }
            }

            countLow = newLow;

            // processBlock resets bufferOffset to 0, so the next pass fills a fresh block.
            if (bufferOffset == 64) {
                processBlock();
            }
        }
    }

    private void processBlock() {
        int a, b, c, d, e, t;

        // Read the block as big-endian integers.
        for (int i = 0; i < 16; i++) {
            // Java bytes are signed, so each shifted byte is masked to stop sign extension. Byte
            // 0x80 alone would become 0xFFFFFF80.
            schedule[i] = (buffer[i * 4] << 24) & (0xff << 24);
            schedule[i] |= (buffer[i * 4 + 1] << 16) & (0xff << 16);
            schedule[i] |= (buffer[i * 4 + 2] << 8) & (0xff << 8);
            schedule[i] |= (buffer[i * 4 + 3]) & (0xff);
        }

        // Expands 16 words to 80: each is the XOR of four earlier words rotated left by 1.
        for (int i = 16; i < 80; i++) {
            int x = schedule[i - 3] ^ schedule[i - 8] ^ schedule[i - 14] ^ schedule[i - 16];
            schedule[i] = (x << 1) | (x >>> 31);
        }

        a = state[0];
        b = state[1];
        c = state[2];
        d = state[3];
        e = state[4];

        // The four groups of 20 rounds differ only in the mixing function (choose, parity,
        // majority, parity) and constant. a is rotated by 5 and b by 30.
        for (t = 0; t < 20; t++) {
            int temp = ((a << 5) | (a >>> 27)) + ((b & c) | (~b & d)) + e + schedule[t] + ROUND_CONSTANTS[0];
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }

        for (t = 20; t < 40; t++) {
            int temp = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + schedule[t] + ROUND_CONSTANTS[1];
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }

        for (t = 40; t < 60; t++) {
            int temp = ((a << 5) | (a >>> 27)) + ((b & c) | (b & d) | (c & d)) + e + schedule[t] + ROUND_CONSTANTS[2];
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }

        for (t = 60; t < 80; t++) {
            int temp = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + schedule[t] + ROUND_CONSTANTS[3];
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }

        // Adds the block's result into the chaining words modulo 2^32.
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
        state[4] += e;
        bufferOffset = 0;
    }

    private void padAndFinish() {
        // The tail needs 9 bytes, the 0x80 marker plus 8 length bytes, so at most 55 bytes of data
        // fit. At 56, the marker goes at 56, zeros fill to 63 and that block is processed; a
        // second block then holds zeros to 55 followed by the length.
        if (bufferOffset > 55) {
            buffer[bufferOffset++] = (byte) 0x80;

            while (bufferOffset < 64) {
                buffer[bufferOffset++] = (byte) 0x00;
            }

            processBlock();

            while (bufferOffset < 56) {
                buffer[bufferOffset++] = (byte) 0x00;
            }
        } else {
            buffer[bufferOffset++] = (byte) 0x80;

            while (bufferOffset < 56) {
                buffer[bufferOffset++] = (byte) 0x00;
            }
        }

        // The length is in bits, big-endian, high word first.
        buffer[56] = (byte) (countHigh >>> 24);
        buffer[57] = (byte) (countHigh >>> 16);
        buffer[58] = (byte) (countHigh >>> 8);
        buffer[59] = (byte) countHigh;
        buffer[60] = (byte) (countLow >>> 24);
        buffer[61] = (byte) (countLow >>> 16);
        buffer[62] = (byte) (countLow >>> 8);
        buffer[63] = (byte) countLow;
        processBlock();
    }
}
