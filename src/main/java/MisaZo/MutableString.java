package MisaZo;

/** MutableText under the name S3Client and Ec2Client use. */
public class MutableString extends MutableText {
}
