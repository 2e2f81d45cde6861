package MisaZo;

/** DescriptorConstants' common inputs under the name S3GetObject uses. */
public class InfoSnippets {
	public static final String COMMON = DescriptorConstants.COMMON_INPUTS;
}
