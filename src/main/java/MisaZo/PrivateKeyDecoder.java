package MisaZo;

import java.math.BigInteger;

class PrivateKeyDecoder extends KeySpecBase
{
    public PrivateKeyDecoder(ByteSource publicPart, ByteSource privatePart, String password)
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
            throw new ValidationException(280, "Error decoding key: password was incorrect.");
        }

        initialize(password);
    }
}
