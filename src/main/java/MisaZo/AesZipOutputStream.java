/*
 * Wraps another ZipOutput and writes an encrypted stream into it. An AesKeyDeriver supplies the
 * key material for a cipher and an HMAC, and the salt and password verifier are written first.
 * Later data is encrypted in 16-byte blocks, and each ciphertext block is fed to the MAC.
 * Incomplete blocks are held in a buffer across calls. Finishing flushes that tail and appends the
 * first 10 bytes of the MAC.
 */
package MisaZo;

import java.io.IOException;

class AesZipOutputStream implements ZipOutput {
  public static final int blockSize = 16;

  ZipOutput out = null;

  byte[] encryptionKey = null;
  byte[] macKey = null;
  byte[] salt = null;
  byte[] passwordVerifier = null;
  ZipAesCipher cipher = null;
  Sha1Digest2 mac = null;
  /**
   * Counts every byte handed to out, including salt, verifier and the 10-byte footer.
   */
  int bytesWritten = 0;
  /**
   * Set only after the footer is written without error; after that, writeBytes and finish throw.
   */
  boolean finished = false;
  byte[] buffer = new byte[blockSize];
  /**
   * Number of leading bytes in buffer that hold plaintext not yet encrypted; it stays below
   * blockSize between calls.
   */
  int bufferedCount = 0;

  /**
   * Must run before any write, since cipher and mac are null until it sets them.
   */
  private void init(int keysize, byte[] password, AesKeyDeriver deriver) throws Exception {
    deriver.deriveKeys(password, new AesKeyStrength(keysize));
    this.salt = deriver.getSalt();
    this.encryptionKey = deriver.getEncryptionKey();
    this.macKey = deriver.getMacKey();
    passwordVerifier = deriver.getPasswordVerifier();

    try {
      this.cipher = new ZipAesCipher(encryptionKey);
      this.mac = new Sha1Digest2(macKey);
      this.mac.initialize();
    } catch (Exception e) {
      throw new IOException(ErrorCodeException.describe(e));
    }
  }


  public AesZipOutputStream(ZipOutput out, int keysize, byte[] password, AesKeyDeriver deriver) throws IOException {
    this.out = out;

    try {
      init(keysize, password, deriver);
    } catch (Exception e) {
      throw new IOException(ErrorCodeException.describe(e));
    }

    // The salt comes before the verifier, and both go out unencrypted ahead of any data.
    out.writeBytes(salt, 0, salt.length);
    out.writeBytes(passwordVerifier, 0, passwordVerifier.length);
    bytesWritten += salt.length + passwordVerifier.length;
  }

  public int getBytesWritten() {
    return bytesWritten;
  }

  public void setAutoFinish(boolean autoFinish) {
    ;
  } // ignore.

  public void writeBytes(byte[] data, int offset, int length) throws IOException {
    if (finished) {
      throw new IOException("Zip AES output was already finished.");
    }

    // check for buffered partial block
    try {
      if (bufferedCount > 0) {
        // Tops up the held partial block first. With 10 bytes held and 20 arriving, 6 are copied
        // to complete and write the block, and the remaining 14 start at offset+6.
        int needed = blockSize - bufferedCount;
        int copy = 0;
        if (length < needed) {
          copy = length;
        } else {
          copy = needed;
        }

        System.arraycopy(data, offset, buffer, bufferedCount, copy);
        bufferedCount += copy;
        if (bufferedCount == blockSize) {
          // The MAC is taken over ciphertext, so encryption must come first.
          cipher.encrypt(buffer);
          byte[] d = new byte[buffer.length];
          mac.transformBlock(buffer, 0, buffer.length, d, 0);
          out.writeBytes(buffer, 0, blockSize);
          bytesWritten += blockSize;

          bufferedCount = 0;
        }
        offset += copy;
        length -= copy;
      }

      if (length > 0) {
        // have full or partial block
        int fullsize = length - (length % blockSize);
        if (fullsize > 0) {
          // process full blocks.
          byte[] d = java.util.Arrays.copyOfRange(data, offset, offset + fullsize);
          cipher.encrypt(d);
          mac.transformBlock(d, 0, d.length, d, 0);
          out.writeBytes(d, 0, d.length);
          bytesWritten += d.length;
        }

        // buffer any remaining bytes.
        System.arraycopy(data, offset + fullsize, buffer, 0, length % blockSize);
        // Drops to zero when length is an exact multiple of blockSize.
        bufferedCount = length % blockSize;
      }
    } catch (Exception e) {
      throw new IOException(ErrorCodeException.describe(e));
    }
  }

  public void writeByte(int abyte) throws IOException {
    byte[] d = new byte[1];
    d[0] = (byte) abyte;
    writeBytes(d, 0, 1);
  }

  /**
   * Unlike finish, this does not throw when already finished; it just returns the wrapped output.
   */
  public ZipOutput finishAndGetOutput() throws IOException {
    if (!finished) {
      writeFooter();
    }
    return out;
  }

  private void writeFooter() throws IOException {
    // finish remaining bytes in the buffer, and write authentication token.

    // finish remaining bytes.
    try {
      if (bufferedCount > 0) {
        // The whole 16-byte buffer is encrypted, but only the bufferedCount held bytes are MACed
        // and written.
        cipher.encrypt(buffer);
        mac.transformBlock(buffer, 0, bufferedCount, buffer, 0);
        out.writeBytes(buffer, 0, bufferedCount);
        bytesWritten += bufferedCount;
      }

      // write authentication token.
      mac.transformFinalBlock(new byte[0], 0, 0);
      byte[] auth = HashUtils.getHash(mac);
      // Only the first 10 bytes of the hash are written as the authentication code.
      out.writeBytes(auth, 0, 10); // authentication
      bytesWritten += 10;
      finished = true;
    } catch (Exception e) {
      throw new IOException(ErrorCodeException.describe(e));
    }
  }


  public void finish() throws IOException {
    if (!finished) {
      writeFooter();
    } else {
      throw new IOException("Zip AES output was already finished.");
    }
  }

  public void flush() throws IOException {
    out.flush();
  }

  public void setComment(String s) throws IOException {
    throw new IOException("Not supported.");
  }

  public boolean containsEntry(String entryname) throws IOException {
    throw new IOException("Not supported.");
  }

  public void closeEntry() throws IOException {
    throw new IOException("Not supported.");
  }

  public boolean isSeekable() {
    return false;
  }

}
