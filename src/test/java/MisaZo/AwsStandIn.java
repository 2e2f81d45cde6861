package MisaZo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/**
 * Runs the stand-in for the AWS query services (stubs/AwsQueryServer.java) on a
 * free 127.0.0.1 port, and makes the SimpleDB operations' inputs for it.
 */
public class AwsStandIn {
	public static final String ACCESS_KEY = "AKIDSTANDIN";
	public static final String SECRET_KEY = "stand-in/secret+key";

	private final Process process;
	public final String url;

	public AwsStandIn() throws Exception {
		this(100);
	}

	/** pageSize: the longest page of an SNS list. */
	public AwsStandIn(int pageSize) throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		process = new ProcessBuilder(java, "stubs/AwsQueryServer.java", "" + port, ACCESS_KEY, SECRET_KEY, "" + pageSize)
				.redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line = out.readLine();
		if (line == null || !line.startsWith("listening"))
			throw new IllegalStateException("the stand-in did not start: " + line);
		url = "http://127.0.0.1:" + port + "/";
	}

	public void stop() {
		process.destroy();
	}

	/** The body of a GET of path on the stand-in. */
	public byte[] get(String path) throws java.io.IOException {
		java.io.InputStream in = new java.net.URL(url + path).openStream();
		java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			data.write(buffer, 0, n);
		in.close();
		return data.toByteArray();
	}

	/** Inputs with the keys and the stand-in's Url, then the given name/value pairs. */
	ConfigStore inputs(String... namesAndValues) {
		ConfigStore store = new ConfigStore();
		store.getInputs().set("accesskey", ACCESS_KEY);
		store.getInputs().set("secretkey", SECRET_KEY);
		store.getInputs().set("internalconfig#", "Url=" + url);
		for (int i = 0; i < namesAndValues.length; i += 2)
			store.getInputs().set(namesAndValues[i], namesAndValues[i + 1]);
		return store;
	}

	/** Runs op with the given inputs and gives the config it ran with. */
	public ConfigStore run(Connector op, String... namesAndValues) throws ConnectorException2 {
		ConfigStore store = inputs(namesAndValues);
		op.execute(store);
		return store;
	}
}
