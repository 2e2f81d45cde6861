/*
 * Sets up the sponge digest for 256-bit output with a 136-byte rate; clone builds a fresh instance
 * and copies the current state into it.
 */
package MisaZo;

public class Keccak256Digest extends SpongeDigest
{
    public Keccak256Digest()
    {
        hashBits = 256;
        rateBytes = 136;

        try
        {
            reset();
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        Keccak256Digest copy = new Keccak256Digest();
        copyStateTo(copy);
        return copy;
    }
}
