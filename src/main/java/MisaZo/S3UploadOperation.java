/*
 * Uploads a local file as an object into an S3 bucket. describe() returns the rsb:info descriptor
 * of accepted inputs and outputs, and execute() hands the ConfigStore to uploadFile().
 * uploadFile() configures a RequestBuilder, builds the object key from the folder and file name,
 * and then picks a path. Files up to 100 MiB go up in one createObject call. Larger files go up as
 * a multipart upload through the inner ChunkedUploadStream. The multipart loop and the stream
 * share its finished flag: the stream's close() ends one part window and opens the next instead of
 * closing the file until nothing remains. On success it logs, stores the log and sets the bucket
 * and object outputs; any exception is rethrown wrapped in OperationException.
 */
package MisaZo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class S3UploadOperation extends AbstractEventLogger implements Connector
{

	/**
	 * Returns one rsb:info markup string with each accepted input (description, defaults, allowed
	 * values) and the two outputs, bucket and object; it validates nothing itself.
	 */
	public String describe()
	{
		StringBuilder msg = new StringBuilder();
		msg.append("<rsb:info desc='Creates an object in the specified S3 bucket with the content of the specified file.'>"
						+ DescriptorConstants.INFO_HEADER);
		msg.append("<input name=accesskey           desc='The Amazon Web Services access key.' source='aws_accesskey'/>");
		msg.append("<input name=secretkey           desc='The Amazon Web Services secret key.' source='aws_secretkey' style='password'/>");  
		msg.append("<input name=authtoken           desc='The access token id for Google web application.'/>");
		msg.append("<input  name=bucket      desc='The name of the bucket.' required=true source='s3_defaultbucket'/>");
		msg.append("<input  name=projectid      desc='The project id for Google web application.' />");
		msg.append("<input name=object      desc='The name of the object to create. The filename is used if none is provided.' />");
		msg.append("<input name=folder      desc='The remote folder to upload the file.'/>");
		msg.append("<input name=access      desc='The access policy for this object. values ('PRIVATE,ANONREAD,ANONREADWRITE,AUTHREAD').' default='PRIVATE'. />");
		msg.append("<input name=contenttype desc='The content type for this object. Use with caution as the default usually works fine.' />");
		msg.append("<input name=localfile   desc='The path, or URI, to the file that data is being obtained from.' required=true />");
		msg.append("<input name=encryptionpassword  desc='The password to use when encrypting the object.' />");
		msg.append("<input name='usevirtualhosting' desc='If set to true, the style of request URL like: http://yourbucket.s3.amazonaws.com/yourobject. If false (default), the path-style request like: http://s3.amazonaws.com/yourbucket/yourobject . This must be set to true when locationconstraint is true, values (true,false).' default='false'/>");
		msg.append("<input name='usessl' desc='Use this property to determine whether the bean uses SSL to connect with Amazon S3 servers. values (true,false).' default='false'/>");
		msg.append("<input name='sslservercert' desc='This field only needs to be set if the S3 server certificate is not already trusted in your system store. Use \"*\" to accept any certificate presented by the server. '/>");
		msg.append("<input  name=timeout     desc='The timeout, in seconds, before the connector will stop execution. The default (0) will wait indefinitely.'  source='s3_timeout' default='0' />");
		msg.append("<input name=localhost   desc='Local interface to bind to for outgoing connections.'/>");
		msg.append("<input name=url desc='If set, the default URL will be overridden by this value.'/>");
		msg.append("<input name=region desc='The region setting of Amazon S3.' values='NORTHERNVIRGINIA,OREGON,NORTHERNCALIFORNIA,IRELAND,SINGAPORE,SYDNEY,TOKYO,SAOPAULO' default='NORTHERNVIRGINIA'/>");
		msg.append("<input name='proxy_server'      desc='IP Address or host name of the proxy server used for the request.' source='proxy_server' /><input name='proxy_auto'        desc='Whether or not Proxy should be detected from Windows system settings. This takes precedence over other proxy settings and is not available in Java.' source='proxy_auto' value='TRUE,FALSE' default='FALSE' /><input name='proxy_port'        desc='Port number of the proxy server.' source='proxy_port' /><input name='proxy_user'        desc='User ID used to authenticate with the proxy server.' source='proxy_user' /><input name='proxy_password'    desc='Password used to authenticate with the proxy server.' source='proxy_password' /><input name='proxy_authscheme'  desc='The proxy server&apos;s authentication scheme.'  values='BASIC, DIGEST, PROPRIETARY, NONE, NTLM' def='BASIC' /><input name='proxy_authtoken'   desc='The proxy authentication token.' /><input name='proxy_ssltype'     desc='The proxy server&apos;s SSL type.'  values='AUTO, ALWAYS, NEVER, TUNNEL' def='AUTO'/>");
		msg.append("<input name=internalconfig#     desc='Sets a configuration setting on component.'/>");
		msg.append("<input name=proxy_auth  desc='Authorization header sent to the proxy server.' />");
		msg.append("<input name='firewall_server'   desc='IP Address or host name of the firewall.' source='firewall_host' /><input name='firewall_port'     desc='Port number of the firewall.' source='firewall_port' /><input name='firewall_user'     desc='User ID used to authenticate with the firewall.' source='firewall_user' /><input name='firewall_password' desc='Password used to authenticate with the firewall.' source='firewall_password' /><input name='firewall_type'     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>");
		msg.append("<output name=bucket      desc='The name of the bucket.'/>");
		msg.append("<output name=object      desc='The name of the object.'/>");
		msg.append("</rsb:info>");
		return msg.toString();
	}

	/**
	 * All work is done by uploadFile with the same ConfigStore.
	 */
	public void execute(ConfigStore config) throws ConnectorException2
	{
		uploadFile(config);
	}

	/**
	 * Reads folder, object, bucket and encryptionpassword before any client setup, so the
	 * key-building steps below work on these local copies.
	 */
	public void uploadFile(ConfigStore config) throws ConnectorException2
	{
	  String folder = config.get("folder");
		String object = config.get("object");
		String bucket = config.get("bucket");
		String opw = config.get("encryptionpassword");

		RequestBuilder clientModule = new RequestBuilder(this);
		// Platform settings are applied to the config before the RequestBuilder is switched to the
		// platform HTTP client.
		if(ConnectorUtils.usePlatformClient())
		{
			ConnectorUtils.applyPlatformSettings(config, (String[]) null);
			clientModule.config("UsePlatformHTTPClient=true");
		}

		// Empty or missing password leaves encryption untouched; only a non-empty value is passed
		// to the client.
		if (!ConnectorUtils.isEmpty(opw))
			clientModule.setEncryptionPassword(opw);
		// A non-empty authtoken is sent as a Bearer value through the GSAuthorization config
		// setting.
		if(!ConnectorUtils.isEmpty(config.get("authtoken"))){
			clientModule.config("GSAuthorization=Bearer " + config.get("authtoken"));
		}	
		InputStream fileStream = null;
		try
		{
			// apply s3 connection settings
			S3ConnectorConfig.applyConnectionSettings(config, clientModule);

			String inputFile = config.get("localfile");

			clientModule.setBucket(bucket);
			// Null and empty both mean "no object name", so the key falls back to the name derived
			// from localfile by getFileName.
			if(object == null || object.equals("")){
			  object = ConnectorUtils.getFileName(config, inputFile);
			}
			// Normalises the folder into a key prefix: backslashes become slashes, one leading
			// slash is dropped and a trailing slash is ensured. For example "\reports\daily" with
			// file data.csv becomes "/reports/daily", then "reports/daily", then "reports/daily/",
			// giving key "reports/daily/data.csv".
			if(!ConnectorUtils.isEmpty(folder)){
			  folder = ConnectorUtils.replace(folder, "\\", "/");
			  if(folder.startsWith("/")){
		      folder = folder.substring(1, folder.length());
			  }
			  if(!folder.endsWith("/")){
			    folder += "/";
			  }
		  		  
			  object = folder + object;
			}
			
			// apply s3 object settings
			S3ConnectorConfig.applyObjectSettings(config, clientModule);

			String reliabilityMap = config.get("extensionmap");
			// Content type is chosen from the final key's name, with the optional extensionmap
			// setting passed along.
			clientModule.setContentType(S3ConnectorConfig.getContentType(object, reliabilityMap));

			log.append("Client: Start to upload " + inputFile + " ..." + "\r\n");
			// If size is larger than 100M, multipart upload will be used instead.
			if (ConnectorUtils.getFileSize(inputFile)
					> 100 * 1024 * 1024) {
				// 100 * 1024 * 1024 is 104857600 bytes; only files strictly larger than this take
				// the multipart path.
				fileStream = new ChunkedUploadStream(inputFile);
				clientModule.setUploadStream(fileStream);

				// The returned uploadId ties every later part, list, complete and abort call to
				// this one upload.
				String uploadId = clientModule.startMultipartUpload(object);
				try {
					int partNumber = 1;
					// Loop ends only through the stream's finished flag, which read() sets at end
					// of file and close() sets once consumed bytes reach the file length; part
					// numbers start at 1 and rise by one each pass.
					while (!((ChunkedUploadStream) fileStream).isFinished()) {
						clientModule.uploadPart(object, partNumber++, uploadId);
					}
					clientModule.listParts(object, uploadId);
					clientModule.completeMultipartUpload(object, uploadId);
				} catch (Exception e) {
					// On any failure the server-side upload is aborted and the stream is marked
					// finished, so a later close() really closes the file; the exception is
					// rethrown to the outer catch.
					clientModule.abortMultipartUpload(object, uploadId);
					((ChunkedUploadStream) fileStream).setFinished(true);
					throw e;
				}
			}
			else
			{
				// Small files are opened through ConnectorUtils with the config and sent in a
				// single createObject request.
				fileStream = ConnectorUtils.openInputStream(config, inputFile);
				clientModule.setUploadStream(fileStream);
				clientModule.createObject(object);
			}
			log.append("Client: File " + inputFile + " uploaded successfully."  + "\r\n");
			storeLog(config);
			// The object output is the final key, including any folder prefix, not the name given
			// in the object input.
			config.setOutput("object", object); // set output properties
			config.setOutput("bucket", bucket);
			config.addMessage("Object " + object + " was created in the bucket: "+ bucket,
					(String) null);
		} catch (Exception e) {
			// Every exception, including ConnectorException2 from the calls above, leaves this
			// method wrapped in OperationException.
			throw new OperationException(e);
		} finally {
			// Clears the client's connected flag whether the upload succeeded or failed.
			if (clientModule != null && clientModule.isConnected()) {
				clientModule.setConnected(false);
			}
			try {
				// Close errors are swallowed so they never replace the upload's result or its
				// exception.
				fileStream.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * FileInputStream that presents one file as consecutive part windows: available() reports the
	 * bytes left in the current part, and close() moves on to the next part. The file is only
	 * really closed once finished is set.
	 */
	class ChunkedUploadStream extends FileInputStream {
		/**
		 * Starting part size, 100 MiB, the same figure that selects the multipart path.
		 */
		private static final long MULTIPART_THRESHOLD = 100 * 1024 * 1024;
		/**
		 * Upper bound on the number of parts; the constructor grows the part size until the file
		 * fits within it.
		 */
		private static final long MAX_PARTS = 10000;
		private static final int END_OF_STREAM = -1;

		/**
		 * Total bytes counted in parts already ended by close().
		 */
		private long consumed = 0;
		/**
		 * Bytes read in the current part; reset by close() while the file position carries on.
		 */
		private long partRead = 0;
		private long partSize = 0;
		private long fileLength = 0;
		/**
		 * Size of the current part window, used by available().
		 */
		private long chunkLimit = 0;
		private boolean finished = false;

		public ChunkedUploadStream(String filePath)
				throws FileNotFoundException {
			super(filePath);
			partSize = MULTIPART_THRESHOLD;
			fileLength = ConnectorUtils.getFileSize(filePath);
			// Doubles the part size until MAX_PARTS parts cover the file. For example, a
			// 1.5e12-byte file exceeds 104857600 * 10000 = 1048576000000, so partSize doubles once
			// to 209715200, giving a cover of 2097152000000 bytes.
			while (partSize * MAX_PARTS < fileLength) {
				partSize *= 2;
			}
			// First window is the whole file when the file is smaller than one part.
			chunkLimit = partSize < fileLength ? partSize : fileLength;
		}

		@Override
		public int read() throws IOException {
			// Once finished, reads report end of stream without touching the file.
			if (finished) {
				return END_OF_STREAM;
			}
			// Bytes actually read are added to partRead, which drives available().
			int result = super.read();
			if (result == END_OF_STREAM) {
				finished = true;
			} else {
				partRead++;
			}
			return result;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			if (finished) {
				return END_OF_STREAM;
			}
			int result = super.read(b, off, len);
			if (result == END_OF_STREAM) {
				finished = true;
			} else {
				partRead += result;
			}
			return result;
		}

		@Override
		public void close() throws IOException {
			// Ends the current part and sizes the next as min(partSize, bytes left). For example,
			// with a 250 MiB file and 100 MiB parts, the limits after each close are 100, then 50,
			// then 0; the zero sets finished.
			consumed += partRead;
			chunkLimit = partSize < (fileLength - consumed) ? partSize
					: fileLength - consumed;
			if (chunkLimit <= 0) {
				finished = true;
			}

			// The file is only really closed when finished; otherwise the part counter resets and
			// reading continues from the current file position.
			if (finished) {
				super.close();
			} else {
				partRead = 0;
			}
		}

		@Override
		public int available() throws IOException {
			// Remaining bytes in the current part window, narrowed to int.
			return (int) (chunkLimit - partRead);
		}

		public boolean isFinished() {
			return finished;
		}

		/**
		 * Lets the upload's failure path stop the stream so its next close() releases the file.
		 */
		public void setFinished(boolean finished) {
			this.finished = finished;
		}
	}
}
