package MisaZo;

/** A local file path held as MutableText (S3Client's local file). */
public class LocalPath extends MutableText {
}
