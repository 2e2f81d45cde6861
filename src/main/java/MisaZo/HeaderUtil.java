package MisaZo;

/** RequestSigner's header helpers (compare, formatDate) under the name S3Client uses. */
public class HeaderUtil extends RequestSigner {
}
