package MisaZo;

import java.io.IOException;

/**
 * A file provider that also keeps properties, ACLs and listings (the router
 * hands these to its providers).
 */
public interface FileService extends FileProvider {
	void setProperty(String pathspec, String name, String value) throws IOException, ConnectorException2;

	String getProperty(String pathspec, String name) throws IOException, ConnectorException2;

	void move(String from, String to, String temporaryPath) throws IOException, ConnectorException2;

	void rename(String pathspec, String newname) throws IOException, ConnectorException2;

	void setAcl(String pathspec, String acl) throws IOException, ConnectorException2;

	FileEntry[] listEntries(String pathspec, String filter, String sortby) throws IOException, ConnectorException2;

	boolean hasSameContent(String pathspec1, String pathspec2) throws IOException, ConnectorException2;

	String getChecksum(String pathspec) throws IOException, ConnectorException2;
}
