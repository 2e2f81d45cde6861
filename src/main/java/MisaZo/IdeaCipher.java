/*
 * Implements the IDEA block cipher on 8-byte blocks, handled as four big-endian 16-bit words.
 * expandKey turns a key into the 52 encryption subkeys, and invertKey builds the matching
 * decryption subkeys from the same key. cipherBlock runs eight rounds plus an output step in
 * place, so the same routine encrypts or decrypts depending on which subkey block it receives.
 */
package MisaZo;

public class IdeaCipher {

  private static short readShort(byte[] data, int offset) {
    return (short)((((int)data[offset] << 8) & 0xff00) |
        (((int)data[offset+1]) & 0xff));
  }

  private static void writeShort(short val, byte[] data, int offset) {
    data[offset] = (byte)(val >>> 8);
    data[offset+1] = (byte)val;
  }

  /**
   * Generate 52 subkeys from 128-bit key.
   */
  static void expandKey(byte[] key, short[] subkeyBlock) {
    // Example for i = 8: (9 % 8) is not 0, so word1 is subkey 1, and (10 % 8) is not below 2, so
    // word2 is subkey 2. The result is the low 7 bits of subkey 1 followed by the high 9 bits of
    // subkey 2.
    for (int i=0; i < subkeyBlock.length; ++i) {
      if (i<(key.length/2)) {
        subkeyBlock[i] = readShort(key, 2*i);
      }
      else {
        short word1 = subkeyBlock[(i+1)%8!=0 ? i-7 : i-15];
        short word2 = subkeyBlock[(i+2)%8<2 ? i-14 : i-6];
        subkeyBlock[i]=(short)((((int)word1&0xFFFF)<<9 | ((int)word2&0xFFFF)>>>7)&0xFFFF);
      }
    }
  }

  /**
   * Invert key for decryption.
   */
  static void invertKey(byte[] key, short[] inverseKeyBlock) {
    short[] subkeyBlock = new short[52];
    expandKey(key, subkeyBlock);
    int i=0;

    inverseKeyBlock[48] = mulInverse(subkeyBlock[i++]);
    inverseKeyBlock[49] = (short)(-subkeyBlock[i++]&0xFFFF);
    inverseKeyBlock[50] = (short)(-subkeyBlock[i++]&0xFFFF);
    inverseKeyBlock[51] = mulInverse(subkeyBlock[i++]);
    // Example for j = 42, with i at 4: slots 46 and 47 get subkeys 4 and 5, and slot 42 gets the
    // inverse of subkey 6. Slots 44 and 43 get the negations of subkeys 7 and 8, and slot 45 gets
    // the inverse of subkey 9.
    for (int j=42; j >= 0; j-=6) {
      inverseKeyBlock[j+4] = subkeyBlock[i++];
      inverseKeyBlock[j+5] = subkeyBlock[i++];
      inverseKeyBlock[j] = mulInverse(subkeyBlock[i++]);
      if (j>0) {
        inverseKeyBlock[j+2] = (short)(-subkeyBlock[i++]&0xFFFF);
        inverseKeyBlock[j+1] = (short)(-subkeyBlock[i++]&0xFFFF);
      }
      else {
        // The first round keeps the additive subkeys in place.
        inverseKeyBlock[1] = (short)(-subkeyBlock[i++]&0xFFFF);
        inverseKeyBlock[2] = (short)(-subkeyBlock[i++]&0xFFFF);
      }
      inverseKeyBlock[j+3] = mulInverse(subkeyBlock[i++]);
    }
  }

  /**
   * Apply cipher to the data block.
   */
  static void cipherBlock(byte[] data, short[] subkeyBlock) {
    int i=0;
    int j=0;
    short i1=readShort(data, 2*j++);
    short i2=readShort(data, 2*j++);
    short i3=readShort(data, 2*j++);
    short i4=readShort(data, 2*j++);
    short x1, x2, x3, x4, s2, s3;

    for (int round=1; round <= 8; round++) {
      x1=mulMod(i1, subkeyBlock[i++]);
      x2=(short)((i2+subkeyBlock[i++])&0xFFFF);
      x3=(short)((i3+subkeyBlock[i++])&0xFFFF);
      x4=mulMod(i4, subkeyBlock[i++]);

      s2=x1;
      s2^=x3;
      s2=mulMod(s2, subkeyBlock[i++]);
      s3=x2;
      s3^=x4;
      s3=(short)((s3+s2)&0xFFFF);
      s3=mulMod(s3, subkeyBlock[i++]);
      s2=(short)((s2+s3)&0xFFFF);

      i1 = (short)(x1^s3);
      i4 = (short)(x4^s2);
      s2 ^= x2;

      // The two middle words swap places each round. The output step below swaps them back by
      // reading i3 before i2.
      i2 = (short)(x3^s3);
      i3 = s2;
    }

    x1=mulMod(i1, subkeyBlock[i++]);
    x2=(short)((i3+subkeyBlock[i++])&0xFFFF);
    x3=(short)((i2+subkeyBlock[i++])&0xFFFF);
    x4=mulMod(i4, subkeyBlock[i]);

    writeShort(x1, data, 0);
    writeShort(x2, data, 2);
    writeShort(x3, data, 4);
    writeShort(x4, data, 6);
  }

  private static short mulMod(short i1, short i2) {
    // Multiplication modulo 65537, with 0 standing for 65536.
    i1=(short)(((int)i1&0xFFFF)-1&0xFFFF);
    i2=(short)(((int)i2&0xFFFF)-1&0xFFFF);
    int r = ((int)i1&0xFFFF) * ((int)i2&0xFFFF) + ((int)i1&0xFFFF) + ((int)i2&0xFFFF) + 1;
    short low=(short)(r & 0xFFFF);
    short high=(short)((r >>> 16)&0xFFFF);
    // Since 65536 equals -1 mod 65537, low minus high reduces the product. For example, 256 times
    // 256 gives low 0, high 1 and a result of 0, meaning 65536.
    short result=(short)(((int)low&0xFFFF) - ((int)high&0xFFFF) + (((int)low&0xFFFF) <= ((int)high&0xFFFF) ? 1 : 0));
    return (short)(((int)result&0xFFFF));
  }

  private static short mulInverse(short i) {
    int p = 0x10001;
    int s = i&0xFFFF;
    int r0 = 0;
    int r1 = 1;    // Coefficient.
    // The value 0, which stands for 65536, and the value 1 are their own inverses.
    if (s<=1) {
      return i;
    }
    // Carry out the extended Euclidean algorithm.
    for (;;) {
      int c = p%s;
      int q = p/s;
      // Example for 2: the first pass gives quotient 32768 and r1 = -32768, and the next pass
      // divides evenly. Adding 65537 then returns 32769, since 2 times 32769 is 65538, one more
      // than the modulus.
      if (c==0) {
        // Have the inverse.
        if (r1<0) {
          r1+=0x10001;
        }
        return (short)(r1&0xFFFF);
      }
      p = s;
      s = c;
      int t = r1;
      r1 = r0 - q*r1;
      r0 = t;
    }
  }
}
