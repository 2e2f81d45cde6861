package MisaZo;

public class BlockCipher64 extends CipherAlgorithm {

  public BlockCipher64() {
    encryptParams = new SizeRange[] { new SizeRange(8, 128, 8) };
    decryptParams = new SizeRange[] { new SizeRange(64, 64, 0) };
    blockSizeBits = 64;
    ivSizeBits = 64;
    keySizeBits = 64;
    rounds = 1;
    mode = 1;
  }
  
  @Override
  public void initKey()
    throws CipherException
  {
    setKey(RandomSource.bytes(keySizeBits / 8));
  }
  
  @Override
  public void initIv()
    throws CipherException
  {
    setIv(RandomSource.bytes(ivSizeBits / 8));
  }
  
  @Override
  public CipherTransform createEncryptor(byte[] key, byte[] iv)
    throws CipherException
  {
    return new BlockEncryptor(key, iv, rounds, mode);
  }
  
  @Override
  public CipherTransform createDecryptor(byte[] key, byte[] iv)
    throws CipherException
  {
    return new BlockDecryptor(key, iv, rounds, mode);
  }
}
