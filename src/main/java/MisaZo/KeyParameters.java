package MisaZo;

import java.math.BigInteger;

/**
 * Key whose two integers are read from encoded key data.
 */
class KeyParameters extends AbstractRsaKey
{
    public KeyParameters(KeyReader key, String comment)
    {
        try
        {
            publicExponent = new BigInteger(1, key.readBytes());
            modulus = new BigInteger(1, key.readBytes());
        }
        catch (Exception e) {
            throw new ErrorCodeException(280, "Error decoding key: password was incorrect.");
        }

        loadKeys(null);
    }
}
