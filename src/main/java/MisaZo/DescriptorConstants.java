package MisaZo;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Descriptor fragments the operations share, and the recording of their
 * HTTP exchanges.
 */
public class DescriptorConstants {

	public static final String COMMON_INPUTS =
		"<input name='recordtofile' desc='A file to which each HTTP request and reply is appended.' />";

	/** COMMON_INPUTS under the names the S3 operations use. */
	public static final String INFO_HEADER = COMMON_INPUTS, DESCRIPTOR_HEADER = COMMON_INPUTS, commonInfo = COMMON_INPUTS;

	private static final Logger LOG = Logger.getLogger("MisaZo");

	/**
	 * Logs (level FINE) the last request and reply of the client, which the
	 * operation ran with TransferredRequest on.
	 */
	public static void updateResults(ConfigStore config, SimpleDbRequest client) {
		if (LOG.isLoggable(Level.FINE) && client.isTransferredRequest())
			LOG.fine(client.config("FullRequest") + "\r\n" + client.config("FullResponse"));
	}
}
