package MisaZo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs s3rver (npm, installed by .ci/run into .ci/s3rver) on a free
 * 127.0.0.1 port over a data directory. It checks SigV2 with the key pair S3RVER/S3RVER unless started
 * with --allow-mismatched-signatures.
 */
public class S3rverPeer {
	public static final String KEY = "S3RVER";

	private final Process process;
	public final String url;

	public S3rverPeer(File dataDir, String... options) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList("node", ".ci/s3rver/node_modules/s3rver/bin/s3rver.js",
				"-d", dataDir.getPath(), "-a", "127.0.0.1", "-p", "0", "--silent"));
		command.addAll(Arrays.asList(options));
		process = new ProcessBuilder(command).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line;
		while ((line = out.readLine()) != null && !line.startsWith("S3rver listening on "))
			;
		if (line == null)
			throw new IllegalStateException("s3rver did not start (is .ci/s3rver installed?)");
		url = "http://" + line.substring("S3rver listening on ".length()).trim();
	}

	public static File dataDir() throws Exception {
		return Files.createTempDirectory("s3rver").toFile();
	}

	public void stop() {
		process.destroy();
	}
}
