package MisaZo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens, copies and deletes the files of one kind of path (local, http).
 */
public interface FileProvider {
	InputStream openInput(String pathspec, String resumefrom, boolean passive) throws IOException, ConnectorException2;

	/** mode: 'w' writes the file anew, '+' appends. */
	OutputStream openOutput(String pathspec, String mode, boolean passive) throws IOException, ConnectorException2;

	void copy(String from, String to) throws IOException, ConnectorException2;

	void touch(String pathspec) throws IOException, ConnectorException2;

	void delete(String pathspec) throws IOException, ConnectorException2;

	String getMimeType(String pathspec) throws IOException, ConnectorException2;

	long getLength(String pathspec) throws IOException, ConnectorException2;
}
