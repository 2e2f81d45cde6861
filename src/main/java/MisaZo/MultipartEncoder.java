package MisaZo;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Vector;

/**
 * Encodes MIME parts (MimePart entries) as a multipart/form-data body into a
 * file: setMode(5) clears the parts, setMode(3) writes them with a new
 * boundary. Part headers longer than 76 characters are folded unless the
 * DontFoldHeaders setting is on.
 */
public class MultipartEncoder {
	private Vector parts = new Vector();
	private String outputFile = "";
	private String boundary = "";
	private boolean withHeaders = true;
	private long limit = -1;
	private boolean dontFoldHeaders;
	private volatile boolean interrupted;

	public MultipartEncoder(Object owner, Object listener) {
	}

	/** Whether the body starts with its own MIME-Version and Content-Type headers (off for an HTTP body). */
	public void setEnabled(boolean withHeaders) {
		this.withHeaders = withHeaders;
	}

	/** The longest body written, in bytes; -1 for no limit. */
	public void setLimit(long limit) {
		this.limit = limit;
	}

	/** Stops an encoding under way. */
	public void interrupt() {
		interrupted = true;
	}

	/** Reads (a name alone) or sets DontFoldHeaders. */
	public String getConfig(ConfigLine line) {
		if (line.nameEquals("DontFoldHeaders")) {
			if (line.isValueless())
				return dontFoldHeaders ? "True" : "False";
			dontFoldHeaders = line.getBoolean();
		}
		return "";
	}

	public Vector getParts() {
		return parts;
	}

	public void setOutputFile(String file) {
		outputFile = file;
	}

	public String getBoundary() {
		return boundary;
	}

	/** 5 clears the parts, 3 encodes them into the output file. */
	public void setMode(int mode) {
		if (mode == 5)
			parts.clear();
		else if (mode == 3)
			encode();
	}

	private void encode() {
		byte[] random = new byte[12];
		new SecureRandom().nextBytes(random);
		boundary = "----=_Part_" + StringUtil.toText(ByteEncoding.toHex(random, false));
		interrupted = false;
		try {
			OutputStream out = new FileOutputStream(outputFile);
			try {
				long written = 0;
				if (withHeaders)
					written += write(out, "MIME-Version: 1.0\r\n" + fold("Content-Type: multipart/form-data; boundary=\"" + boundary + "\"") + "\r\n\r\n");
				for (int i = 0; i < parts.size(); i++) {
					if (interrupted)
						throw new CryptoException2(301, "Interrupted.");
					MimePart part = (MimePart) parts.get(i);
					StringBuilder headers = new StringBuilder("--" + boundary + "\r\n");
					String disposition = "Content-Disposition: form-data; name=\"" + part.getName() + "\"";
					if (part.fileName() != null)
						disposition += "; filename=\"" + part.fileName() + "\"";
					headers.append(fold(disposition)).append("\r\n");
					if (part.getPartContentType().length() > 0)
						headers.append(fold("Content-Type: " + part.getPartContentType())).append("\r\n");
					if (part.getEncodingName().length() > 0)
						headers.append("Content-Transfer-Encoding: ").append(part.getEncodingName()).append("\r\n");
					written += write(out, headers.append("\r\n").toString());
					ByteArrayOutputStream data = new ByteArrayOutputStream();
					part.writeData(data);
					byte[] encoded = transferEncode(data.toByteArray(), part.getEncodingName());
					out.write(encoded);
					written += encoded.length + write(out, "\r\n");
					if (limit >= 0 && written > limit)
						throw new CryptoException2(302, "The multipart body is longer than " + limit + " bytes.");
				}
				write(out, "--" + boundary + "--\r\n");
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new CryptoException2(303, "Could not write the multipart body: " + e.getMessage());
		}
	}

	private static int write(OutputStream out, String text) throws IOException {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		out.write(data);
		return data.length;
	}

	// a header line folded before "; " parameters once it is longer than 76 characters
	private String fold(String header) {
		if (dontFoldHeaders || header.length() <= 76)
			return header;
		StringBuilder sb = new StringBuilder();
		int lineStart = 0;
		for (String piece : header.split("(?<=;) ")) {
			if (sb.length() > lineStart && sb.length() - lineStart + piece.length() + 1 > 76) {
				sb.append("\r\n");
				lineStart = sb.length();
			}
			sb.append(sb.length() > lineStart ? " " : sb.length() > 0 ? "\t" : "").append(piece);
		}
		return sb.toString();
	}

	/** The data in the transfer encoding: base64 (lines of 76 characters, CRLF between them), quoted-printable, else as it is. */
	static byte[] transferEncode(byte[] data, String encoding) {
		if (encoding.equalsIgnoreCase("base64")) {
			String b64 = StringUtil.toText(ByteEncoding.toBase64(data));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < b64.length(); i += 76)
				sb.append(i > 0 ? "\r\n" : "").append(b64, i, Math.min(b64.length(), i + 76));
			return StringUtil.toBytes(sb.toString());
		}
		if (encoding.equalsIgnoreCase("quoted-printable")) {
			StringBuilder sb = new StringBuilder();
			int column = 0;
			for (int i = 0; i < data.length; i++) {
				int c = data[i] & 0xFF;
				boolean lineBreak = c == '\r' && i + 1 < data.length && data[i + 1] == '\n';
				String piece = lineBreak ? "\r\n" : c >= 33 && c <= 126 && c != '=' || c == ' ' && i + 1 < data.length && data[i + 1] != '\r'
						? String.valueOf((char) c) : String.format("=%02X", c);
				if (!lineBreak && column + piece.length() > 75) {
					sb.append("=\r\n");
					column = 0;
				}
				sb.append(piece);
				column = lineBreak ? 0 : column + piece.length();
				if (lineBreak)
					i++;
			}
			return StringUtil.toBytes(sb.toString());
		}
		return data;
	}
}
