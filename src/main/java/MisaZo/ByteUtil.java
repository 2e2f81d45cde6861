package MisaZo;

/** ByteUtils under the name S3Client uses. */
public class ByteUtil extends ByteUtils {
}
