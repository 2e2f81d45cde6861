package MisaZo;

import java.io.InputStream;

/**
 * S3Client under the name the S3 operations use, with the names they call.
 */
public class RequestBuilder extends S3Client {
	public RequestBuilder(Object listener) {
		super(listener, null);
	}

	public int setBucket(String name) {
		return setBucketName(name);
	}

	public int createObject(String key) {
		return putObject(key);
	}

	public String startMultipartUpload(String key) {
		return initiateMultipartUpload(key);
	}

	public void setUploadStream(InputStream stream) {
		setInputStream(stream);
	}

	public int setUseSsl(boolean value) {
		return setUseHttps(value);
	}

	/** The field S3Client names pathStyle means virtual-host style. */
	public int setUseVirtualHosting(boolean value) {
		return setPathStyle(value);
	}

	public int setAccessPolicy(int value) {
		return setCannedAcl(value);
	}

	/** Lists the bucket's objects. */
	public int execute() {
		return listObjects();
	}

	public String setConfig(String line) {
		return config(line);
	}

	public String addOption(String line) {
		return config(line);
	}

	public int setAccessKey(String key) {
		return setAccessKeyId(key);
	}

	public int setSecretKey(String key) {
		return setSecretAccessKey(key);
	}

	public void initFirewall() {
		enableFirewall();
	}

	public void initProxy() {
		enableProxy();
	}

	public void setFirewallHost(String host) {
		setFirewallServer(host);
	}

	/** The byte range of the object to get ("first-last"). */
	public void setRange(String range) {
		setTarget(range);
	}

	public boolean isOpen() {
		return isConnected();
	}

	public void close(boolean force) {
		setConnected(false);
	}
}
