package MisaZo;

public class Md5Digest extends HashAlgorithm {
   public Md5Digest() throws HashException {
      this(null);
   }

   public Md5Digest(byte[] seed) throws HashException {
      super("MD5", seed);
   }
}
