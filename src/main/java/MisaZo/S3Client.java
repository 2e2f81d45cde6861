/*
 * Implements a client for the S3 REST interface on top of QueryClientBase. It covers bucket and
 * object operations, paged listings, multipart uploads, presigned URLs and signed custom requests,
 * with optional client-side encryption of uploads and downloads. Callers set properties such as
 * bucket, prefix, marker, local file or stream, metadata and raw headers, then call one operation
 * method. That method records its operation code, builds the resource path and calls
 * buildSignedRequest, which gathers x-amz- headers, merges raw headers and signs through
 * buildAuthorization into the shared headers field that addCustomHeaders later emits. Results land
 * in the buckets, objects and parts vectors and go to an S3Listener when one was given; failures
 * are rewritten from the XML error body by readError.
 */
package MisaZo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Vector;

/**
 * Every operation method overwrites shared fields such as operation, headers and the two amz
 * header lists before sending, then reads results back from the base client, so calls on one
 * instance have to run one after another.
 */
public class S3Client extends QueryClientBase {
    /**
     * Result lists filled by the listing calls: buckets holds BucketInfo entries from listBuckets,
     * objects holds ParamSet entries from listObjects or listMultipartUploads, and parts holds
     * PartInfo entries from listParts, which completeMultipartUpload later turns into its request
     * body.
     */
    private Vector buckets = new Vector();
    private Vector objects = new Vector();
    private Vector parts = new Vector();

    /**
     * Parallel lists of x-amz- header names and values, where index i of one matches index i of
     * the other; buildSignedRequest clears and refills them for each signed request,
     * parseRawHeaders adds to them, and sortAmzHeaders swaps both together.
     */
    private StringArrayList amzHeaderNames = new StringArrayList();
    private StringArrayList amzHeaderValues = new StringArrayList();
    /**
     * Parallel user metadata names and values from addMetadata; they persist across requests until
     * clearRequestState, and buildSignedRequest copies them into the amz header lists each time it
     * runs.
     */
    private StringArrayList metaNames = new StringArrayList();
    private StringArrayList metaValues = new StringArrayList();

    /**
     * Current bucket; setBucketName validates it only when enforceBucketNameRestrictions is set,
     * and each bucket-level operation refuses to run while it is empty.
     */
    private MutableString bucketName = new MutableString();
    private MutableString location = new MutableString();

    private MutableString contentDisposition = new MutableString();

    /**
     * Canned ACL selector read by buildSignedRequest for PUT requests: 0 private, 1 public-read, 2
     * public-read-write, 3 authenticated-read, and any other value private.
     */
    private int cannedAcl;
    /**
     * Set through the StorageClass property; reset makes it 1, and only the value 2 adds the
     * reduced-redundancy storage class header, and then only for putObject and copyObject.
     */
    private int storageClass;
    /**
     * Code of the operation in progress, written first by each operation method;
     * buildSignedRequest reads it to skip the ACL header for uploadPart (18) and copyPart (23),
     * add the copy range for copyPart, and add the storage class for putObject (4) and copyObject
     * (2).
     */
    private int operation;
    /**
     * Selects the client-side cipher: deriveKeyAndIv sizes key and IV by it, createDecryptor picks
     * the matching transform for 0 to 9, and transfer hands it to FileEncryptor unchanged.
     */
    private int encryptionMode;
    /**
     * Passed raw to FileEncryptor and, through mapCipherMode and mapAlgorithm, to the decryptors;
     * only the constructor sets these, and reset leaves them as they are.
     */
    protected int cipherMode;
    protected int encryptionAlgorithm;
    protected int hashAlgorithm;
    /**
     * Time handed to HeaderUtil.formatDate for the x-amz-date header; it starts at 0 and changes
     * only through the SigningTime property.
     */
    private long signingTime;

    private MutableString contentRange = new MutableString();
    private MutableString contentType = new MutableString();
    /**
     * Explicit key and IV text; when any of password, key or IV is non-empty the operations take
     * their encrypting paths, and deriveKeyAndIv uses key and IV only when both are set, deriving
     * from encryptionPassword otherwise.
     */
    private MutableString encryptionKey = new MutableString();
    private MutableString encryptionIv = new MutableString();
    private MutableString encryptionPassword = new MutableString();

    /**
     * ETag of the last getObject, taken from the response headers without its quotes and exposed
     * through the read-only ETag property.
     */
    private MutableString etag = new MutableString();

    /**
     * Set by the listing calls from the IsTruncated element; when true, marker or partNumberMarker
     * already holds the cursor for the next page.
     */
    private boolean isTruncated;

    private MutableString ifMatch = new MutableString();
    private MutableString locationConstraint = new MutableString();

    /**
     * Page size text sent as max-keys by listObjects and as max-uploads by listMultipartUploads;
     * empty or "-1" leaves the parameter out.
     */
    private MutableString maxObjects = new MutableString();
    private boolean overwrite;
    /**
     * Request body for uploads that have neither stream nor local file; getObject and getTorrent
     * overwrite it with the response bytes, and a decrypting transfer without a local file puts
     * the plaintext here.
     */
    private MutableString content = new MutableString();

    private MutableString delimiter = new MutableString();
    private MutableString prefix = new MutableString();
    /**
     * Paging cursor shared by listObjects (sent as marker) and listMultipartUploads (sent as
     * key-marker); a non-empty value makes the next call append to objects instead of clearing it.
     */
    private MutableString marker = new MutableString();
    private MutableString productToken = new MutableString();

    /**
     * Header text built for the current call: optional Content-MD5 or If-match lines, the x-amz-
     * headers and the Authorization line; addCustomHeaders adds it to the outgoing request, and
     * generatePresignedUrl reuses it for the query string.
     */
    private MutableString headers = new MutableString();
    private MutableString target = new MutableString();
    /**
     * Local path used as upload source or download target; the setters keep it exclusive with the
     * input stream and the output stream by clearing the other side.
     */
    private LocalPath localFile = new LocalPath();
    private boolean useHttps3;
    /**
     * Caller-supplied header lines; parseRawHeaders splits them into x-amz- headers, which are
     * signed, and extraHeaders, which buildAuthorization appends after the Authorization line
     * outside the signed text.
     */
    private MutableString rawHeaders = new MutableString();
    private MutableString extraHeaders = new MutableString();
    /**
     * When true, requests go to a URL built by appendBucketHost with the bucket name in front of
     * the endpoint host; when false, the bucket is the first path segment after endpoint.
     */
    private boolean pathStyle;
    private MutableString userToken = new MutableString();
    /**
     * Base URL including its scheme; setUseHttps and reset overwrite it with the default host, and
     * the Url property replaces it with any value.
     */
    private MutableString endpoint = new MutableString();

    /**
     * Turns on the name checks in setBucketName; it also suppresses the bucket-name lower-casing
     * in the five-argument buildSignedRequest and the URL swap in the bodiless custom request.
     */
    private boolean enforceBucketNameRestrictions;

    /**
     * Response header overrides that generatePresignedUrl adds to the URL through
     * appendResponseOverrides; each one is set through its own property and left out while empty.
     */
    private MutableString responseContentType = new MutableString();
    private MutableString responseContentLanguage = new MutableString();
    private MutableString responseExpires = new MutableString();
    private MutableString responseCacheControl = new MutableString();
    private MutableString responseContentDisposition = new MutableString();
    private MutableString responseContentEncoding = new MutableString();

    private boolean useServerSideEncryption;
    /**
     * UploadId returned by the last initiateMultipartUpload.
     */
    private MutableString uploadId = new MutableString();
    /**
     * Paging cursor for listParts, sent as part-number-marker; a non-empty value makes listParts
     * append to parts instead of clearing it.
     */
    private MutableString partNumberMarker = new MutableString();
    private MutableString maxParts = new MutableString();
    private MutableString partEtag = new MutableString();
    /**
     * When set, putObject and uploadPart read the whole stream or file into memory so an MD5 of
     * the post data can be sent as Content-MD5; includeContentMd5 does the same for custom request
     * bodies.
     */
    private boolean includeObjectMd5;
    private boolean includePartMd5;
    private boolean includeContentMd5;
    /**
     * Byte range text for copyPart, sent as x-amz-copy-source-range with "bytes=" in front.
     */
    private MutableString copyPartRange = new MutableString();
    /**
     * When set, listObjects keeps common prefixes in prefixes and prefixOtherData, which the
     * Prefix, PrefixOtherData and PrefixCount properties read by index.
     */
    private boolean storePrefixList;
    private StringArrayList prefixes = new StringArrayList();
    private StringArrayList prefixOtherData = new StringArrayList();
    /**
     * Size of the key being reported, held only while listObjects calls the listener so a handler
     * can read it through the EventObjectSize property.
     */
    private MutableString eventObjectSize = new MutableString();
    /**
     * Upload source stream; when non-null it wins over localFile and content in putObject and
     * uploadPart.
     */
    private InputStream inputStream;
    protected boolean debugTrace;
    /**
     * A non-empty gsAuthorization is sent verbatim as the Authorization header and no signature is
     * computed; a non-empty gsProjectId adds an x-goog-project-id header.
     */
    private MutableString gsAuthorization = new MutableString();
    private MutableString gsProjectId = new MutableString();

    /**
     * Directory handed to tempFiles.create by getTempFilePath.
     */
    private MutableString tempPath = new MutableString();
    /**
     * Receives the events forwarded by the notify and on methods; set only when the constructor's
     * endPoint implements S3Listener.
     */
    private S3Listener listener = null;
    /**
     * Shared buffer for uriEncode; each call overwrites the previous value.
     */
    MutableString urlEncoder = new MutableString();
    /**
     * Compared against the start of the response body by getResponseText, which skips these bytes
     * before decoding when a charset is set.
     */
    protected static final byte[] UTF8_BOM = {-17, -69, -65};

    /**
     * Passes both arguments to the base class, then reset puts the request state into its
     * defaults; a CryptoException2 from reset is swallowed, so construction does not fail on it.
     */
    public S3Client(Object endPoint, Object debug) {
        super(endPoint, debug);

        // An endPoint that implements S3Listener doubles as the event listener; any other object
        // leaves listener null and events reach only the base class.
        if (endPoint instanceof S3Listener) {
            listener = (S3Listener) endPoint;
        }

        initialized = true;
        isTruncated = false;
        pathStyle = false;
        enforceBucketNameRestrictions = false;
        storePrefixList = false;

        // The four encryption codes are set only here; reset does not touch them, so these values
        // survive later resets.
        encryptionMode = 0;
        cipherMode = 1;
        encryptionAlgorithm = 0;
        hashAlgorithm = 0;

        try {
            reset();
        } catch (CryptoException2 ce) {
        }
    }

    /**
     * Prefix filter for listObjects and listMultipartUploads, URL-encoded when sent; empty sends
     * no prefix parameter.
     */
    public int setPrefix(String value) throws CryptoException2 {
        return prefix.set(value);
    }

    /**
     * The delimiter is appended to the list queries as given, without the URL encoding that prefix
     * and marker get.
     */
    public int setDelimiter(String value) throws CryptoException2 {
        return delimiter.set(value);
    }

    /**
     * A non-empty marker makes the next listObjects or listMultipartUploads continue from it and
     * append to objects.
     */
    public int setMarker(String value) throws CryptoException2 {
        return marker.set(value);
    }

    /**
     * The bytes are turned into the string-backed content field by StringUtil.fromBytes;
     * getContent reverses this with StringUtil.toBytes.
     */
    public int setContent(byte[] contentbytes) throws CryptoException2 {
        return content.set(StringUtil.fromBytes(contentbytes));
    }

    /**
     * A non-empty path drops any stream set before, so the file becomes the upload source; an
     * empty path leaves the stream in place.
     */
    @Override
    public void setLocalFile(String localFile) {
        this.localFile.set(localFile);
        if (this.localFile.length() > 0) {
            inputStream = null;
        }
    }

    @Override
    public void setRawHeaders(String rawHeaders) {
        this.rawHeaders.set(rawHeaders);
    }

    @Override
    public void setContentType(String contentType) {
        this.contentType.set(contentType);
    }

    @Override
    public void setTarget(String target) {
        this.target.set(target);
    }

    /**
     * Sent as a Content-Disposition line after the Authorization line when non-empty, outside the
     * signed text.
     */
    public int setContentDisposition(String value) throws CryptoException2 {
        return contentDisposition.set(value);
    }

    public int setBucketName(String newBucketName) throws CryptoException2 {
        if (newBucketName == null || lengthOf(newBucketName) == 0) {
            return bucketName.set("");
        }

        if (!enforceBucketNameRestrictions) {
            return bucketName.set(newBucketName);
        }

        MutableString buckName = new MutableString();
        buckName.set(newBucketName);

        if (buckName.indexOf(".-") >= 0 || buckName.indexOf("-.") >= 0) {
            throw new CryptoException2(603,
                    "Bucket names cannot contain dashes next to periods.");
        }

        if (buckName.endsWith("-")) {
            throw new CryptoException2(603,
                    "Bucket names should not end with a dash.");
        }

        // Length is counted on the raw name, so 3 to 63 characters pass.
        if ((buckName.length() > 63) || (buckName.length() < 3)) {
            throw new CryptoException2(603,
                    "Bucket names should be between 3 and 63 characters long.");
        }

        if (buckName.indexOf('_') >= 0) {
            warning(603, "Bucket names should not contain underscores.");
        }

        if (buckName.indexOf("..") >= 0) {
            throw new CryptoException2(603,
                    "Bucket names should not contain two adjacent periods.");
        }

        if (buckName.indexOf(' ') >= 0) {
            throw new CryptoException2(603,
                    "Bucket names should not contain spaces.");
        }

        // Each character is checked against ranges in turn: upper case first, then anything below
        // '-', anything between '9' and '_', the backquote, and anything above 'z', each throwing
        // 603.
        for (int i = 'a', j = 0; j < buckName.length(); j++) {
            char b = buckName.charAt(j);
            if (b >= 'A' && b <= 'Z') {
                throw new CryptoException2(603,
                        "Bucket names should not contain upper-case characters.");
            } else if (b >= 0x00 && b < '-') {
                throw new CryptoException2(
                        603,
                        "Bucket names may contain only lower-case characters, numbers, periods, underscores, and dashes.");
            } else if (b > '9' && b < '_') {
                throw new CryptoException2(
                        603,
                        "Bucket names may contain only lower-case characters, numbers, periods, underscores, and dashes.");
            } else if ((b == '`')) {
                throw new CryptoException2(
                        603,
                        "Bucket names may contain only lower-case characters, numbers, periods, underscores, and dashes.");
            } else if ((b > 'z')) {
                throw new CryptoException2(
                        603,
                        "Bucket names may contain only lower-case characters, numbers, periods, underscores, and dashes.");
            }
        }

        // Runs after the character loop, so a first character that passed the range checks is
        // still rejected here when it is '_', '-' or '.'.
        char firstChar = buckName.charAt(0);
        if (firstChar == '_' || firstChar == '-' || firstChar == '.') {
            throw new CryptoException2(603,
                    "Bucket names must start with a letter or number.");
        }

        // Last check, on the dotted shape of the whole name; see isIpAddress.
        if (isIpAddress(buckName.get())) {
            throw new CryptoException2(
                    603,
                    "Bucket names must not be formatted as an IP address (eg: 192.168.5.4).");
        }

        return bucketName.set(newBucketName);
    }

    /**
     * True only for a non-empty string made entirely of the digits 0 to 9; an empty string returns
     * false, so an empty token never passes as a number.
     */
    private boolean isAllDigits(String str) {
        if (lengthOf(str) == 0) {
            return false;
        }
        for (int i = 0; i < lengthOf(str); i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    private boolean isIpAddress(String bucName) {
        Tokenizer tokenizer = new Tokenizer();
        tokenizer.setReturnEmpty(false);
        tokenizer.reset(bucName, ".");

        if (!tokenizer.hasMoreTokens()) {
            return false;
        }
        String tok = tokenizer.nextElement();
        if (!isAllDigits(tok) || lengthOf(tok) > 3) {
            return false;
        }

        if (!tokenizer.hasMoreTokens()) {
            return false;
        }
        tok = tokenizer.nextElement();
        if (!isAllDigits(tok) || lengthOf(tok) > 3) {
            return false;
        }

        if (!tokenizer.hasMoreTokens()) {
            return false;
        }
        tok = tokenizer.nextElement();
        if (!isAllDigits(tok) || lengthOf(tok) > 3) {
            return false;
        }

        if (!tokenizer.hasMoreTokens()) {
            return false;
        }
        tok = tokenizer.nextElement();
        if (!isAllDigits(tok) || lengthOf(tok) > 3) {
            return false;
        }

        // A fifth group means the name is not an address.
        if (tokenizer.hasMoreTokens()) {
            return false;
        }
        return true;
    }

    public int setEncryptionPassword(String value) throws CryptoException2 {
        return encryptionPassword.set(value);
    }

    /**
     * Stored as is; values outside 0 to 3 become private in buildSignedRequest.
     */
    public int setCannedAcl(int value) throws CryptoException2 {
        cannedAcl = value;
        return 0;
    }

    /**
     * Adds the AES256 server-side encryption header to signed PUT and POST requests.
     */
    public int setUseServerSideEncryption(boolean value) throws CryptoException2 {
        useServerSideEncryption = value;
        return 0;
    }

    public int setPathStyle(boolean value) throws CryptoException2 {
        pathStyle = value;
        return 0;
    }

    /**
     * When false, getObject refuses to run while the local file exists; the decrypting transfer
     * passes the flag on to FileEncryptor.
     */
    public int setOverwrite(boolean value) throws CryptoException2 {
        overwrite = value;
        return 0;
    }

    /**
     * Replaces endpoint with the default host for the chosen scheme, so a Url property set earlier
     * is lost; Url has to be set after UseHttps.
     */
    public int setUseHttps(boolean value) throws CryptoException2 {
        useHttps3 = value;
        if (useHttps3) {
            endpoint.set("https://s3.amazonaws.com");
        } else {
            endpoint.set("http://s3.amazonaws.com");
        }
        return 0;
    }

    public int setStorePrefixList(boolean value) throws CryptoException2 {
        storePrefixList = value;
        return 0;
    }

    public byte[] getContent() {
        return StringUtil.toBytes(content.get());
    }

    @Override
    public String getLocalFile() {
        return localFile.get();
    }

    @Override
    public String getRawHeaders() {
        return rawHeaders.get();
    }

    public String getPrefix() {
        return prefix.get();
    }

    public String getDelimiter() {
        return delimiter.get();
    }

    public String getMarker() {
        return marker.get();
    }

    @Override
    public String getContentType() {
        return contentType.get();
    }

    @Override
    public String getTarget() {
        return target.get();
    }

    public String getContentDisposition() {
        return contentDisposition.get();
    }

    public String getBucketName() {
        return bucketName.get();
    }

    public String getEncryptionPassword() {
        return encryptionPassword.get();
    }

    public int getEncryptionMode() {
        return encryptionMode;
    }

    public int getCannedAcl() {
        return cannedAcl;
    }

    public boolean isUseServerSideEncryption() {
        return useServerSideEncryption;
    }

    public boolean isUseHttps() {
        return useHttps3;
    }

    public boolean isPathStyle() {
        return pathStyle;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public boolean isStorePrefixList() {
        return storePrefixList;
    }

    public String getGsAuthorization() {
        return gsAuthorization.get();
    }

    public void setGsAuthorization(String gsAuthorization) {
        this.gsAuthorization.set(gsAuthorization);
    }

    public String getGsProjectId() {
        return gsProjectId.get();
    }

    public void setGsProjectId(String gsProjectId) {
        this.gsProjectId.set(gsProjectId);
    }

    /**
     * Returns the field itself, so the next listing call changes what the caller holds.
     */
    public Vector getObjects() {
        return objects;
    }

    public Vector getBuckets() {
        return buckets;
    }

    public Vector getParts() {
        return parts;
    }

    /**
     * Orders the parallel header lists by name with an exchange sort, swapping names and values
     * together so each pair stays aligned. Equal names end up next to each other, which the merge
     * in buildAuthorization needs. Always returns 0.
     */
    private int sortAmzHeaders() {
        int res = 0;

        MutableString name1 = new MutableString();
        MutableString name2 = new MutableString();
        MutableString value1 = new MutableString();
        MutableString value2 = new MutableString();

        for (int i = 0; i < amzHeaderNames.size() - 1; i++) {
            for (int j = i + 1; j < amzHeaderNames.size(); j++) {
                name1.set(amzHeaderNames.get(i));
                name2.set(amzHeaderNames.get(j));

                value1.set(amzHeaderValues.get(i));
                value2.set(amzHeaderValues.get(j));

                // Swaps only when the earlier name sorts after the later one by
                // HeaderUtil.compare, so after the inner loop position i holds the smallest
                // remaining name.
                if (HeaderUtil.compare(name1.get(), name2.get()) > 0) {
                    amzHeaderNames.set(i, name2.get());
                    amzHeaderNames.set(j, name1.get());

                    amzHeaderValues.set(i, value2.get());
                    amzHeaderValues.set(j, value1.get());
                }
            }
        }
        return res;
    }

    /**
     * Splits rawHeaders into lines: lines starting with x-amz- go to the amz header lists as the
     * name before the first colon and the trimmed value after it, other lines with a colon are
     * copied to extraHeaders followed by CRLF, and colon-less lines are handled below. Returns
     * whatever extraHeaders.trim() returns.
     */
    private int parseRawHeaders() {
        // extraHeaders is rebuilt on every call, but the amz lists are not cleared here;
        // buildSignedRequest clears them before calling this.
        extraHeaders.clear();

        if (rawHeaders.length() == 0) {
            return 0;
        }

        int res = 0;
        Tokenizer tokenizer = new Tokenizer();
        MutableString temp = new MutableString();
        boolean lastWasAmz = false;

        tokenizer.reset(rawHeaders.get(), "\r\n");
        tokenizer.setReturnEmpty(true);

        while (tokenizer.hasMoreTokens()) {
            temp.set(tokenizer.nextToken());

            int colon = temp.indexOf(':');
            if (colon == -1) {
                // a line without a colon continues the previous x-amz- header
                if (lastWasAmz) {
                    // The continuation is trimmed and joined with one space, so "x-amz-meta-a: 1"
                    // followed by "  2" gives the value "1 2".
                    temp.trim();
                    amzHeaderValues.appendToLast(" ");
                    amzHeaderValues.appendToLast(temp.get());
                    continue;
                }
                // A colon-less line that does not follow an x-amz- header is kept as is in
                // extraHeaders.
                extraHeaders.append(temp.get());
                extraHeaders.append("\r\n");
            } else {
                // The prefix test is case-sensitive, so an "X-Amz-" line is treated as an extra
                // header and is not signed.
                if (temp.startsWith("x-amz-")) {
                    amzHeaderNames.add(temp.get(), colon);
                    temp.dropFirst(colon + 1);
                    temp.trim();
                    amzHeaderValues.add(temp.get());
                    lastWasAmz = true;
                } else {
                    extraHeaders.append(temp.get());
                    extraHeaders.append("\r\n");
                    lastWasAmz = false;
                }
            }
        }

        return extraHeaders.trim();
    }

    /**
     * Signs the request with HMAC-SHA1 over a newline-joined text of method, Content-MD5, content
     * type, expires, the merged x-amz- headers (only when expires is empty) and the resource, then
     * appends query parameters or an Authorization header to headerOutput. For a GET of /b/k with
     * no MD5 and no content type the signed text is "GET\n\n\n\nx-amz-date:D\n/b/k". Always
     * returns 0; HMAC failures throw 602.
     */
    private int buildAuthorization(MutableString headerOutput, String method,
            String contentMD5, String expires, String canonicalizedResource)
            throws CryptoException2 {
        int res = 0;
        MutableString amzHeaders = new MutableString();
        // Sorting first puts duplicate names next to each other for the merge below and gives the
        // header order that is signed.
        sortAmzHeaders();

        MutableString last = new MutableString();
        MutableString temp = new MutableString();

        for (int i = 0; i < amzHeaderNames.size(); i++) {
            temp.set(amzHeaderNames.get(i));
            // A repeated name adds only ",value" to the previous line, so two x-amz-meta-a headers
            // with values 1 and 2 sign as "x-amz-meta-a:1,2"; names are lower-cased and values are
            // used as stored.
            if (temp.isEqual(last.get()) && (last.length() > 0)) {
                amzHeaders.append(",");
                amzHeaders.append(amzHeaderValues.get(i));
            } else {
                if (i != 0) {
                    amzHeaders.append("\n");
                }
                MutableString tempStr = new MutableString();
                tempStr.set(amzHeaderNames.get(i));
                tempStr.toLowerCase();
                tempStr.append(':');
                tempStr.append(amzHeaderValues.get(i));
                amzHeaders.append(tempStr.get());
            }
            last.set(temp.get());
        }

        MutableString toSign = new MutableString();
        toSign.append(method);
        toSign.append("\n");
        toSign.append(contentMD5);
        toSign.append("\n");

        // The content-type line stays empty unless the base client holds a content type; putObject
        // and the custom request copy it there before signing.
        if (lengthOf(super.getContentType()) > 0) {
            toSign.append(getContentType());
        }

        toSign.append("\n");
        toSign.append(expires);
        toSign.append("\n");

        // With an expiry the amz headers are left out of the signed text, matching
        // buildSignedRequest, which clears them from headers in that case.
        if (lengthOf(expires) == 0) {
            toSign.append(amzHeaders.get());
            toSign.append("\n");
        }
        toSign.append(canonicalizedResource);

        // The trace goes through onRequestLine, so a listener sees it too.
        if (debugTrace) {
            MutableString s = new MutableString();
            s.set("Data to sign: ");
            s.append(toSign.get());
            onRequestLine("", -1, s.get());
        }

        MutableString sig = new MutableString();
        // The secret comes from the base client's getSecretAccessKey; both key and data are
        // converted with StringUtil.toBytes, and the digest is turned into text by
        // StringUtil.encode.
        byte[] key = StringUtil.toBytes(getSecretAccessKey());
        byte[] data = StringUtil.toBytes(toSign.get());

        try {
            // Any failure here, including a missing SHA1 provider, is reported as 602.
            byte[] hmacKey = Hmac.prepareKey(MessageDigest.getInstance("SHA1"), key);
            byte[] hash = Hmac.compute(MessageDigest.getInstance("SHA1"), hmacKey, data);
            sig.set(StringUtil.fromBytes(StringUtil.encode(hash)));
        } catch (Exception e2) {
            throw new CryptoException2(602,
                    "Cryptographic packages not available, unable to compute HMAC");
        }

        // Query form for presigned URLs: "AWSAccessKeyId=ID&Expires=E&Signature=S" with the
        // signature URL-encoded because it lands in a query string; the header form puts the plain
        // signature in "Authorization: AWS ID:S".
        if (lengthOf(expires) > 0) {
            headerOutput.append("AWSAccessKeyId=");
            headerOutput.append(getAccessKeyId());
            headerOutput.append("&Expires=");
            headerOutput.append(expires);
            headerOutput.append("&Signature=");

            MutableString encSig = new MutableString();
            encSig.appendEncoded(sig.get());
            headerOutput.append(encSig.get(), encSig.length());
        } else {
            headerOutput.append("Authorization: AWS ");
            headerOutput.append(getAccessKeyId());
            headerOutput.append(':');
            headerOutput.append(sig.get());
        }

        // Extra raw headers and Content-Disposition come after the signature line and are not part
        // of the signed text.
        if (extraHeaders.length() > 0) {
            headerOutput.append("\r\n");
            headerOutput.append(extraHeaders.get());
        }

        if (contentDisposition.length() > 0) {
            headerOutput.append("\r\n");
            headerOutput.append("Content-Disposition: ");
            headerOutput.append(contentDisposition.get());
        }
        return res;
    }

    /**
     * Writes each pair as "name:value" plus CRLF in list order; buildSignedRequest calls it before
     * buildAuthorization sorts, so the sent order is insertion order while the signed order is
     * sorted. Always returns 0.
     */
    private int appendAmzHeaders(MutableString headerOutput) {
        int res = 0;

        for (int i = 0; i < amzHeaderNames.size(); i++) {
            headerOutput.append(amzHeaderNames.get(i));
            headerOutput.append(':');
            headerOutput.append(amzHeaderValues.get(i));
            headerOutput.append("\r\n");
        }
        return res;
    }

    /**
     * Whole seconds since the epoch, truncated; generatePresignedUrl adds the expiry to it.
     */
    private long currentTimeSeconds() {
        long millis = System.currentTimeMillis();
        return (millis / 1000);
    }

    /**
     * Builds "Code:Message" from an XML error body, plus "(Endpoint: X)" when an Endpoint element
     * exists, and stores it in retVal. An empty body, a body without /Error/Code or a parse
     * failure yields an empty string, which callers take as the signal to rethrow the original
     * exception rather than a 601.
     */
    private void readError(MutableString retVal) {
        MutableString content = new MutableString();
        MutableString res = new MutableString();

        content.set(getResponseBytes());
        if (content.length() != 0) {
            try {
                XmlReader xml = new XmlReader(null, this);
                xml.setBuildDom(true);
                xml.parse(content.get());

                if (xml.hasXPath("/Error/Code")) {
                    xml.setXPath("/Error/Code");
                    res.set(xml.getText());
                    res.append(':');
                    xml.setXPath("/Error/Message");
                    res.append(xml.getText());

                    if (xml.hasXPath("/Error/Endpoint")) {
                        xml.setXPath("/Error/Endpoint");
                        res.append("(Endpoint: ");
                        res.append(xml.getText());
                        res.append(")");
                    }
                }
            } catch (Exception e) {
                // ignore XML parsing errors
            }
        }
        retVal.set(res.get());

    }

    /**
     * Restores defaults for flags, paging, results, tokens, response overrides and multipart
     * state, and setUseHttps(false) sets the endpoint to the default http host. It leaves
     * delimiter, encryption password, key and IV, the four encryption codes, pathStyle,
     * storePrefixList, ifMatch, locationConstraint and content as they were, so those carry over.
     */
    public void reset() throws CryptoException2 {
        debugTrace = false;
        overwrite = false;
        isTruncated = false;
        useHttps3 = false;
        cannedAcl = 0;
        storageClass = 1;
        operation = 0;
        useServerSideEncryption = false;
        includeObjectMd5 = false;
        includePartMd5 = false;
        includeContentMd5 = false;
        signingTime = 0;
        endpoint.set("http://s3.amazonaws.com");

        setPrefix("");
        setMarker("");
        setContentType("");
        setContentDisposition("");
        // An empty name returns before any validation, so this call does not throw.
        setBucketName("");

        maxObjects.clear();
        // Writes the same default endpoint again and clears the https flag.
        setUseHttps(false);
        setTransferMode(4);
        setTimeout(0L);
        setBufferSize(64000);
        // clearRequestState drops metadata, raw headers and the local file, then runs the base
        // client's own clearing.
        clearRequestState();

        buckets.clear();
        objects.clear();
        parts.clear();
        userToken.clear();
        productToken.clear();

        enforceBucketNameRestrictions = false;
        responseContentType.clear();
        responseContentLanguage.clear();
        responseExpires.clear();
        responseCacheControl.clear();
        responseContentDisposition.clear();
        responseContentEncoding.clear();
        uploadId.clear();
        partNumberMarker.clear();
        maxParts.clear();
        partEtag.clear();
        copyPartRange.clear();
        gsAuthorization.clear();
        gsProjectId.clear();
        tempPath.clear();
        inputStream = null;
    }

    /**
     * Signs with no expiry and no copy source; most operations use this form.
     */
    private int buildSignedRequest(MutableString headers, String method,
            String endpoint) throws CryptoException2 {
        return buildSignedRequest(headers, method, endpoint, -1L, "");
    }

    /**
     * Unless bucket-name enforcement is on, a path-style client first passes the resource through
     * appendEndpointPath, which lower-cases the encoded bucket name in it; the MD5 is always empty
     * here. putObject, uploadPart and the custom request call the six-argument form directly, so
     * their resource is signed as built.
     */
    private int buildSignedRequest(MutableString headers, String method,
            String canonicalizedResource, long expires, String copySource)
            throws CryptoException2 {
        MutableString temp = new MutableString();
        if (!(enforceBucketNameRestrictions) && pathStyle) {

            temp.set(canonicalizedResource);
            appendEndpointPath(temp);
            canonicalizedResource = temp.get();
        }
        return buildSignedRequest(headers, method, canonicalizedResource,
                expires, "", copySource);
    }

    /**
     * Rebuilds the amz header lists for this request, writes them to headers and adds the
     * authorization; which headers appear depends on method, operation and settings, and raw
     * x-amz- headers come last. With an expiry other than -1, headers is cleared after the amz
     * lines are written, so only the query-string authorization remains for the caller to put in a
     * URL.
     */
    private int buildSignedRequest(MutableString headers, String method,
            String canonicalizedResource, long expires, String contentMD5,
            String copySource) throws CryptoException2 {
        int res = 0;
        MutableString temp = new MutableString();
        amzHeaderNames.clear();
        amzHeaderValues.clear();

        // x-amz-date is the first header in every signed request, formatted from signingTime.
        amzHeaderNames.add("x-amz-date");
        HeaderUtil.formatDate(temp, signingTime);
        amzHeaderValues.add(temp.get());

        if (gsProjectId.length() > 0) {
            amzHeaderNames.add("x-goog-project-id");
            amzHeaderValues.add(getGsProjectId());
        }

        // PUT gets an ACL header except for uploadPart (18) and copyPart (23), the codes those
        // methods set.
        if ((0 == compare(method, "PUT"))
                && (operation != 18)
                && operation != 23) {

            amzHeaderNames.add("x-amz-acl");
            switch (cannedAcl) {
            case 0:
                amzHeaderValues.add("private");
                break;
            case 1:
                amzHeaderValues.add("public-read");
                break;
            case 2:
                amzHeaderValues.add("public-read-write");
                break;
            case 3:
                amzHeaderValues.add("authenticated-read");
                break;
            default:
                amzHeaderValues.add("private");
                break;
            }
        }

        // copyObject passes "/bucket/key" of the source here, and copyPart the current bucket and
        // file name.
        if (lengthOf(copySource) > 0) {
            amzHeaderNames.add("x-amz-copy-source");
            amzHeaderValues.add(copySource);
        }

        // The range is used only by copyPart, which sets operation 23.
        if ((copyPartRange.length() > 0)
                && (operation == 23)) {

            amzHeaderNames.add("x-amz-copy-source-range");
            temp.clear();
            temp.append("bytes=");
            temp.append(copyPartRange.get());
            amzHeaderValues.add(temp.get());
        }

        // Both tokens use the same header name, so with both set two x-amz-security-token entries
        // are sent and buildAuthorization merges them into one comma-separated signed line; each
        // value carries a literal marker in front of the token.
        if (userToken.length() > 0) {
            MutableString value = new MutableString();
            amzHeaderNames.add("x-amz-security-token");
            value.set("{UserToken}");
            value.append(userToken.get());
            amzHeaderValues.add(value.get());
        }

        if (productToken.length() > 0) {
            MutableString value = new MutableString();
            amzHeaderNames.add("x-amz-security-token");
            value.set("{ProductToken}");
            value.append(productToken.get());
            amzHeaderValues.add(value.get());
        }

        // REPLACE is sent only when metadata is added to a copy, so the metadata supplied here is
        // applied to the copied object.
        if (metaNames.size() > 0 && lengthOf(copySource) > 0) {
            amzHeaderNames.add("x-amz-metadata-directive");
            amzHeaderValues.add("REPLACE");
        }

        for (int i = 0; i < metaNames.size(); i++) {
            amzHeaderNames.add(metaNames.get(i));
            amzHeaderValues.add(metaValues.get(i));
        }

        if ((compare("PUT", method) == 0 || compare("POST", method) == 0)
                && useServerSideEncryption) {

            amzHeaderNames.add("x-amz-server-side-encryption");
            amzHeaderValues.add("AES256");
        }

        // Operation codes 4 and 2 are the ones putObject and copyObject set; storageClass becomes
        // 2 only through the StorageClass property, since reset sets 1.
        if ((operation == 4 || (operation == 2))
                && (storageClass == 2)) {

            amzHeaderNames.add("x-amz-storage-class");
            amzHeaderValues.add("REDUCED_REDUNDANCY");
        }

        // Raw headers are parsed after the generated ones, so their x-amz- lines are sent after
        // them and signed with them.
        parseRawHeaders();
        appendAmzHeaders(headers);

        MutableString expireString = new MutableString();
        // expireString is filled only when an expiry is given, so buildAuthorization sees an empty
        // string and uses the header form otherwise.
        if (expires != -1L) {
            headers.clear();
            expireString.append(expires);
        }

        // A GS authorization replaces signing entirely; extra raw headers and Content-Disposition
        // are then not appended, since only buildAuthorization adds them.
        if (lengthOf(getGsAuthorization()) == 0) {
            buildAuthorization(headers, method, contentMD5,
                    expireString.get(), canonicalizedResource);
        } else {
            headers.append("Authorization: ");
            headers.append(getGsAuthorization());
        }

        return res;
    }

    // Replaces the encoded bucket name in the resource with its lower-case form.
    private int appendEndpointPath(MutableString endpoint) {
        int res = 0;
        MutableString encoded = new MutableString();
        MutableString lowered = new MutableString();
        MutableString remainder = new MutableString();

        encoded.appendEncoded(bucketName.get());
        int encodedLength = encoded.length();

        lowered.set(encoded.get());
        lowered.toLowerCase();
        remainder.set(endpoint.get());

        // Only the first occurrence is replaced, and the resource stays as it was when the encoded
        // name is absent; with bucket "MyBucket", "/MyBucket/a.txt" becomes "/mybucket/a.txt".
        int ndx = remainder.indexOf(encoded.get());
        if (ndx >= 0) {
            endpoint.truncate(ndx);
            endpoint.append(lowered.get());
            remainder.dropFirst(ndx + encodedLength);
            endpoint.append(remainder.get());
        }

        return res;
    }

    /**
     * Adds the header block built for the current call to the outgoing request, ending it with
     * CRLF; nothing is added while headers is empty.
     */
    @Override
    protected void addCustomHeaders(StringBuffer headers) {
        if (this.headers.length() > 0) {
            headers.append(this.headers.get());
            headers.append("\r\n");
        }
    }

    /**
     * Uploads one object under fileName in the current bucket. Without encryption the body is the
     * input stream, else the local file, else content; with includeObjectMd5 a stream or file is
     * read into memory first so appendMd5Header can hash it. With any encryption setting the data
     * is first encrypted into a temporary file, which is uploaded and then deleted in the finally
     * block.
     */
    public int putObject(String fileName) throws CryptoException2 {
        operation = 4;
        int res = 0;

        if (bucketName.length() == 0) {
            throw new CryptoException2(603,
                    "You must specify a Bucket before attempting this action.");
        }

        // prepareRequest runs before the body is chosen, since it can clear the upload file and
        // post data.
        prepareRequest(true);
        setHttpMethod("PUT");

        // The base client gets the content type before signing so buildAuthorization includes it
        // in the signed text.
        super.setContentType(contentType.get());
        MutableString source = new MutableString();

        boolean encrypted = false;

        if (encryptionPassword.length() == 0 && encryptionKey.length() == 0
                && encryptionIv.length() == 0) {
            boolean fileExist = false;
            if (inputStream != null) {
                fileExist = true;
            } else {
                // A missing local file fails early with 604 instead of during the send.
                if (localFile.length() > 0) {
                    if (!(new File(getLocalFile()).exists())) {
                        throw new CryptoException2(604,
                                "Cannot open file \"" + getLocalFile()
                                        + "\" for reading.");
                    }
                    fileExist = true;
                } else {
                    // With no stream and no file, content is sent as post data, even when it is
                    // empty.
                    setPostData(content.getBytes());
                }
            }

            if (fileExist) {
                if (!includeObjectMd5) {
                    if (inputStream != null) {
                        super.setInputStream(inputStream);
                    } else {
                        setUploadFile(getLocalFile());
                    }
                } else {
                    // Buffered so the MD5 below can be computed from the post data; the whole file
                    // is held in memory.
                    MutableString buf = new MutableString();
                    readInputStream(buf);
                    setPostData(buf.getBytes());
                }
            }

        } else {
            // the object is encrypted into a temporary file before upload
            encrypted = true;
            getTempFilePath(source);
            this.transfer(source.get(), true, content.getBytes(),
                    content.length(), inputStream);
            // The stream is detached so the base client reads the encrypted temporary file rather
            // than the caller's stream.
            super.setInputStream((InputStream) null);
            setUploadFile(source.get());
        }

        // The resource "/bucket/key" is both what is signed and, without pathStyle, the path
        // appended to endpoint.
        MutableString url = new MutableString();
        headers.clear();
        url.set("/");
        url.appendEncoded(bucketName.get());
        url.append('/');
        url.appendEncoded(fileName);

        MutableString md5 = new MutableString();
        // The digest is taken from the post data, which holds the whole body when includeObjectMd5
        // buffered it or content is sent; the same text is passed to signing as the MD5 line.
        if (includeObjectMd5) {
            appendMd5Header(md5);
            if (md5.length() > 0) {
                headers.set("Content-MD5: ");
                headers.append(md5.get());
                headers.append("\r\n");
            }
        }

        buildSignedRequest(headers, "PUT", url.get(), -1L,
                md5.get(), "");
        try {
            MutableString endpoint = new MutableString();
            // With pathStyle the URL is the bucket host plus the encoded key; otherwise endpoint
            // plus the resource.
            if (pathStyle) {
                appendEndpoint(endpoint);
                endpoint.append('/');
                endpoint.appendEncoded(fileName);
            } else {
                endpoint.set(this.endpoint.get());
                endpoint.append(url.get());
            }
            sendPut(endpoint.get());
        } catch (CryptoException2 ce) {
            // A parsed XML error replaces the exception as 601; without one the original is
            // rethrown.
            MutableString err = new MutableString();
            readError(err);
            if (err.isEqual("")) {
                throw ce;
            }
            throw new CryptoException2(601, err.get());
        } finally {
            // Runs on success and on failure, so the request stream is detached and the encrypted
            // temporary file is removed either way.
            setRequestStream((InputStream) null);
            if (encrypted)
                deleteFile(source.get());
        }
        return res;
    }

    /**
     * Runs FileEncryptor in one direction. Encrypting reads the stream, else the bytes when len is
     * above 0, else the local file, and writes target; decrypting reads target and writes the
     * local file with the overwrite setting, or with no local file puts the result in content. Key
     * material is the password when set, otherwise the IV and key text decoded by transformBytes.
     */
    private void transfer(String target, boolean toEncrypt,
            byte[] source, int len, InputStream in) {
        FileEncryptor encryptor = new FileEncryptor(null,
                traceContext);

        if (toEncrypt) {
            if (in != null) {
                encryptor.setInputStream(in);
                encryptor.setOutputFile(target);
            } else if (len > 0) {
                encryptor.setInputBytes(source);
                encryptor.setOutputFile(target);
            } else {
                encryptor.setInputFile(getLocalFile());
                encryptor.setOutputFile(target);
            }
        } else {
            encryptor.setInputFile(target);
            if (lengthOf(getLocalFile()) > 0) {
                encryptor.setOverwrite(isOverwrite());
                encryptor.setOutputFile(getLocalFile());
            }
        }

        // All four cipher settings are passed raw; FileEncryptor interprets them.
        encryptor.setEncryptionMode(getEncryptionMode());
        encryptor.setEncryptionAlgorithm(encryptionAlgorithm);
        encryptor.setCipherMode(cipherMode);
        encryptor.setHashAlgorithm(hashAlgorithm);

        if (encryptionPassword.length() > 0) {
            encryptor.setPassword(getEncryptionPassword());
        } else {
            MutableString tSource = new MutableString();
            MutableString sSource = new MutableString();

            // Without a password the key and IV text are decoded and used, even when only one of
            // them is set.
            transformBytes(encryptionIv.getBytes(), tSource);
            transformBytes(encryptionKey.getBytes(), sSource);

            encryptor.setIv(tSource.getBytes());
            encryptor.setKey(sSource.getBytes());
        }

        if (toEncrypt) {
            encryptor.encrypt();
        } else {
            encryptor.decrypt();

            // Without a local file the decrypted output is kept in memory as content.
            if (lengthOf(getLocalFile()) == 0) {
                content.set(encryptor.getOutput());
            }
        }

        encryptor.setOverwrite(false);
    }

    /**
     * Produces key and IV for createDecryptor. When both key and IV text are set they are decoded
     * by transformBytes; otherwise both are derived from the password into buffers sized by
     * encryptionMode, so mode 0 gives a 32-byte key and 16-byte IV for AesDecryptor and mode 8 a
     * 24-byte key and 8-byte IV for TripleDesTransform. Derivation failures throw 2801.
     */
    private void deriveKeyAndIv(MutableString retKey, MutableString retIv) {
        KeyDerivation crypt = new KeyDerivation();
        byte[] key = null;
        byte[] iv = null;

        // either use a full encryption key and IV or derive both from the password.
        if ((encryptionKey.length() > 0) && (encryptionIv.length() > 0)) {
            transformBytes(encryptionKey.getBytes(), retKey);
            transformBytes(encryptionIv.getBytes(), retIv);
        } else {
            crypt.setPassword(encryptionPassword.get());
            if (encryptionMode == 0) {
                key = new byte[32];
                iv = new byte[16];
            } else if (encryptionMode == 1) {
                key = new byte[56];
                iv = new byte[8];
            } else if (encryptionMode == 2) {
                key = new byte[16];
                iv = new byte[8];
            } else if (encryptionMode == 3) {
                key = new byte[8];
                iv = new byte[8];
            } else if (encryptionMode == 4) {
                key = new byte[16];
                iv = new byte[8];
            } else if (encryptionMode == 5) {
                key = new byte[16];
                iv = new byte[8];
            } else if (encryptionMode == 6) {
                // Mode 6 feeds Rc4Transform, which takes only a key, so the IV buffer is empty.
                key = new byte[128];
                iv = new byte[0];
            } else if (encryptionMode == 7) {
                key = new byte[16];
                iv = new byte[8];
            } else if (encryptionMode == 8) {
                key = new byte[24];
                iv = new byte[8];
            } else if (encryptionMode == 9) {
                key = new byte[32];
                iv = new byte[16];
            }

            try {
                // deriveKey fills the preallocated arrays, so their lengths decide how many bytes
                // are derived.
                crypt.deriveKey(hashAlgorithm, key, iv, false);
                retKey.set(key);
                retIv.set(iv);
            } catch (Exception e) {
                throw new CryptoException2(2801,
                        "Error when get key and iv.");
            }
        }
    }

    /**
     * Translates the stored cipherMode into the value the decryptor classes take: 0 to 1, 1 to 2,
     * 2 and 5 to 3, 3 to 4, 4 to 5; any other value throws 101. The constructor's default of 1
     * therefore becomes 2.
     */
    private int mapCipherMode(int value) {
        switch (value) {
        case 0:
            return 1;

        case 1:
            return 2;

        case 2:
        case 5:
            return 3;

        case 3:
            return 4;

        case 4:
            return 5;

        default:
            throw new CryptoException2(101, "Invalid CipherMode.");
        }
    }

    /**
     * Translates encryptionAlgorithm for the decryptors: 0 to 2, 1 to 3, 2 to 1, 3 to 4, 4 to 5;
     * any other value yields -1 without an error.
     */
    private int mapAlgorithm(int value) {
        int encryptionAlgorithm = -1;

        if (value == 0) {
            encryptionAlgorithm = 2;
        } else if (value == 1) {
            encryptionAlgorithm = 3;
        } else if (value == 2) {
            encryptionAlgorithm = 1;
        } else if (value == 3) {
            encryptionAlgorithm = 4;
        } else if (value == 4) {
            encryptionAlgorithm = 5;
        }

        return encryptionAlgorithm;
    }

    /**
     * Builds the decrypting transform getObject uses when it writes through an output stream; key
     * and IV come from deriveKeyAndIv, and mode and algorithm are translated first. An
     * encryptionMode outside 0 to 9 throws 2801.
     */
    private CryptoTransform createDecryptor() {
        MutableString retKey = new MutableString();
        MutableString retIv = new MutableString();
        int keyMode = -1;
        int algorithm = -1;

        deriveKeyAndIv(retKey, retIv);
        keyMode = mapCipherMode(this.cipherMode);
        algorithm = mapAlgorithm(encryptionAlgorithm);

        if (encryptionMode == 0) {
            return new AesDecryptor(retKey.getBytes(), retIv.getBytes(), keyMode, algorithm);
        } else if (encryptionMode == 1) {
            return new JdkBlockTransform("Blowfish", retKey.getBytes(), retIv.getBytes(), keyMode, algorithm, true);
        } else if (encryptionMode == 2) {
            return new JdkBlockTransform("CAST5", retKey.getBytes(), retIv.getBytes(), keyMode, algorithm, true);
        } else if (encryptionMode == 3) {
            return new BlockCipherStream(retKey.getBytes(), retIv.getBytes(), keyMode, algorithm);
        } else if (encryptionMode == 4) {
            return new IdeaCipherStream(retKey.getBytes(), retIv.getBytes(), keyMode, algorithm);
        } else if (encryptionMode == 5) {
            return new JdkBlockTransform("RC2", retKey.getBytes(), retIv.getBytes(), keyMode, algorithm, true);
        } else if (encryptionMode == 6) {
            return new Rc4Transform(retKey.getBytes());
        } else if (encryptionMode == 7) {
            return new BlockCipherStream2(retKey.getBytes(), retIv.getBytes(), keyMode, algorithm, 64, 1);
        } else if (encryptionMode == 8) {

            return new TripleDesTransform(retKey.getBytes(), retIv.getBytes(), keyMode, algorithm, true);
        } else if (encryptionMode == 9) {

            return new JdkBlockTransform("Twofish", 16, retKey.getBytes(), retIv.getBytes(), keyMode, algorithm, true);
        }
        throw new CryptoException2(2801,
                "Error when get decryptor.");
    }

    /**
     * A non-null stream clears localFile, making the stream the upload source; passing null keeps
     * localFile.
     */
    @Override
    public void setInputStream(InputStream stream) throws CryptoException2 {
        inputStream = stream;
        if (inputStream != null) {
            localFile.clear();
        }
    }

    /**
     * Any output stream, even null, clears localFile, so the download goes to the stream or to
     * content.
     */
    @Override
    public void setOutputStream(OutputStream value) throws CryptoException2 {
        super.setOutputStream(value);
        localFile.clear();
    }

    /**
     * Downloads fileName from the current bucket to the output stream, the local file or content,
     * decrypting when any encryption setting is present, then reads ETag and Content-Range from
     * the response headers. With an output stream decryption runs on the fly through a
     * DecryptingOutputStream; otherwise the data goes to a temporary file that transfer decrypts
     * afterwards.
     */
    public int getObject(String fileName) throws CryptoException2 {
        operation = 9;
        int res = 0;

        if (this.bucketName.length() == 0) {
            throw new CryptoException2(603,
                    "You must specify a Bucket before attempting this action.");
        }

        // Checked before any request, so an existing target fails with 605 without sending
        // anything.
        if (!overwrite) {
            if (new File(getLocalFile()).exists()) {
                throw new CryptoException2(605,
                        "LocalFile exists and Overwrite is set to False.");
            }
        }

        // Unlike the other operations, this passes false, so unless isSet() is true the base
        // request is reset instead of switching to transfer mode 4.
        prepareRequest(false);
        setHttpMethod("GET");
        // The value given to setTarget is handed to the base client for this download.
        super.setTarget(target.get());

        headers.clear();
        // If-match wraps the value in double quotes.
        if (ifMatch.length() > 0) {
            headers.set("If-match:\"");
            headers.append(ifMatch.get());
            headers.append("\"\r\n");
        }

        MutableString url = new MutableString();
        url.set("/");
        url.appendEncoded(this.bucketName.get());
        url.append('/');
        url.appendEncoded(fileName);
        buildSignedRequest(headers, "GET",
                url.get());

        boolean decrypted = false;
        MutableString dest = new MutableString();
        if (encryptionPassword.length() == 0 && encryptionKey.length() == 0
                && encryptionIv.length() == 0) {
            // Without a stream the base client writes straight to the local file.
            if (outputStream == null) {
                super.setOutputFile(localFile);
            }
        } else {
            if (outputStream != null) {
                // decrypt while writing to the output stream
                CryptoTransform decryptor = null;
                try {
                    decryptor = createDecryptor();
                    OutputStream stream = outputStream;
                    if (stream == null && getLocalFile().length() > 0) {
                        stream = new FileOutputStream(
                                getLocalFile());
                    }
                    // The caller's stream is wrapped and outputStream now refers to the wrapper;
                    // the finally block recognises it by type to flush the remaining decrypted
                    // bytes.
                    super.setOutputStream(new DecryptingOutputStream(
                            stream, decryptor));
                } catch (Exception e) {
                    throw new CryptoException2(2801,
                            "Error setting up decryption streams.");
                }
            } else {
                // download to a temporary file and decrypt it afterwards
                getTempFilePath(dest);
                // Marks the temporary file for decryption and removal later.
                decrypted = true;
                super.setLocalFile(dest.get());
            }
        }

        try {
            MutableString endpoint = new MutableString();
            if (pathStyle) {
                appendEndpoint(endpoint);
                endpoint.append('/');
                endpoint.appendEncoded(fileName);
            } else {
                endpoint.set(this.endpoint.get());
                endpoint.append(url.get());
            }

            send(endpoint.get());
        } catch (CryptoException2 ce) {
            // A failed download leaves no temporary file behind.
            if (decrypted) {
                deleteFile(dest.get());
            }
            MutableString err = new MutableString();
            readError(err);

            if (err.length() == 0) {
                throw ce;
            }
            throw new CryptoException2(601, err.get());
        } finally {

            // The flush is skipped after a cancellation; a flush failure throws 2801.
            if (outputStream != null && outputStream instanceof DecryptingOutputStream) {
                if (!isCancelled()) {
                    DecryptingOutputStream decrypt = (DecryptingOutputStream) outputStream;
                    try {
                        decrypt.flush();
                    } catch (Exception e) {
                        throw new CryptoException2(2801,
                                "Error during decryption.");
                    }
                }
            }
            content.set(getResponseBytes());
            // When transferCounters[1] is zero and a local file is set, the file is set to zero
            // length and touched, so an empty object still leaves a file.
            if (transferCounters[1].value == 0L) {
                if (localFile.length() > 0) {
                    setLocalFileLength(0L);
                    touchLocalFile();
                }
            }
            // Clears the base client's local file so the next request does not reuse this target.
            super.setLocalFile("");
        }

        MutableString temp = new MutableString();
        // With neither file nor stream the data ends up in content, decrypted from the temporary
        // file when encryption is on.
        if ((localFile.length() == 0 && outputStream == null)) {
            if (encryptionPassword.length() > 0 || encryptionIv.length() > 0
                    || encryptionKey.length() > 0) {
                if (decrypted) {
                    transfer(dest.get(), false, null, 0, null);
                    deleteFile(dest.get());
                    decrypted = false;
                }
            } else {
                content.set(getResponseBytes());
            }

        } else {
            // With a local file and encryption, the temporary file downloaded above is decrypted
            // into the local file and removed.
            if ((encryptionPassword.length() > 0 || encryptionIv.length() > 0 || encryptionKey
                    .length() > 0) && outputStream == null && decrypted) {
                transfer(dest.get(), false, null, 0, null);
                deleteFile(dest.get());
                decrypted = false;
            }
        }

        temp.set(getResponseHeaders());
        // The output stream applies to one download only and is detached here, wrapper included.
        super.setOutputStream((OutputStream) null);

        MutableString etag = new MutableString();
        etag.set(temp.get());

        // The ETag is the text between the first pair of double quotes on the ETag line, so 'ETag:
        // "abc"' stores abc.
        int ndx1 = etag.indexOf("ETag:");
        if (ndx1 >= 0) {
            int ndx2 = etag.indexOf("\r\n", ndx1);
            etag.keepRange(ndx1, ndx2);
            ndx1 = etag.indexOf("\"");
            ndx2 = etag.indexOf("\"", ndx1 + 1);
            etag.keepRange(ndx1 + 1, ndx2);
            this.etag.set(etag.get());
        }

        // get the content range header.
        etag.clear();
        etag.set(temp.get());

        // Keeps what follows "bytes" on the Content-Range line, trimmed, so "Content-Range: bytes
        // 0-99/200" stores "0-99/200".
        ndx1 = etag.indexOf("Content-Range:");
        if (ndx1 >= 0) {
            int ndx2 = etag.indexOf("\r\n", ndx1);
            etag.keepRange(ndx1, ndx2);
            ndx1 = etag.indexOf("bytes");
            etag.keepRange(ndx1 + 5, etag.length());
            etag.strip();
            contentRange.set(etag.get());

        }

        // Removes a temporary file still marked; after a completed decryption the flag is already
        // false.
        if (decrypted) {
            deleteFile(dest.get());
        }
        return res;
    }

    /**
     * Decodes source with a ByteEncoder in decode mode and format 8 and stores the output in
     * target; used to turn the key and IV text into raw bytes. Always returns 0.
     */
    private int transformBytes(byte[] source, MutableString target) {
        int res = 0;

        ByteEncoder hasher = new ByteEncoder(null, new Object());
        hasher.setEncodeMode(false);
        hasher.setInput(source);
        hasher.setFormat(8);

        try {
            hasher.process();
        } catch (CryptoException2 e) {
            target.set(lastError);
        }
        target.set(hasher.getOutput());
        return res;
    }

    /**
     * Copies sourceKey from the current bucket to targetKey in targetBucket with a PUT to the
     * target; the source travels as the x-amz-copy-source header "/bucket/key", and metadata added
     * through addMetadata replaces the source's.
     */
    public int copyObject(String sourceKey, String targetBucket,
            String targetKey) throws CryptoException2 {
        operation = 2;
        int res = 0;

        if (bucketName.length() == 0) {
            throw new CryptoException2(603,
                    "You must specify a Bucket before attempting this action.");
        }

        MutableString url = new MutableString();
        MutableString url2 = new MutableString();
        headers.clear();

        prepareRequest(true);
        setHttpMethod("PUT");

        url.set("/");
        url.appendEncoded(bucketName.get());
        url.append('/');
        url.appendEncoded(sourceKey);

        url2.set("/");
        url2.appendEncoded(targetBucket);
        url2.append('/');
        url2.appendEncoded(targetKey);

        // The five-argument form signs the target resource; its last argument is the copy source.
        buildSignedRequest(headers, "PUT", url2.get(), -1L,
                url.get());

        try {
            MutableString endpoint = new MutableString();
            // With pathStyle the host is built from targetBucket, not the current bucket.
            if (pathStyle) {
                appendBucketHost(targetBucket, endpoint);
                endpoint.append('/');
                endpoint.appendEncoded(targetKey);
            } else {
                endpoint.set(this.endpoint.get());
                endpoint.append(url2.get());
            }

            sendPut(endpoint.get());
        } catch (CryptoException2 ce) {
            MutableString err = new MutableString();
            readError(err);

            if (err.isEqual("")) {
                throw ce;
            }
            throw new CryptoException2(601, err.get());
        }
        return res;
    }

    /**
     * Fetches the torrent sub-resource of an object into the local file; content receives the
     * response bytes in the finally block, whether or not the send succeeded.
     */
    public int getTorrent(String fileName) throws CryptoException2 {
        operation = 11;
        int res = 0;

        if (bucketName.length() == 0) {
            throw new CryptoException2(603,
                    "You must specify a Bucket before attempting this action.");
        }

        MutableString url = new MutableString();
        headers.clear();
        prepareRequest(true);
        setHttpMethod("GET");
        url.set("/");
        url.appendEncoded(this.bucketName.get());
        url.append('/');
        url.appendEncoded(fileName);
        // "?torrent" is part of the signed resource as well as the URL.
        url.append("?torrent");
        buildSignedRequest(headers, "GET", url.get());

        super.setOutputFile(localFile);

        try {
            MutableString endpoint = new MutableString();
            if (pathStyle) {
                appendEndpoint(endpoint);
                endpoint.append('/');
                endpoint.appendEncoded(fileName);
                endpoint.append("?torrent");
            } else {
                endpoint.set(this.endpoint.get());
                endpoint.append(url.get());
            }
            send(endpoint.get());
        } catch (CryptoException2 ce) {
            MutableString err = new MutableString();
            readError(err);
            if (err.isEqual("")) {
                throw ce;
            }
            throw new CryptoException2(601, err.get());
        } finally {
            content.set(getResponseBytes());
            super.setLocalFile("");
        }

        return res;
    }

    /**
     * Lists one page of keys in the current bucket. Marker, prefix, max-keys and delimiter form a
     * query that is not signed; the response children are walked in order, filling objects,
     * reporting each key and common prefix to the listener, and updating isTruncated and marker
     * for the next page.
     */
    public int listObjects() throws CryptoException2 {
        operation = 13;
        int res = 0;

        if (bucketName.length() == 0) {
            throw new CryptoException2(603,
                    "You must specify a Bucket before attempting this action.");
        }

        MutableString url = new MutableString();
        headers.clear();

        prepareRequest(true);
        setHttpMethod("GET");

        url.set("/");
        url.appendEncoded(bucketName.get());
        url.append("/");
        // Only "/bucket/" is signed; the list parameters are not sub-resources.
        buildSignedRequest(headers, "GET", url.get());

        MutableString requestText = new MutableString();
        // The first parameter present starts the query with '?' and later ones join with '&'.
        if (marker.length() > 0) {
            requestText.set("?marker=");
            requestText.appendEncoded(marker.get());
        }

        if (prefix.length() > 0) {
            if (requestText.length() == 0) {
                requestText.append("?prefix=");
            } else {
                requestText.append("&prefix=");
            }
            requestText.appendEncoded(prefix.get());
        }

        if (maxObjects.length() > 0) {
            // "-1" means no limit, so max-keys is left out.
            if (compare(maxObjects.get(), "-1") != 0) {
                if (requestText.length() == 0) {
                    requestText.append("?max-keys=");
                } else {
                    requestText.append("&max-keys=");
                }
                requestText.append(maxObjects.get());
            }
        }
        if (delimiter.length() > 0) {
            if (requestText.length() == 0) {
                requestText.append("?delimiter=");
            } else {
                requestText.append("&delimiter=");
            }
            requestText.append(delimiter.get());
        }

        try {
            MutableString endpoint = new MutableString();
            if (pathStyle) {
                appendEndpoint(endpoint);
                // A '/' goes before the query only when the host URL does not already end in one.
                if (!endpoint.endsWith("/")) {
                    if (requestText.length() > 0) {
                        endpoint.append('/');
                    }
                }
                endpoint.append(requestText.get());
            } else {
                endpoint.set(this.endpoint.get());
                endpoint.append(url.get());
                endpoint.append(requestText.get());
            }
            send(endpoint.get());
        } catch (CryptoException2 ce) {
            MutableString err = new MutableString();
            readError(err);
            if (err.isEqual("")) {
                throw ce;
            }
            throw new CryptoException2(601, err.get());
        }

        // The response is parsed as a DOM and walked child by child under /ListBucketResult.
        XmlReader xml = new XmlReader(null, this);
        xml.setBuildDom(true);
        xml.setInput(getResponseText());
        xml.setXPath("/ListBucketResult");
        int nodeCount = xml.getChildCount();
        isTruncated = false;

        // A non-empty marker means this call continues a listing, so earlier results stay and new
        // ones are appended.
        if (marker.length() == 0) {
            objects.clear();
        }
        // Cleared now so a page with neither NextMarker nor truncation leaves no stale cursor.
        marker.clear();

        XmlHelper helper = new XmlHelper();
        MutableString key = new MutableString();
        MutableString lastModified = new MutableString();
        MutableString etag = new MutableString();
        MutableString size = new MutableString();
        MutableString StorageClass = new MutableString();
        MutableString ownerID = new MutableString();
        MutableString ownerDisplayName = new MutableString();

        // Stored prefixes are reset only when prefixes are being stored.
        if (storePrefixList) {
            prefixes.clear();
            prefixOtherData.clear();
        }

        for (int i = 0; i < nodeCount; i++) {
            url.set("/ListBucketResult/[");
            url.append(i + 1);
            url.append(']');
            xml.setXPath(url.get());

            if (compare(xml.getElementName(), "Contents") == 0) {
                key.set(helper.getValue(xml,
                        "/ListBucketResult/[%i]/Key", i));
                lastModified.set(helper.getValue(xml,
                        "/ListBucketResult/[%i]/LastModified", i));
                etag.set(helper.getValue(xml,
                        "/ListBucketResult/[%i]/ETag", i));
                size.set(helper.getValue(xml,
                        "/ListBucketResult/[%i]/Size", i));
                StorageClass.set(helper.getValue(xml,
                        "/ListBucketResult/[%i]/StorageClass", i));
                ownerID.set(helper.getValue(xml,
                        "/ListBucketResult/[%i]/Owner/ID", i));
                ownerDisplayName.set(helper.getValue(xml,
                        "/ListBucketResult/[%i]/Owner/DisplayName", i));

                // Set only for the duration of the callback.
                eventObjectSize.set(size.get());
                notifyObject(key.get(), lastModified.get(),
                        size.toInt(), etag.get(), ownerID.get(),
                        ownerDisplayName.get(), "", "");
                eventObjectSize.clear();
                // Checked after each key, so a listing can stop between entries.
                checkInterrupted();

                ParamSet fi = new ParamSet();
                fi.setETag(etag.get());
                fi.setKey(key.get());
                fi.setLastModified(lastModified.get());
                fi.setOwnerDisplayName(ownerDisplayName.get());
                fi.setOwnerId(ownerID.get());
                fi.setSize(size.get());
                fi.setStorageClass(StorageClass.get());
                objects.add(fi);

            } else if (compare(xml.getElementName(), "IsTruncated") == 0) {
                if (compare(
                        helper.getValue(xml, "/ListBucketResult/IsTruncated"),
                        "true") == 0) {
                    isTruncated = true;
                }
            } else if (compare(xml.getElementName(), "NextMarker") == 0) {
                marker.set(helper.getValue(xml,
                        "/ListBucketResult/NextMarker"));
            } else if (compare(xml.getElementName(), "CommonPrefixes") == 0) {
                // Each child of a CommonPrefixes element is one prefix, reported to the listener
                // with empty other data.
                int nPrefix = xml.getChildCount();
                for (int j = 0; j < nPrefix; j++) {
                    String responseStr = helper.getValue(
                            xml,
                            "/ListBucketResult/[%i]/[%i]",
                            i, j);
                    notifyPrefix(responseStr, "");
                    if (storePrefixList) {
                        prefixes.add(responseStr);
                        prefixOtherData.add("");
                    }
                }
            }
        }

        // A truncated page ending in key "k9" with no NextMarker leaves marker "k9", so the next
        // call resumes after it and appends to objects.
        if (isTruncated) {
            // without a next marker from the server the next page starts after the last key
            if (marker.length() == 0) {
                marker.set(key.get());
            }
        } else {
            marker.clear();
        }
        return res;
    }

    /**
     * Applies cannedAcl to the current bucket with a PUT on the acl sub-resource and no body; the
     * ACL travels only as the x-amz-acl header that buildSignedRequest adds.
     */
    public int setBucketAcl() throws CryptoException2 {
        operation = 15;
        int res = 0;

        if (bucketName.length() == 0) {
            throw new CryptoException2(603,
                    "You must specify a Bucket before attempting this action.");
        }

        MutableString url = new MutableString();
        headers.clear();

        prepareRequest(true);
        setHttpMethod("PUT");

        url.set("/");
        url.appendEncoded(bucketName.get());
        url.append("?acl");
        buildSignedRequest(headers, "PUT", url.get());

        try {
            MutableString endpoint = new MutableString();
            if (pathStyle) {
                appendEndpoint(endpoint);
                endpoint.append("?acl");
            } else {
                endpoint.set(this.endpoint.get());
                endpoint.append(url.get());
            }
            sendPut(endpoint.get());
        } catch (CryptoException2 ce) {
            MutableString err = new MutableString();
            readError(err);
            if (err.isEqual("")) {
                throw ce;
            }
            throw new CryptoException2(601, err.get());
        }

        return res;
    }

    /**
     * Same as setBucketAcl, but for one object key of the current bucket.
     */
    public int setObjectAcl(String objectKey)
            throws CryptoException2 {
        operation = 16;
        int res = 0;

        if (bucketName.length() == 0) {
            throw new CryptoException2(603,
                    "You must specify a Bucket before attempting this action.");
        }

        MutableString url = new MutableString();
        headers.clear();

        prepareRequest(true);
        setHttpMethod("PUT");

        url.set("/");
        url.appendEncoded(bucketName.get());
        url.append('/');
        url.appendEncoded(objectKey);
        url.append("?acl");

        buildSignedRequest(headers, "PUT", url.get());

        try {
            MutableString endpoint = new MutableString();
            if (pathStyle) {
                appendEndpoint(endpoint);
                endpoint.append('/');
                endpoint.appendEncoded(objectKey);
                endpoint.append("?acl");
            } else {
                endpoint.set(this.endpoint.get());
                endpoint.append(url.get());
            }
            sendPut(endpoint.get());
        } catch (CryptoException2 ce) {
            MutableString err = new MutableString();
            readError(err);
            if (err.isEqual("")) {
                throw ce;
            }
            throw new CryptoException2(601, err.get());
        }

        return res;
    }

    /**
     * Asks for the bucket's location: "/bucket/?location" is signed and sent, and the
     * LocationConstraint text of the reply is stored in location and returned, possibly empty.
     */
    public String getBucketLocation() throws CryptoException2 {
        operation = 7;

        if (bucketName.length() == 0) {
            throw new CryptoException2(603,
                    "You must specify a Bucket before attempting this action.");
        }
        MutableString url = new MutableString();
        headers.clear();
        prepareRequest(true);
        setHttpMethod("GET");

        url.set("/");
        url.appendEncoded(bucketName.get());
        url.append("/?location");

        buildSignedRequest(headers, "GET", url.get());

        try {
            MutableString endpoint = new MutableString();
            if (pathStyle) {
                appendEndpoint(endpoint);
                endpoint.append("/?location");
            } else {
                endpoint.set(this.endpoint.get());
                endpoint.append(url.get());
            }
            send(endpoint.get());
        } catch (CryptoException2 ce) {
            MutableString err = new MutableString();
            readError(err);
            if (err.isEqual("")) {
                throw ce;
            }
            throw new CryptoException2(601, err.get());
        }

        XmlReader xml = new XmlReader(null, this);
        XmlHelper helper = new XmlHelper();
        xml.setBuildDom(true);
        xml.setInput(getResponseText());

        location.set(helper.getValue(xml, "/LocationConstraint"));

        return (location.get());
    }

    /**
     * Lists the buckets visible to the credentials; it needs no bucket, signs "/" and sends to
     * endpoint as is, with no bucket in host or path.
     */
    public int listBuckets() throws CryptoException2 {
        operation = 12;
        int res = 0;

        headers.clear();
        prepareRequest(true);
        setHttpMethod("GET");

        // Cleared before sending, so a failed request leaves an empty list.
        buckets.clear();
        buildSignedRequest(headers, "GET", "/");

        try {
            send(endpoint.get());
        } catch (CryptoException2 ce) {
            MutableString err = new MutableString();
            readError(err);
            if (err.isEqual("")) {
                throw ce;
            }
            throw new CryptoException2(601, err.get());
        }

        XmlReader xml = new XmlReader(null, this);
        xml.setBuildDom(true);
        xml.setInput(getResponseText());
        XmlHelper helper = new XmlHelper();

        // The owner is read once and copied into every BucketInfo.
        String id = helper.getValue(xml,
                "/ListAllMyBucketsResult/Owner/ID");
        String displayName = helper.getValue(xml,
                "/ListAllMyBucketsResult/Owner/DisplayName");

        xml.setXPath("/ListAllMyBucketsResult/Buckets/");
        int nodeCount = xml.getChildCount();
        for (int i = 0; i < nodeCount; i++) {
            String name = helper.getValue(xml,
                    "/ListAllMyBucketsResult/Buckets/[%i]/Name", i);
            String creationDate = helper.getValue(xml,
                    "/ListAllMyBucketsResult/Buckets/[%i]/CreationDate", i);
            BucketInfo bki = new BucketInfo();

            notifyBucket(name, creationDate, id, displayName, "");
            checkInterrupted();
            bki.setCreationDate(creationDate);
            bki.setName(name);
            bki.setOwnerDisplayName(displayName);
            bki.setOwnerId(id);
            buckets.add(bki);
        }

        return res;
    }

    /**
     * Deletes the current bucket. The base method stays empty until just before sending and is
     * cleared again in finally, so DELETE is not left set on the base client afterwards.
     */
    public int deleteBucket() throws CryptoException2 {
        operation = 5;
        int res = 0;

        if (bucketName.length() == 0) {
            throw new CryptoException2(603,
                    "You must specify a Bucket before attempting this action.");
        }

        MutableString url = new MutableString();
        headers.clear();

        prepareRequest(true);
        setHttpMethod("");

        url.set("/");
        url.appendEncoded(bucketName.get());
        url.append("/");

        buildSignedRequest(headers, "DELETE", url.get());

        try {
            setHttpMethod("DELETE");
            MutableString endpoint = new MutableString();
            if (pathStyle) {
                // Path style sends to the bucket host with no path.
                appendEndpoint(endpoint);
            } else {
                endpoint.set(this.endpoint.get());
                endpoint.append(url.get());
            }
            send(endpoint.get());

        } catch (CryptoException2 ce) {
            MutableString err = new MutableString();
            readError(err);
            if (err.isEqual("")) {
                throw ce;
            }
            throw new CryptoException2(601, err.get());
        } finally {
            setHttpMethod("");
        }
        return res;
    }

    /**
     * Deletes one key of the current bucket; the method is cleared afterwards as in deleteBucket.
     */
    public int deleteObject(String fileName) throws CryptoException2 {
        operation = 6;
        int res = 0;

        if (bucketName.length() == 0) {
            throw new CryptoException2(603,
                    "You must specify a Bucket before attempting this action.");
        }

        MutableString url = new MutableString();
        headers.clear();

        prepareRequest(true);
        setHttpMethod("DELETE");

        url.set("/");
        url.appendEncoded(bucketName.get());
        url.append('/');
        url.appendEncoded(fileName);

        buildSignedRequest(headers, "DELETE",
                url.get());

        try {
            MutableString endpoint = new MutableString();
            if (pathStyle) {
                appendEndpoint(endpoint);
                endpoint.append('/');
                endpoint.appendEncoded(fileName);
            } else {
                endpoint.set(this.endpoint.get());
                endpoint.append(url.get());
            }
            send(endpoint.get());

        } catch (CryptoException2 ce) {
            MutableString err = new MutableString();
            readError(err);
            if (err.isEqual("")) {
                throw ce;
            }
            throw new CryptoException2(601, err.get());
        } finally {
            setHttpMethod("");
        }
        return res;
    }

    /**
     * Returns a URL that allows a GET of fileName until expirationTime seconds from now, without
     * sending anything; with a clock at 1000 and expirationTime 3600, Expires is 4600. The
     * signature covers the resource with raw override values, and the returned URL carries the
     * auth parameters followed by the URL-encoded overrides, as in
     * ".../b/k?AWSAccessKeyId=ID&Expires=4600&Signature=S&response-content-type=...".
     */
    public String generatePresignedUrl(String fileName, long expirationTime)
            throws CryptoException2 {
        operation = 8;

        if (bucketName.length() == 0) {
            throw new CryptoException2(603,
                    "You must specify a Bucket before attempting this action.");
        }

        prepareRequest(true);

        long signed = expirationTime + currentTimeSeconds();
        MutableString url = new MutableString();
        headers.clear();
        url.set("/");
        url.appendEncoded(bucketName.get());
        url.append('/');
        url.appendEncoded(fileName);

        MutableString query = new MutableString();
        // isUrl false: the signed resource uses raw override values.
        appendResponseOverrides(query, false);
        if (query.length() > 0) {
            url.append('?');
            url.append(query.get());
        }

        buildSignedRequest(headers, "GET",
                url.get(), signed, "");

        query.clear();
        MutableString endpoint = new MutableString();
        if (pathStyle) {
            appendEndpoint(endpoint);
            endpoint.append('/');
            endpoint.appendEncoded(fileName);
        } else {
            endpoint.set(this.endpoint.get());
            endpoint.append(url.get());
        }

        // Without pathStyle the URL still holds the raw overrides from the signed resource, so
        // everything from '?' on is dropped before the auth query goes on.
        int qNdx = endpoint.indexOf('?');
        if (qNdx >= 0) {
            endpoint.keepRange(0, qNdx);
        }

        // headers holds only the query-string authorization, because buildSignedRequest cleared it
        // for the expiry case.
        endpoint.append('?');
        endpoint.append(headers.get());
        url.copyFrom(endpoint);

        query.clear();
        // Cleared so the auth text is not sent as request headers by a later call.
        headers.clear();
        // Rebuilt with encoded values and appended after the auth parameters.
        appendResponseOverrides(query, true);
        if (query.length() > 0) {
            url.append('&');
            url.append(query.get());
        }
        return url.get();
    }

    /**
     * Creates the current bucket with a PUT; when locationConstraint is set a
     * CreateBucketConfiguration XML body carries it, otherwise no body is sent.
     */
    public int createBucket() throws CryptoException2 {
        operation = 3;
        int res = 0;

        if (bucketName.length() == 0) {
            throw new CryptoException2(603,
                    "You must specify a Bucket before attempting this action.");
        }

        MutableString url = new MutableString();
        headers.clear();

        prepareRequest(true);
        setHttpMethod("PUT");

        url.set("/");
        url.appendEncoded(bucketName.get());
        url.append("/");

        buildSignedRequest(headers, "PUT", url.get());

        // The body is not part of the signed text, since no MD5 is passed, so it can be set after
        // signing.
        if (locationConstraint.length() > 0) {
            MutableString tempString = new MutableString();
            tempString.set("<CreateBucketConfiguration>\r\n\t<LocationConstraint>");
            tempString.append(locationConstraint.get());
            tempString.append("</LocationConstraint>\r\n</CreateBucketConfiguration>");
            setPostData(tempString.getBytes());
        }

        try {
            MutableString endpoint = new MutableString();
            if (pathStyle) {
                appendEndpoint(endpoint);
                endpoint.append('/');
            } else {
                endpoint.set(this.endpoint.get());
                endpoint.append(url.get());
            }
            sendPut(endpoint.get());
        } catch (CryptoException2 ce) {
            MutableString err = new MutableString();
            readError(err);
            if (err.isEqual("")) {
                throw ce;
            }
            throw new CryptoException2(601, err.get());
        }

        return res;
    }

    /**
     * Sends a HEAD for one key of the current bucket; nothing from the reply is parsed here.
     */
    public int headObject(String fileName) throws CryptoException2 {
        operation = 10;
        int res = 0;

        if (bucketName.length() == 0) {
            throw new CryptoException2(603,
                    "You must specify a Bucket before attempting this action.");
        }

        MutableString url = new MutableString();
        headers.clear();

        prepareRequest(true);
        setHttpMethod("HEAD");

        url.set("/");
        url.appendEncoded(bucketName.get());
        url.append('/');
        url.appendEncoded(fileName);

        buildSignedRequest(headers, "HEAD",
                url.get());

        MutableString temp = new MutableString();
        try {
            MutableString endpoint = new MutableString();
            if (pathStyle) {
                appendEndpoint(endpoint);
                endpoint.append('/');
                endpoint.appendEncoded(fileName);
            } else {
                endpoint.set(this.endpoint.get());
                endpoint.append(url.get());
            }

            sendHead(endpoint.get());
        } catch (CryptoException2 ce) {
            MutableString err = new MutableString();
            readError(err);
            if (err.isEqual("")) {
                throw ce;
            }
            throw new CryptoException2(601, err.get());
        }
        return res;
    }

    /**
     * Queues a metadata header for the next signed request, adding "x-amz-meta-" unless the name
     * already starts with it: "author" becomes "x-amz-meta-author", while "x-amz-meta-author"
     * stays as is. Duplicates are kept and merged into one comma-separated line in the signed
     * text. Sets operation to 1 although nothing is sent.
     */
    public int addMetadata(String name, String value)
            throws CryptoException2 {
        operation = 1;
        int res = 0;

        if ((lengthOf(name) >= 11)
                && (0 == comparePrefix(name, "x-amz-meta-", 11))) {
            metaNames.add(name);
        } else {
            MutableString temp = new MutableString();
            temp.append("x-amz-meta-");
            temp.append(name);
            metaNames.add(temp.get());
        }

        metaValues.add(value);
        return res;
    }

    /**
     * Clears the per-request inputs kept by this class, then lets the base class clear its own.
     */
    @Override
    public void clearRequestState() throws CryptoException2 {
        metaNames.clear();
        metaValues.clear();
        rawHeaders.clear();
        localFile.clear();
        super.clearRequestState();
    }

    /**
     * Abandons a multipart upload: a DELETE on "/bucket/key?uploadId=ID", with uploadId signed as
     * a sub-resource, sent through sendDelete; the method is cleared in finally.
     */
    public int abortMultipartUpload(String fileName, String uploadId) {
        operation = 20;
        int res = 0;

        if (bucketName.length() == 0) {
            throw new CryptoException2(603,
                    "You must specify a Bucket before attempting this action.");
        }

        MutableString url = new MutableString();
        headers.clear();

        prepareRequest(true);
        setHttpMethod("");

        url.set("/");
        url.appendEncoded(bucketName.get());
        url.append("/");
        url.appendEncoded(fileName);
        url.append("?uploadId=");
        url.appendEncoded(uploadId);

        buildSignedRequest(headers, "DELETE", url.get());

        try {
            setHttpMethod("DELETE");

            MutableString endpoint = new MutableString();
            if (pathStyle) {
                appendEndpoint(endpoint);
                endpoint.append("/");
                endpoint.appendEncoded(fileName);
                endpoint.append("?uploadId=");
                endpoint.appendEncoded(uploadId);
            } else {
                endpoint.set(this.endpoint.get());
                endpoint.append(url.get());
            }
            sendDelete(endpoint.get());
        } catch (CryptoException2 ce) {
            MutableString err = new MutableString();
            readError(err);
            if (err.isEqual("")) {
                throw ce;
            }
            throw new CryptoException2(601, err.get());
        } finally {
            setHttpMethod("");
        }
        return res;
    }

    /**
     * Finishes a multipart upload by POSTing the part list held in parts, which comes from
     * listParts; part numbers and ETags go into a CompleteMultipartUpload XML body in list order.
     * An empty parts list throws 606 before anything is sent.
     */
    public int completeMultipartUpload(String fileName, String uploadId) {
        operation = 19;
        int res = 0;

        if (bucketName.length() == 0) {
            throw new CryptoException2(603,
                    "You must specify a Bucket before attempting this action.");
        }

        if (parts.size() == 0) {
            throw new CryptoException2(606,
                    "You must call ListParts before attempting this action.");
        }

        MutableString url = new MutableString();
        headers.clear();

        prepareRequest(true);
        setHttpMethod("");

        url.set("/");
        url.appendEncoded(bucketName.get());
        url.append("/");
        url.appendEncoded(fileName);
        url.append("?uploadId=");
        url.appendEncoded(uploadId);

        buildSignedRequest(headers, "POST", url.get());

        MutableString retString = new MutableString();

        // Two parts produce
        // "<CompleteMultipartUpload><Part><PartNumber>1</PartNumber><ETag>E1</ETag></Part><Part>...</Part></CompleteMultipartUpload>"
        // with a trailing newline.
        retString.append("<CompleteMultipartUpload>");
        for (int i = 0; i < parts.size(); i++) {
            PartInfo part = (PartInfo) parts.get(i);
            retString.append("<Part>");
            retString.append("<PartNumber>");
            retString.append(part.getPartNumber());
            retString.append("</PartNumber>");
            retString.append("<ETag>");
            retString.append(part.getETag());
            retString.append("</ETag>");
            retString.append("</Part>");
        }
        retString.append("</CompleteMultipartUpload>\n");

        setPostData(retString.getBytes());

        try {
            setHttpMethod("POST");

            MutableString endpoint = new MutableString();
            if (pathStyle) {
                appendEndpoint(endpoint);
                endpoint.append("/");
                endpoint.appendEncoded(fileName);
                endpoint.append("?uploadId=");
                endpoint.appendEncoded(uploadId);
            } else {
                endpoint.set(this.endpoint.get());
                endpoint.append(url.get());
            }
            sendPost(endpoint.get());
        } catch (CryptoException2 ce) {
            MutableString err = new MutableString();
            readError(err);
            if (err.isEqual("")) {
                throw ce;
            }
            throw new CryptoException2(601, err.get());
        } finally {
            setHttpMethod("");
        }

        // the service may report an error in the body of a successful response
        MutableString err = new MutableString();
        // readError yields an empty string unless the body contains /Error/Code, so a normal
        // result returns 0.
        readError(err);
        if (err.isEqual("")) {
            return res;
        }
        throw new CryptoException2(601, err.get());
    }

    /**
     * Starts a multipart upload with a POST on the uploads sub-resource and returns the UploadId
     * from the XML reply, also kept in uploadId; metadata and server-side encryption headers are
     * signed with it.
     */
    public String initiateMultipartUpload(String fileName) {
        operation = 17;

        if (bucketName.length() == 0) {
            throw new CryptoException2(603,
                    "You must specify a Bucket before attempting this action.");
        }

        MutableString url = new MutableString();
        headers.clear();

        prepareRequest(true);
        setHttpMethod("POST");

        url.set("/");
        url.appendEncoded(bucketName.get());
        url.append("/");
        url.appendEncoded(fileName);
        url.append("?uploads");

        buildSignedRequest(headers, "POST", url.get());

        try {
            MutableString endpoint = new MutableString();
            if (pathStyle) {
                appendEndpoint(endpoint);
                endpoint.append('/');
                endpoint.appendEncoded(fileName);
                endpoint.append("?uploads");
            } else {
                endpoint.set(this.endpoint.get());
                endpoint.append(url.get());
            }
            sendPost(endpoint.get());
        } catch (CryptoException2 ce) {
            MutableString err = new MutableString();
            readError(err);
            if (err.isEqual("")) {
                throw ce;
            }
            throw new CryptoException2(601, err.get());
        }

        XmlReader xml = new XmlReader(null, this);
        XmlHelper helper = new XmlHelper();
        xml.setBuildDom(true);
        xml.setInput(getResponseText());

        uploadId.set(helper.getValue(xml,
                "/InitiateMultipartUploadResult/UploadId"));
        return uploadId.get();
    }

    /**
     * Lists in-progress multipart uploads of the current bucket, paging through marker (sent as
     * key-marker) and filling objects with ParamSet entries holding key, upload id, owner and
     * storage class. It shares objects and marker with listObjects, so with an empty marker one
     * listing's results replace the other's.
     */
    public int listMultipartUploads() throws CryptoException2 {
        operation = 22;
        int res = 0;

        if (bucketName.length() == 0) {
            throw new CryptoException2(603,
                    "You must specify a Bucket before attempting this action.");
        }

        MutableString url = new MutableString();
        headers.clear();
        prepareRequest(true);
        setHttpMethod("GET");

        url.set("/");
        url.appendEncoded(bucketName.get());
        // The resource already ends in "?uploads", so each list parameter joins with '&'.
        url.append("/?uploads");
        buildSignedRequest(headers, "GET", url.get());

        MutableString requestText = new MutableString();
        if (marker.length() > 0) {
            requestText.set("&key-marker=");
            requestText.appendEncoded(marker.get());
        }

        if (prefix.length() > 0) {
            requestText.append("&prefix=");
            requestText.appendEncoded(prefix.get());
        }

        if (maxObjects.length() > 0) {
            if (compare(maxObjects.get(), "-1") != 0) {
                requestText.append("&max-uploads=");
                requestText.append(maxObjects.get());
            }
        }

        if (delimiter.length() > 0) {
            requestText.append("&delimiter=");
            requestText.append(delimiter.get());
        }

        try {
            MutableString endpoint = new MutableString();
            if (pathStyle) {
                appendEndpoint(endpoint);
                endpoint.append("/?uploads");
                endpoint.append(requestText.get());
            } else {
                endpoint.set(this.endpoint.get());
                endpoint.append(url.get());
                endpoint.append(requestText.get());
            }
            send(endpoint.get());
        } catch (CryptoException2 ce) {
            MutableString err = new MutableString();
            readError(err);

            if (err.isEqual("")) {
                throw ce;
            }
            throw new CryptoException2(601, err.get());
        }

        XmlReader xml = new XmlReader(null, this);
        xml.setBuildDom(true);
        xml.setInput(getResponseText());
        xml.setXPath("/ListMultipartUploadsResult");
        int nNodes = xml.getChildCount();
        isTruncated = false;

        if (marker.length() == 0) {
            objects.clear();
        }
        marker.clear();

        XmlHelper helper = new XmlHelper();
        MutableString key = new MutableString();
        MutableString uploadId = new MutableString();
        MutableString storageClass = new MutableString();
        MutableString ownerID = new MutableString();
        MutableString ownerDisplayName = new MutableString();

        for (int i = 0; i < nNodes; i++) {
            url.set("/ListMultipartUploadsResult/[");
            url.append(i + 1);
            url.append(']');

            xml.setXPath(url.get());

            if (compare(xml.getElementName(), "Upload") == 0) {
                key.set(helper.getValue(xml,
                        "/ListMultipartUploadsResult/[%i]/Key", i));
                uploadId.set(helper.getValue(xml,
                        "/ListMultipartUploadsResult/[%i]/UploadId", i));
                storageClass.set(helper.getValue(xml,
                        "/ListMultipartUploadsResult/[%i]/StorageClass", i));
                ownerID.set(helper.getValue(xml,
                        "/ListMultipartUploadsResult/[%i]/Owner/ID", i));
                ownerDisplayName.set(helper.getValue(xml,
                        "/ListMultipartUploadsResult/[%i]/Owner/DisplayName", i));

                // Uploads are reported with empty lastModified and etag and size 0, and with the
                // upload id in its own argument.
                notifyObject(key.get(), "", 0L, "",
                        ownerID.get(), ownerDisplayName.get(),
                        uploadId.get(), "");
                checkInterrupted();

                ParamSet fi = new ParamSet();
                fi.setKey(key.get());
                fi.setUploadId(uploadId.get());
                fi.setOwnerDisplayName(ownerDisplayName.get());
                fi.setOwnerId(ownerID.get());
                fi.setStorageClass(storageClass.get());
                objects.add(fi);
            } else if (compare(xml.getElementName(), "IsTruncated") == 0) {
                if (compare(
                        helper.getValue(xml,
                                "/ListMultipartUploadsResult/IsTruncated"),
                        "true") == 0) {
                    isTruncated = true;
                }
            } else if (compare(xml.getElementName(), "NextKeyMarker") == 0) {
                marker.set(helper.getValue(xml,
                        "/ListMultipartUploadsResult/NextKeyMarker"));
            }
        }

        if (isTruncated) {
            // without a next marker from the server the next page starts after the last key
            if (marker.length() == 0) {
                marker.set(key.get());
            }
        } else {
            marker.clear();
        }

        return res;
    }

    /**
     * Lists the parts uploaded so far for uploadId, filling parts with PartInfo entries and
     * reporting each to the listener. Key and Owner elements are read when met, so their values
     * apply to the Part elements that follow them.
     */
    public int listParts(String fileName, String uploadId) {
        operation = 21;
        int res = 0;

        if (bucketName.length() == 0) {
            throw new CryptoException2(603,
                    "You must specify a Bucket before attempting this action.");
        }

        MutableString url = new MutableString();
        headers.clear();

        prepareRequest(true);
        setHttpMethod("GET");

        url.set("/");
        url.appendEncoded(this.bucketName.get());
        url.append("/");
        url.appendEncoded(fileName);
        url.append("?uploadId=");
        url.appendEncoded(uploadId);

        buildSignedRequest(headers, "GET", url.get());

        MutableString requestText = new MutableString();
        // Both parameters follow "?uploadId=", hence the '&'.
        if (maxParts.length() > 0) {
            requestText.append("&max-parts=");
            requestText.appendEncoded(maxParts.get());
        }

        if (partNumberMarker.length() > 0) {
            requestText.append("&part-number-marker=");
            requestText.appendEncoded(partNumberMarker.get());
        }

        try {
            MutableString endpoint = new MutableString();
            if (pathStyle) {
                appendEndpoint(endpoint);
                endpoint.append("/");
                endpoint.appendEncoded(fileName);
                endpoint.append("?uploadId=");
                endpoint.appendEncoded(uploadId);
                endpoint.append(requestText.get());
            } else {
                endpoint.set(this.endpoint.get());
                endpoint.append(url.get());
                endpoint.append(requestText.get());
            }
            send(endpoint.get());

        } catch (CryptoException2 ce) {
            MutableString err = new MutableString();
            readError(err);
            if (err.isEqual("")) {
                throw ce;
            }
            throw new CryptoException2(601, err.get());
        }

        XmlReader xml = new XmlReader(null, this);
        xml.setBuildDom(true);
        xml.setInput(getResponseText());
        xml.setXPath("/ListPartsResult");
        int nNodes = xml.getChildCount();

        isTruncated = false;

        // A pending part number marker means this call continues and appends to parts.
        if (partNumberMarker.length() == 0) {
            parts.clear();
        }
        partNumberMarker.clear();

        XmlHelper helper = new XmlHelper();
        MutableString key = new MutableString();
        MutableString lastModified = new MutableString();
        MutableString etag = new MutableString();
        MutableString size = new MutableString();
        MutableString partNumber = new MutableString();
        MutableString ownerID = new MutableString();
        MutableString ownerDisplayName = new MutableString();

        for (int i = 0; i < nNodes; i++) {
            url.set("/ListPartsResult/[");
            url.append(i + 1);
            url.append(']');

            xml.setXPath(url.get());

            if (compare(xml.getElementName(), "Key") == 0) {
                key.set(helper.getValue(xml, "/ListPartsResult/Key"));
            } else if (compare(xml.getElementName(), "Owner") == 0) {
                ownerID.set(helper.getValue(xml,
                        "/ListPartsResult/Owner/ID", i));
                ownerDisplayName.set(helper.getValue(xml,
                        "/ListPartsResult/Owner/DisplayName", i));
            } else if (compare(xml.getElementName(), "Part") == 0) {
                partNumber.set(helper.getValue(xml,
                        "/ListPartsResult/[%i]/PartNumber", i));
                lastModified.set(helper.getValue(xml,
                        "/ListPartsResult/[%i]/LastModified", i));
                etag.set(helper.getValue(xml,
                        "/ListPartsResult/[%i]/ETag", i));
                size.set(helper.getValue(xml,
                        "/ListPartsResult/[%i]/Size", i));
                notifyResponse(partNumber.toInt(), key.get(),
                        lastModified.get(), size.toInt(), etag.get(),
                        ownerID.get(), ownerDisplayName.get());

                PartInfo part = new PartInfo();
                part.setPartNumber(partNumber.toInt());
                part.setKey(key.get());
                part.setLastModified(lastModified.get());
                part.setSize(size.toInt());
                part.setETag(etag.get());
                part.setOwnerDisplayName(ownerDisplayName.get());
                part.setOwnerId(ownerID.get());
                parts.add(part);
            } else if (compare(xml.getElementName(), "IsTruncated") == 0) {
                if (compare(
                        helper.getValue(xml, "/ListPartsResult/IsTruncated"),
                        "true") == 0) {
                    isTruncated = true;
                }
            } else if (compare(xml.getElementName(), "NextPartNumberMarker") == 0) {
                partNumberMarker.set(helper.getValue(xml,
                        "/ListPartsResult/NextPartNumberMarker"));
            }
        }

        // On a truncated page the marker becomes the last PartNumber seen, replacing any
        // NextPartNumberMarker read above; a page ending with part 1000 sets it to "1000".
        if (isTruncated) {
            partNumberMarker.set(partNumber.get());
        } else {
            partNumberMarker.clear();
        }

        return res;
    }

    /**
     * Uploads one part of a multipart upload from the input stream, the local file or content, as
     * putObject does, and stores the ETag of the reply in partEtag. Encryption settings are
     * refused with 607, and partNumber and uploadId are part of both URL and signed resource.
     */
    public int uploadPart(String fileName, int partNumber, String uploadId) {
        operation = 18;
        int res = 0;

        if (bucketName.length() == 0) {
            throw new CryptoException2(603,
                    "You must specify a Bucket before attempting this action.");
        }

        if (encryptionPassword.length() > 0 || encryptionIv.length() > 0
                || encryptionKey.length() > 0) {
            throw new CryptoException2(607,
                    "Encryption is not supported for multipart uploads.");
        }

        prepareRequest(true);
        setHttpMethod("PUT");

        boolean fileExist = false;

        if (inputStream != null) {
            fileExist = true;
        } else {
            if (localFile.length() > 0) {
                if (!(new File(getLocalFile()).exists())) {
                    throw new CryptoException2(604,
                            "Cannot open file \"" + getLocalFile()
                                    + "\" for reading.");
                }
                fileExist = true;
            } else {
                setPostData(content.getBytes());
            }
        }

        if (fileExist) {
            // includePartMd5 buffers the whole part in memory so its MD5 can be sent as
            // Content-MD5.
            if (!includePartMd5) {
                if (inputStream != null) {
                    super.setInputStream(inputStream);
                } else {
                    setUploadFile(getLocalFile());
                }
            } else {
                MutableString buf = new MutableString();
                readInputStream(buf);
                setPostData(buf.getBytes());
            }
        }

        MutableString url = new MutableString();
        headers.clear();

        url.set("/");
        url.appendEncoded(bucketName.get());
        url.append('/');
        url.appendEncoded(fileName);
        url.append("?partNumber=");
        url.append(partNumber);
        url.append("&uploadId=");
        url.appendEncoded(uploadId);

        MutableString md5 = new MutableString();
        if (includePartMd5) {
            appendMd5Header(md5);
            if (md5.length() > 0) {
                headers.set("Content-MD5: ");
                headers.append(md5.get());
                headers.append("\r\n");
            }
        }

        buildSignedRequest(headers, "PUT", url.get(), -1L,
                md5.get(), "");
        try {
            MutableString endpoint = new MutableString();
            if (pathStyle) {
                appendEndpoint(endpoint);
                endpoint.append('/');
                endpoint.appendEncoded(fileName);
                endpoint.append("?partNumber=");
                endpoint.append(partNumber);
                endpoint.append("&uploadId=");
                endpoint.appendEncoded(uploadId);
            } else {
                endpoint.set(this.endpoint.get());
                endpoint.append(url.get());
            }

            sendPut(endpoint.get());
        } catch (CryptoException2 ce) {
            MutableString err = new MutableString();
            readError(err);
            if (err.isEqual("")) {
                throw ce;
            }
            throw new CryptoException2(601, err.get());
        } finally {
            // Detaches the request stream whether or not the send succeeded.
            setRequestStream((InputStream) null);
        }

        MutableString temp = new MutableString();
        temp.set(getResponseHeaders());

        MutableString etag = new MutableString();
        etag.set(temp.get());

        // Same quote stripping as in getObject: 'ETag: "e1"' stores e1 in partEtag.
        int ndx1 = etag.indexOf("ETag:");
        if (ndx1 >= 0) {
            int ndx2 = etag.indexOf("\r\n", ndx1);
            etag.keepRange(ndx1, ndx2);
            ndx1 = etag.indexOf("\"");
            ndx2 = etag.indexOf("\"", ndx1 + 1);
            etag.keepRange(ndx1 + 1, ndx2);
            this.partEtag.set(etag.get());
        }
        return res;
    }

    /**
     * Creates part partNumber of upload uploadId in bucket copyPartName under key copyPartSource
     * by copying fileName from the current bucket, limited to copyPartRange when set. The copy
     * source "/bucket/fileName" goes in x-amz-copy-source, and the new part's ETag is read from
     * the CopyPartResult body into partEtag.
     */
    public int copyPart(String fileName, String copyPartName,
            String copyPartSource, int partNumber, String uploadId) {
        operation = 23;
        int res = 0;

        if (bucketName.length() == 0) {
            throw new CryptoException2(603,
                    "You must specify a Bucket before attempting this action.");
        }

        MutableString tempString = new MutableString();
        MutableString copyPartTemp = new MutableString();
        headers.clear();

        prepareRequest(true);
        setHttpMethod("PUT");

        tempString.set("/");
        tempString.appendEncoded(this.bucketName.get());
        tempString.append('/');
        tempString.appendEncoded(fileName);

        copyPartTemp.set("/");
        copyPartTemp.appendEncoded(copyPartName);
        copyPartTemp.append('/');
        copyPartTemp.appendEncoded(copyPartSource);
        copyPartTemp.append("?partNumber=");
        copyPartTemp.append(partNumber);
        copyPartTemp.append("&uploadId=");
        copyPartTemp.appendEncoded(uploadId);

        // The signed resource is the destination with its partNumber and uploadId; tempString is
        // the copy source.
        buildSignedRequest(headers, "PUT", copyPartTemp.get(), -1L,
                tempString.get());

        try {
            MutableString endpoint = new MutableString();
            if (pathStyle) {
                appendBucketHost(copyPartName, endpoint);
                endpoint.append('/');
                endpoint.appendEncoded(copyPartSource);
                endpoint.append("?partNumber=");
                endpoint.append(partNumber);
                endpoint.append("&uploadId=");
                endpoint.appendEncoded(uploadId);
            } else {
                endpoint.set(this.endpoint.get());
                endpoint.append(copyPartTemp.get());
            }

            sendPut(endpoint.get());

        } catch (CryptoException2 ce) {
            MutableString err = new MutableString();
            readError(err);
            if (err.isEqual("")) {
                throw ce;
            }
            throw new CryptoException2(601, err.get());
        }
        XmlReader xml = new XmlReader(null, this);
        XmlHelper helper = new XmlHelper();
        xml.setBuildDom(true);
        xml.setInput(getResponseText());
        partEtag.set(helper.getValue(xml, "/CopyPartResult/ETag"));
        return res;
    }

    /**
     * Appends the whole upload source to data in 64 KiB reads: the input stream when set, else a
     * FileInputStream opened on the local file. Only a stream opened here is closed, so the
     * caller's stream stays open; any failure, including neither source being present, throws
     * 2801.
     */
    private int readInputStream(MutableString data) {
        int res = 0;
        InputStream is = null;

        boolean release = false;

        try {
            is = this.inputStream;

            if (is == null) {
                if (getLocalFile().length() > 0) {
                    is = new FileInputStream(getLocalFile());
                    release = true;
                }
            }

            byte[] buffer = new byte[65536];
            int nRead = 0;

            nRead = 0;
            // Stops when read returns 0 or -1.
            while (0 < (nRead = is.read(buffer))) {
                data.append(buffer, nRead);
            }
        } catch (Exception e) {
            throw new CryptoException2(2801,
                    "Error encrypting object.");
        } finally {
            if (release && is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return res;
    }

    /**
     * Hashes the post data only when there is some; otherwise md5 stays empty and no Content-MD5
     * is sent.
     */
    private void appendMd5Header(MutableString md5) {
        if (getPostData().length > 0) {
            computeMd5(getPostData(), md5);
        }
    }

    /**
     * MD5 of data, stored through setEncoded in the text form used in the header; a hashing error
     * throws 2801.
     */
    private void computeMd5(byte[] data, MutableString md5) {
        byte[] temp = new byte[0];

        try {
            temp = HashUtil.digest("md5", data);
        } catch (Exception e) {
            throw new CryptoException2(2801,
                    "Error when using MD5 hashing post data.");
        }
        md5.setEncoded(temp, temp.length);
    }

    /**
     * Appends the non-empty response overrides as name=value pairs joined by '&', in alphabetical
     * name order, then drops the trailing '&'. With isUrl the values are URL-encoded for a real
     * URL; without it they stay raw for the signed resource.
     */
    private void appendResponseOverrides(MutableString url, boolean isUrl) {
        appendQueryParam(url, "response-cache-control", responseCacheControl,
                isUrl);
        appendQueryParam(url, "response-content-disposition",
                responseContentDisposition, isUrl);
        appendQueryParam(url, "response-content-encoding",
                responseContentEncoding, isUrl);
        appendQueryParam(url, "response-content-language",
                responseContentLanguage, isUrl);
        appendQueryParam(url, "response-content-type", responseContentType,
                isUrl);
        appendQueryParam(url, "response-expires", responseExpires, isUrl);

        if (url.endsWith("&")) {
            url.keepRange(0, url.length() - 1);
        }
    }

    private void appendQueryParam(MutableString url, String name,
            MutableString param, boolean isUrl) {
        if (param.length() > 0) {
            url.append(name);
            url.append('=');
            if (isUrl) {
                url.appendEncoded(param.get());
            } else {
                url.append(param.get());
            }
            url.append('&');
        }
    }

    /**
     * Bucket host URL for the current bucket.
     */
    private void appendEndpoint(MutableString endpoint) {
        appendBucketHost((String) null, endpoint);
    }

    // Appends the endpoint with the bucket name inserted as a host prefix.
    private void appendBucketHost(String bucketName, MutableString result) {
        int ndx = 0;
        MutableString workingEndpoint = new MutableString();
        MutableString saveValue = new MutableString();

        workingEndpoint.set(this.endpoint.get());
        saveValue.set(this.endpoint.get());

        ndx = workingEndpoint.indexOf("://") + 3;
        workingEndpoint.keepRange(0, ndx);
        saveValue.keepFrom(ndx);

        result.append(workingEndpoint.get());

        if (bucketName != null) {
            result.append(bucketName);
        } else {
            result.append(this.bucketName.get());
        }

        result.append(".");
        result.append(saveValue.get());
    }

    /**
     * Derives the resource to sign (path), the query and the URL to send (fullUrl) for a custom
     * request. A relative url is placed under the current bucket; an absolute url is sent
     * unchanged while its bucket, key and signable sub-resources are worked out from host and
     * path.
     */
    private void splitUrl(String url, MutableString path, MutableString query,
            MutableString fullUrl) {
        path.clear();
        query.clear();
        fullUrl.clear();

        MutableString temp = new MutableString();
        temp.set(url);

        if (temp.indexOf("://") == -1) {
            // For "/?acl" both leading characters are dropped, leaving "acl".
            if (temp.startsWith("/")) {
                temp.dropFirst(1);
            }
            if (temp.startsWith("?")) {
                temp.dropFirst(1);
            }

            // With bucket "b" and rest "acl", path is "/b/acl", or "/b/?acl" with pathStyle.
            path.set("/");
            if (bucketName.length() > 0) {
                path.append(bucketName.get());
                path.append('/');
            }

            if (pathStyle) {
                path.append('?');
            }
            path.append(temp.get());

            fullUrl.clear();
            // fullUrl gets the rest URL-encoded, whereas path keeps it raw.
            if (pathStyle) {
                appendEndpoint(fullUrl);
                fullUrl.append("/?");
                fullUrl.appendEncoded(temp.get());
            } else {
                fullUrl.set(endpoint.get());
                fullUrl.append("/");
                if (bucketName.length() > 0) {
                    fullUrl.appendEncoded(bucketName.get());
                    fullUrl.append("/");
                }
                fullUrl.appendEncoded(temp.get());
            }
        } else {
            fullUrl.copyFrom(temp);
            int ndx = temp.indexOf('?');
            if (ndx != -1) {
                query.set(temp.substringFrom(ndx + 1));
                temp.truncate(ndx);
            }

            MutableString bucketN = new MutableString();
            MutableString objectN = new MutableString();
            MutableString pathClone = new MutableString();

            pathClone.copyFrom(query);

            // splitInto also strips the scheme from temp; the trailing-slash check below does not
            // depend on it.
            splitInto(temp, bucketN, objectN);
            canonicalizeQuery(pathClone);

            if (bucketN.length() > 0) {
                path.append("/");
                path.append(bucketN.get());
            }
            if (objectN.length() > 0) {
                path.append("/");
                path.append(objectN.get());
            }

            // A trailing slash in the url is kept in the signed path.
            if (temp.endsWith("/")) {
                path.append("/");
            }
            if (pathClone.length() > 0) {
                path.append("?");
                path.append(pathClone.get());
            }
        }

    }

    /**
     * URL-encodes value through the shared urlEncoder field; the result is read before the next
     * call overwrites it.
     */
    private String uriEncode(String value) {
        urlEncoder.set(value);
        urlEncoder.encode();
        return urlEncoder.get();
    }

    /**
     * Splits an absolute URL into bucket and key, each path segment URL-encoded. A host of four or
     * more dot labels puts the bucket in the first label and the key in every path segment; a
     * three-label host takes the bucket from the first path segment and the key from the rest; any
     * other host leaves both empty.
     */
    private void splitInto(MutableString value, MutableString bucketName,
            MutableString objectKey) {
        bucketName.clear();
        objectKey.clear();

        int ndx = value.indexOf("://");
        if (ndx != -1) {
            value.dropFirst(ndx + 3);
        }

        StringArrayList parts = new StringArrayList();
        tokenize(value, "/", parts);
        if (parts.size() == 0) {
            return;
        }

        StringArrayList domainParts = new StringArrayList();
        MutableString str = new MutableString();
        str.set(parts.get(0));
        tokenize(str, ".", domainParts);

        if (domainParts.size() >= 4) {
            // virtual-hosted style: the bucket is the first host label
            bucketName.append(uriEncode(domainParts.get(0)));

            // "photos.s3.amazonaws.com/a/b" gives bucket photos and key "a/b"; a host alone gives
            // an empty key.
            if (parts.size() == 1) {
                objectKey.set("");
            } else if (parts.size() >= 2) {
                objectKey.clear();

                for (int i = 1; i < parts.size(); i++) {
                    if (i > 1) {
                        objectKey.append("/");
                    }
                    objectKey.append(uriEncode(parts.get(i)));
                }
            } else {
                return;
            }
        } else if (domainParts.size() == 3) {
            // path style: the bucket is the first path segment
            if (parts.size() == 1) {
                bucketName.set("");
                objectKey.set("");
            } else if (parts.size() == 2) {
                // "s3.amazonaws.com/photos" gives bucket photos and an empty key; with "/a" after
                // it the key is a.
                bucketName.set(uriEncode(parts.get(1)));
                objectKey.set("");
            } else if (parts.size() >= 3) {
                bucketName.set(uriEncode(parts.get(1)));

                for (int i = 2; i < parts.size(); i++) {
                    if (i > 2) {
                        objectKey.append("/");
                    }
                    objectKey.append(uriEncode(parts.get(i)));
                }
            } else {
                return;
            }
        }
    }

    // Keeps only the sub-resources that take part in signing, sorted by name.
    private void canonicalizeQuery(MutableString query) {
        StringArrayList params = new StringArrayList();
        StringArrayList goodParams = new StringArrayList();

        // Each parameter is split at '=' into a name and an optional value; a parameter that
        // splits into more than two pieces is dropped.
        tokenize(query, "&", params);

        for (int i = 0; i < params.size(); i++) {
            StringArrayList pair = new StringArrayList();
            MutableString paramString = new MutableString();
            paramString.set(params.get(i));
            tokenize(paramString, "=", pair);

            if (pair.size() == 1 || pair.size() == 2) {
                MutableString sb = new MutableString();
                sb.set(pair.get(0));

                if (sb.isEqual("acl") || sb.isEqual("location")
                        || sb.isEqual("logging") || sb.isEqual("notification")
                        || sb.isEqual("partNumber") || sb.isEqual("policy")
                        || sb.isEqual("requestPayment") || sb.isEqual("torrent")
                        || sb.isEqual("uploadId") || sb.isEqual("uploads")
                        || sb.isEqual("versionId") || sb.isEqual("versioning")
                        || sb.isEqual("versions") || sb.isEqual("website")
                        || sb.isEqual("response-content-type")
                        || sb.isEqual("response-content-language")
                        || sb.isEqual("response-expires")
                        || sb.isEqual("response-cache-control")
                        || sb.isEqual("response-content-disposition")
                        || sb.isEqual("response-content-encoding")) {

                    // Only the listed sub-resource and response-override names survive; values are
                    // URL-encoded again, and a bare name like "acl" stays without '='.
                    paramString.copyFrom(sb);
                    if (pair.size() == 2) {
                        paramString.append("=");
                        paramString.append(uriEncode(pair.get(1)));
                    }

                    goodParams.add(paramString.get());
                }
            }
        }

        // Sorted and joined with '&'; with no survivors the query is cleared.
        // "uploadId=2&partNumber=1" becomes "partNumber=1&uploadId=2".
        sortStrings(goodParams);
        if (goodParams.size() > 0) {
            query.set(goodParams.get(0));
            for (int i = 1; i < goodParams.size(); i++) {
                query.append("&");
                query.append(goodParams.get(i));
            }
        } else {
            query.clear();
        }
    }

    /**
     * Bubble sort in place, ascending by compare; each pass moves the smallest remaining entry
     * down to position i.
     */
    private void sortStrings(StringArrayList list) {
        int i;
        int j;
        String a;
        String b;
        int n = list.size();
        for (i = 0; i < n; i++) {
            for (j = n - 1; j > i; j--) {
                a = list.get(j - 1);
                b = list.get(j);
                if (compare(a, b) > 0) {
                    list.set(j - 1, b);
                    list.set(j, a);
                }
            }
        }
    }

    /**
     * Appends the tokens of str to result without clearing it first.
     */
    private void tokenize(MutableString str, String delim, StringArrayList result) {
        Tokenizer tokenizer = new Tokenizer(str.get(), delim, false);
        while (tokenizer.hasMoreTokens()) {
            result.add(tokenizer.nextToken());
        }
    }

    /**
     * Sends a custom request. With a body, the request is signed when signCustomRequest is set and
     * is sent with customMethod, or with PUT when that is empty or sendCustom declines. Without a
     * body, unsigned requests and URLs already carrying a Signature go to the base implementation;
     * otherwise the URL is signed, with the signature in the query when it has an Expires
     * parameter and in headers otherwise. Returns the response body as text.
     */
    @Override
    public String getResponseForRequest(String url, String body, String requestHeaders) {
        operation = 14;

        MutableString path = new MutableString();
        MutableString query = new MutableString();
        headers.clear();

        // Given headers become rawHeaders, so their x-amz- lines are signed.
        if (requestHeaders != null) {
            setRawHeaders(requestHeaders);
        }

        if (body != null && lengthOf(body) != 0) {
            setRawBody(body);

            MutableString fullUrl = new MutableString();

            if (this.signCustomRequest) {
                headers.clear();
                MutableString md5 = new MutableString();
                // Content-MD5 is computed from the post data set by setRawBody.
                if (includeContentMd5) {
                    appendMd5Header(md5);
                    if (md5.length() > 0) {
                        headers.set("Content-MD5: ");
                        headers.append(md5.get());
                        headers.append("\r\n");
                    }
                }

                // An empty customMethod means PUT when there is a body.
                String requestVerb = (this.customMethod.length() > 0) ? this.customMethod.get() : "PUT";

                prepareRequest(true);
                setHttpMethod(requestVerb);

                super.setContentType(contentType.get());
                splitUrl(url, path, query, fullUrl);
                if (query.length() > 0) {
                    path.append("?");
                    path.append(query.get());
                }
                buildSignedRequest(headers, requestVerb,
                        path.get(), -1L,
                        md5.get(), "");
            }

            // The body is set again because prepareRequest above can clear the post data.
            setRawBody(body);

            // The URL built by splitUrl replaces the given one only when signing ran and produced
            // one.
            if (fullUrl.length() > 0) {
                url = fullUrl.get();
            }

            try {
                // sendCustom is tried first; a false result, or no custom method, falls back to
                // PUT.
                if (this.customMethod.length() == 0
                        || !sendCustom(this.customMethod, url)) {
                    sendPut(url);
                }
            } catch (CryptoException2 ce) {
                MutableString err = new MutableString();
                readError(err);
                if (err.isEqual("")) {
                    throw ce;
                }
                throw new CryptoException2(601, err.get());
            }
        } else {
            if (!this.signCustomRequest) {
                return super.getResponseForRequest(url, body, requestHeaders);
            }

            MutableString expires = new MutableString();
            Tokenizer tokenizer = new Tokenizer();
            Tokenizer tok2 = new Tokenizer();

            // Bodiless signing needs an absolute URL so splitUrl can read bucket and key from it.
            if (url.indexOf("://") == -1) {
                throw new CryptoException2(601, "Url must be fully qualified for an S3 GET using SendCustomRequest");
            }

            // an already signed url is sent unchanged
            if (url.indexOf("Signature=") != -1) {
                return super.getResponseForRequest(url, body, requestHeaders);
            }

            MutableString fullUrl = new MutableString();
            // An empty customMethod means GET when there is no body.
            String requestVerb = (this.customMethod.length() > 0) ? this.customMethod.get() : "GET";
            prepareRequest(true);
            setHttpMethod(requestVerb);

            super.setContentType(contentType.get());
            splitUrl(url, path, query, fullUrl);
            tokenizer.reset(query.get(), "&");

            // For an absolute url, fullUrl equals the url, so this swap keeps it unchanged.
            if (!(this.enforceBucketNameRestrictions)) {
                url = fullUrl.get();
            }

            // Finds the Expires query parameter; once found, the remaining parameters are consumed
            // so the loop ends.
            while (tokenizer.hasMoreTokens()) {
                tok2.clear();
                tok2.reset(tokenizer.nextElement(), "=");
                if (compare(tok2.nextToken(), "Expires") == 0) {
                    expires.set(tok2.nextToken());
                    // skip the remaining parameters
                    while (tokenizer.hasMoreTokens()) {
                        tokenizer.nextToken();
                    }
                }
            }

            MutableString temp = new MutableString();
            int expiresValue = expires.toInt();
            // A missing or zero Expires becomes -1, which selects the header form of the
            // signature.
            if (expiresValue == 0) {
                expiresValue = -1;
            }

            headers.clear();
            buildSignedRequest(headers, requestVerb,
                    path.get(), expiresValue, "", "");

            // Expires came from the query, so the url already has a '?' and the auth parameters
            // join with '&'.
            temp.set(url);
            if (expiresValue > 0) {
                // the signature goes into the query; otherwise it is sent in the headers
                temp.append('&');
                temp.append(headers.get());
                headers.clear();
            }

            try {
                if (this.customMethod.length() == 0
                        || !sendCustom(this.customMethod, temp.get())) {
                    send(temp.get());
                }
            } catch (CryptoException2 ce) {
                MutableString err = new MutableString();
                readError(err);
                if (err.isEqual("")) {
                    throw ce;
                }
                throw new CryptoException2(601, err.get());
            }
        }
        return StringUtil.fromBytes(getResponseBytes());
    }

    /**
     * Readies the base client for a new request. When isSet() is true it only clears the upload
     * file and post data; otherwise it snapshots the header list, switches to transfer mode 4 for
     * input or resets the base request, and stores the snapshot with storeLog. Always returns 0.
     */
    protected int prepareRequest(boolean input) {
        if (isSet()) {
            super.setUploadFile("");
            super.setPostData((byte[]) null);
            return 0;
        }

        HeaderList headers = null;
        try {
            // A failed clone leaves headers null, and the snapshot is skipped.
            headers = (HeaderList) getHeaderList().clone();
        } catch (Exception e) {
        }

        if (input) {
            setTransferMode(4);
        } else {
            super.resetRequest();
        }

        if (headers != null) {
            storeLog(headers);
        }

        return 0;
    }

    /**
     * Deletes dest when it is non-empty, ignoring any failure; used for temporary files.
     */
    private void deleteFile(String dest) {
        if (dest != null && dest.length() != 0) {
            try {
                File file = new File(dest);
                file.delete();
            } catch (Exception e) {
            }
            return;
        }
    }

    /**
     * Handles get and set of this class's named properties: a get returns the value as text, a set
     * stores it and returns "". ContentRange, ETag, IsTruncated and ObjectSize are read-only here,
     * so a set on them falls through to the base class, as do unknown names.
     */
    @Override
    protected String getProperty(RequestParam param) throws CryptoException2 {
        if (param.is("MaxObjects")) {
            if (param.isGet()) {
                return maxObjects.get();
            }
            maxObjects.set(param.getString());
            return "";
        }
        if (param.is("DebugTrace")) {
            if (param.isGet()) {
                return debugTrace ? "True" : "False";
            }
            debugTrace = param.getBoolean();
            return "";
        }
        // IsPaged is another name for the same flag.
        if (param.is("IsTruncated") || param.is("IsPaged")) {
            if (param.isGet()) {
                return isTruncated + "";
            }
        } else if (param.is("LocationConstraint")) {
            if (param.isGet()) {
                return locationConstraint.get();
            }
            locationConstraint.set(param.getString());
            return "";
        } else if (param.is("EncryptionIV")) {
            if (param.isGet()) {
                return encryptionIv.get();
            }
            encryptionIv.set(param.getString());
            return "";
        } else if (param.is("EncryptionKey")) {
            if (param.isGet()) {
                return encryptionKey.get();
            }
            encryptionKey.set(param.getString());
            return "";
        } else if (param.is("IfMatch")) {
            if (param.isGet()) {
                return ifMatch.get();
            }
            ifMatch.set(param.getString());
            return "";
        } else if (param.is("ContentRange")) {
            if (param.isGet()) {
                return this.contentRange.get();
            }
        } else if (param.is("ETag")) {
            if (param.isGet()) {
                return this.etag.get();
            }
        } else if (param.is("UserToken")) {
            if (param.isGet()) {
                return userToken.get();
            }
            userToken.set(param.getString());
            return "";

        } else if (param.is("ProductToken")) {
            if (param.isGet()) {
                return productToken.get();
            }
            productToken.set(param.getString());
            return "";

        } else if (param.is("SigningTime")) {
            if (param.isGet()) {
                return signingTime + "";
            }
            signingTime = param.getLong();
            return "";
        } else if (param.is("Url")) {
            if (param.isGet()) {
                return endpoint.get();
            }
            endpoint.set(param.getString());
            return "";
        } else if (param.is("EnforceBucketNameRestrictions")) {
            if (param.isGet()) {
                return enforceBucketNameRestrictions ? "True" : "False";
            }
            enforceBucketNameRestrictions = param.getBoolean();
            return "";
        } else if (param.is("EventObjectSize")) {
            // Returns the size for gets and sets alike; it is non-empty only inside an onObject
            // callback from listObjects.
            return eventObjectSize.get();
        } else if (param.is("ObjectSize")) {
            // Index into objects; Vector.elementAt throws for an index outside it.
            if (param.isGet()) {
                ParamSet fm = (ParamSet) getObjects()
                        .elementAt(param.getIndex());
                return fm.getSize();
            }
        } else if (param.is("ResponseContentType")) {
            if (param.isGet()) {
                return responseContentType.get();
            }
            responseContentType.set(param.getString());
            return "";
        } else if (param.is("ResponseContentLanguage")) {
            if (param.isGet()) {
                return responseContentLanguage.get();
            }
            responseContentLanguage.set(param.getString());
            return "";
        } else if (param.is("ResponseExpires")) {
            if (param.isGet()) {
                return responseExpires.get();
            }
            responseExpires.set(param.getString());
            return "";
        } else if (param.is("ResponseCacheControl")) {
            if (param.isGet()) {
                return responseCacheControl.get();
            }
            responseCacheControl.set(param.getString());
            return "";
        } else if (param.is("ResponseContentDisposition")) {
            if (param.isGet()) {
                return responseContentDisposition.get();
            }
            responseContentDisposition.set(param.getString());
            return "";
        } else if (param.is("ResponseContentEncoding")) {
            if (param.isGet()) {
                return responseContentEncoding.get();
            }
            responseContentEncoding.set(param.getString());
            return "";
        } else if (param.is("UseServerSideEncryption")) {
            if (param.isGet()) {
                return "" + isUseServerSideEncryption();
            }
            setUseServerSideEncryption(param.getBoolean());
            return "";
        } else if (param.is("StorageClass")) {
            if (param.isGet()) {
                return "" + storageClass;
            }
            storageClass = param.getInt();
            return "";
        } else if (param.is("PartNumberMarker")) {
            if (param.isGet()) {
                return partNumberMarker.get() + "";
            }
            partNumberMarker.set(param.getString());
            return "";
        } else if (param.is("MaxParts")) {
            if (param.isGet()) {
                return maxParts.get() + "";
            }
            maxParts.set(param.getString());
            return "";
        } else if (param.is("CopyPartRange")) {
            if (param.isGet()) {
                return copyPartRange.get() + "";
            }
            copyPartRange.set(param.getString());
            return "";
        } else if (param.is("IncludeObjectMD5")) {
            if (param.isGet()) {
                return includeObjectMd5 + "";
            }
            includeObjectMd5 = param.getBoolean();
            return "";
        } else if (param.is("IncludePartMD5")) {
            if (param.isGet()) {
                return includePartMd5 + "";
            }
            includePartMd5 = param.getBoolean();
            return "";
        } else if (param.is("IncludeContentMD5")) {
            if (param.isGet()) {
                return includeContentMd5 + "";
            }
            includeContentMd5 = param.getBoolean();
            return "";
        } else if (param.is("StorePrefixList")) {
            if (param.isGet()) {
                return isStorePrefixList() + "";
            }
            setStorePrefixList(param.getBoolean());
            return "";
        } else if (param.is("PrefixCount")) {
            if (param.isGet()) {
                return prefixes.size() + "";
            }
            return "";
        } else if (param.is("Prefix")) {
            int ndx = param.getIndex();
            if (param.isGet()) {
                // Out-of-range indexes return "" instead of throwing.
                if (ndx < 0 || ndx >= prefixes.size()) {
                    return "";
                }
                return prefixes.get(ndx);
            }
            return "";
        } else if (param.is("PrefixOtherData")) {
            int ndx = param.getIndex();
            if (param.isGet()) {
                if (ndx < 0 || ndx >= prefixOtherData.size()) {
                    return "";
                }
                return prefixOtherData.get(ndx);
            }
            return "";
        } else if (param.is("GSAuthorization")) {
            if (param.isGet()) {
                return getGsAuthorization();
            }
            // The GS values are stored from getRawString.
            setGsAuthorization(param.getRawString());
            return "";
        } else if (param.is("GSProjectId")) {
            if (param.isGet()) {
                return getGsProjectId();
            }
            setGsProjectId(param.getRawString());
            return "";
        } else if (param.is("TempPath")) {
            if (param.isGet()) {
                return tempPath.get();
            }
            tempPath.set(param.getRawString());
            return "";
        }
        return super.getProperty(param);

    }

    // Decodes the response body, skipping a UTF-8 byte order mark.
    public String getResponseText() {
        // Without a charset name the bytes go through StringUtil.fromBytes, and the BOM check
        // applies only when a charset is set.
        byte[] src = getResponseBytes();
        if (textDecoder.getCharsetName() == null
                || textDecoder.getCharsetName().length() == 0) {
            return StringUtil.fromBytes(src);
        }
        if (ByteUtil.startsWith(src, UTF8_BOM)) {
            return textDecoder.decodeRange(src, UTF8_BOM.length,
                    src.length - UTF8_BOM.length);
        } else {
            return textDecoder.decode(src);
        }
    }

    /**
     * Reserves a unique name in tempPath: the file tempFiles.create makes is deleted right away
     * and only its absolute path is kept, so the encryptor or the download can create it afresh.
     */
    public void getTempFilePath(MutableString dest) {
        File file;
        file = tempFiles.create(tempPath.get());
        String ret = file.getAbsolutePath();
        file.delete();
        dest.set(ret);
    }

    /**
     * The notify methods forward to the listener only when there is one.
     */
    private void notifyObject(String key, String lastModified,
            long size, String etag, String ownerId, String ownerDisplayName,
            String uploadId, String otherData) {
        if (listener != null) {
            listener.onObject(key, lastModified, size, etag, ownerId,
                    ownerDisplayName, uploadId, otherData);
        }
    }

    private void notifyPrefix(String prefix, String other) {
        if (listener != null) {
            listener.onPrefix(prefix, other);
        }
    }

    /**
     * The other argument is not forwarded; the listener always gets "".
     */
    private void notifyBucket(String bucketName, String creationDate,
            String ownerId, String ownerDisplayName, String other) {
        if (listener != null) {
            listener.onBucket(bucketName, creationDate, ownerId, ownerDisplayName, "");
        }
    }

    private void notifyResponse(int partNumber, String key,
            String lastModified, int size, String etag, String ownerId,
            String ownerDisplayName) {
        if (listener != null) {
            listener.onPart(partNumber, key, lastModified, size, etag,
                    ownerId, ownerDisplayName);
        }
    }

    /**
     * Each event override runs the base handling first and then forwards the same arguments to the
     * listener, if any.
     */
    @Override
    public void onResponseCode(int code, String response) {
        super.onResponseCode(code, response);
        if (listener != null) {
            listener.onResponseCode(code, response);
        }
    }

    @Override
    public void onResponseMessage(int code, String response) {
        super.onResponseMessage(code, response);
        if (listener != null) {
            listener.onResponseMessage(code, response);
        }
    }

    @Override
    public void onHeader(String key, String value) {
        super.onHeader(key, value);
        if (listener != null) {
            listener.onHeader(key, value);
        }
    }

    @Override
    public void onProgress(int transferred) {
        super.onProgress(transferred);
        if (listener != null) {
            listener.onProgress(transferred);
        }
    }

    @Override
    public void onProgressBytes(int transferred) {
        super.onProgressBytes(transferred);
        if (listener != null) {
            listener.onProgressBytes(transferred);
        }
    }

    @Override
    public void onData(int dataCode, long requestId, int size, byte[] data) {
        super.onData(dataCode, requestId, size, data);
        if (listener != null) {
            listener.onData(dataCode, requestId, size, data);
        }
    }

    @Override
    public void onRequestLine(String method, int code, String protocol) {
        super.onRequestLine(method, code, protocol);
        if (listener != null) {
            listener.onRequestLine(method, code, protocol);
        }
    }

    @Override
    public void onTextChunk(String chunk) {
        super.onTextChunk(chunk);
        if (listener != null) {
            listener.onTextChunk(chunk);
        }
    }

    @Override
    public void onMetadata(byte[] rowid, String msgId, String schema,
            String charset, boolean[] flags) {
        super.onMetadata(rowid, msgId, schema, charset, flags);
        if (listener != null) {
            listener.onMetadata(rowid, msgId, schema, charset, flags);
        }
    }
}
