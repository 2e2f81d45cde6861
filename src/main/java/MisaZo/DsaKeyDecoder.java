package MisaZo;

import java.math.BigInteger;

/**
 * Provides methods for decoding DER encoded DSA keys.
 */
class DsaKeyDecoder
    extends DsaKeyBase
{

    /**
     * Construct and decode a DSA key.
     *
     * @param key The DER encoded DSA key.
     * @param password The password passed on when building the keys.
     */
    DsaKeyDecoder(byte[] key, String password)
    {
        // Any decoding problem is reported as an incorrect password.
        try
        {
            // Analyze the outer object.
            DerReader der = new DerReader(key);
            byte[] contents = null;
            DerReader der2 = der;

            // Read the first element of the outer object.
            try
            {
                der.enterSequence();
                contents = der.readContents();
            }
            catch (Exception e)
            {
                // Toss an exception indicating we couldn't decode the
                // key.
                throw new ErrorCodeException(280,
                    "Error decoding key: password was incorrect.");
            }

            // If the element is a structure, then read the parameters
            // nested inside it.
            if ((der.getTag() & 0x10) == 16)
            {
                // Access the object after the encoded data.
                der2 = new DerReader(contents);
                der2.skipElement();
                der2 = new DerReader(der2.readContents());
                contents = der2.readContents();
            }

            // Access the encoded prime p.
            if ((der2.getTag() & 2) != 2)
            {
                throw new ErrorCodeException(280,
                    "Unknown ASN.1 format for DSA key.");
            }
            this.p = new BigInteger(
                1, contents);
            this.q = new BigInteger(
                1, der2.readContents());
            this.g = new BigInteger(
                1, der2.readContents());
            contents = der.readContents();

            // Access the encoded private value x.
            if ((der.getTag() & 3) == 3)
            {
                // Skip the first byte of the contents.
                contents = java.util.Arrays.copyOfRange(contents, 1, contents.length);
                der = new DerReader(contents);
                contents = der.readContents();
            }
            if ((der.getTag() & 2) != 2)
            {
                throw new ErrorCodeException(280,
                    "Unknown ASN.1 format for DSA key.");
            }
            this.y = new BigInteger(
                1, contents);
        }
        catch (Exception e)
        {
            throw new ErrorCodeException(280,
                "Error decoding key: password was incorrect.");
        }

        // Build all keys.
        buildKeys(null);
    }

}
