/*
 * A hash that feeds the same input to two inner digests and returns their final outputs joined,
 * the first digest's bytes followed by the second's. initialize must create both inner digests
 * before update or digest can run.
 */
package MisaZo;

public class DualDigest extends HashAlgorithm
{
    private HashAlgorithm firstDigest;
    private HashAlgorithm secondDigest;

    public DualDigest()
    {
        // 288 bits, so digest builds a 36-byte result.
        hashSize = 288;

        try
        {
            initialize();
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    protected void update(byte[] data, int offset, int length) throws CryptographicException
    {
        if (data == null)
        {
            throw new NullPointerException("data");
        }

        // Both inner digests see exactly the same bytes in the same order, so each covers the
        // whole input.
        firstDigest.transformBlock(data, offset, length, data, offset);
        secondDigest.transformBlock(data, offset, length, data, offset);
    }

    @Override
    protected byte[] digest() throws CryptographicException
    {
        // Finalizing with an empty block closes each digest over only the data already passed to
        // update.
        byte[] empty = new byte[0];
        firstDigest.transformFinalBlock(empty, 0, empty.length);
        secondDigest.transformFinalBlock(empty, 0, empty.length);
        byte[] digest1 = HashUtils.getHash(firstDigest);
        byte[] digest2 = HashUtils.getHash(secondDigest);
        // The buffer is hashSize / 8 = 36 bytes. The second digest is copied at the offset equal
        // to the first digest's length, so the two together must fit in 36 bytes or arraycopy
        // throws.
        hashValue = new byte[hashSize / 8];
        System.arraycopy(digest1, 0, hashValue, 0, digest1.length);
        System.arraycopy(digest2, 0, hashValue, digest1.length, digest2.length);
        return hashValue;
    }

    @Override
    public void initialize() throws CryptographicException
    {
        firstDigest = new Md5Digest();
        secondDigest = HashAlgorithm.create("SHA1");
    }
}
