package MisaZo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The files of this machine, by path or file: URI.
 */
public class LocalFileProvider implements FileProvider {
	private RequestContext context;

	public LocalFileProvider(RequestContext context) {
		this.context = context;
	}

	private static File file(String pathspec) {
		return pathspec.startsWith("file:") ? new File(URI.create(pathspec)) : new File(pathspec);
	}

	public InputStream openInput(String pathspec, String resumefrom, boolean passive) throws IOException {
		InputStream in = new FileInputStream(file(pathspec));
		in.skip(NumberParser.parseLong(resumefrom));
		return in;
	}

	public OutputStream openOutput(String pathspec, String mode, boolean passive) throws IOException {
		return new FileOutputStream(file(pathspec), mode.indexOf(FileServiceRouter.MODE_APPEND) >= 0);
	}

	public void copy(String from, String to) throws IOException {
		Files.copy(file(from).toPath(), file(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public void touch(String pathspec) throws IOException {
		File f = file(pathspec);
		if (!f.createNewFile())
			f.setLastModified(System.currentTimeMillis());
	}

	public void delete(String pathspec) throws IOException {
		Files.delete(file(pathspec).toPath());
	}

	public String getMimeType(String pathspec) {
		String type = URLConnection.guessContentTypeFromName(file(pathspec).getName());
		return type == null ? "application/octet-stream" : type;
	}

	public long getLength(String pathspec) {
		return file(pathspec).length();
	}
}
