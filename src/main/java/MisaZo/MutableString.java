package MisaZo;

/** MutableText under the name S3Client uses. */
public class MutableString extends MutableText {
}
