package MisaZo;

import java.math.BigInteger;

/**
 * Key whose two integers are read from encoded key data.
 */
class KeyParameters extends RsaKeyBase
{
    public KeyParameters(KeyReader key, String comment)
    {
        try
        {
            exponent = new BigInteger(1, key.readBytes());
            modulus = new BigInteger(1, key.readBytes());
        }
        catch (Exception e) {
            throw new CryptoException2(280, "Error decoding key: password was incorrect.");
        }

        setComment(comment);
    }
}
