package MisaZo;

/** ItemList under the name S3Client uses. */
public class StringArrayList extends ItemList {
}
