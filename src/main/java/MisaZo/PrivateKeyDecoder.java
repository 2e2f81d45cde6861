/*
 * Builds an RSA private key from two readers, each value read as an unsigned big-endian integer.
 * The public part yields the exponent then the modulus; the private part yields the private
 * exponent, both primes and the CRT coefficient, in that order. Any read failure becomes error
 * 280, and then loadKeys(null) runs.
 */
package MisaZo;

import java.math.BigInteger;

class PrivateKeyDecoder extends AbstractRsaKey
{
    public PrivateKeyDecoder(KeyReader publicPart, KeyReader privatePart, String password)
    {
        try
        {
            publicExponent = new BigInteger(1, publicPart.readBytes());
            modulus = new BigInteger(1, publicPart.readBytes());
            privateExponent = new BigInteger(1, privatePart.readBytes());
            primeP = new BigInteger(1, privatePart.readBytes());
            primeQ = new BigInteger(1, privatePart.readBytes());
            crtCoefficient = new BigInteger(1, privatePart.readBytes());
        }
        catch (Exception ex)
        {
            throw new ErrorCodeException(280, "Error decoding key: password was incorrect.");
        }

        loadKeys(null);
    }
}
