package MisaZo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

/**
 * Centralizes file service operations like open, copy, move and so on, 
 * delegating them to a provider chosen by the URI scheme of the path.
 */

public class FileServiceRouter implements FileService
{
  private RequestContext context;
  
  private static final String SCHEME_SP = "SP";

  public final static char MODE_READ = 'r';

  public final static char MODE_WRITE = 'w';

  public final static char MODE_APPEND = '+';

  public final static char MODE_FLAG_FILE = 'f';
  
  public FileServiceRouter(RequestContext context)
  {
    this.context = context;
  }
  /**
   * Opens the resource at the path for reading.
   * @param pathspec The path of the resource.
   * @param resumefrom The position to resume from.
   * @param passive Whether passive mode is used.
   * @return the input stream of the resource.
   * @throws IOException
   */
  public InputStream openInput(String pathspec, String resumefrom, boolean passive)
      throws IOException, ConnectorException2
  {
    return this.resolveProvider(pathspec).openInput(pathspec,
        resumefrom, passive);
  }

  /**
   * Opens the resource at the path for writing.
   * @param pathspec The path of the resource.
   * @param mode The open mode.
   * @param passive Whether passive mode is used.
   * @return the output stream of the resource.
   * @throws IOException
   */
  public OutputStream openOutput(String pathspec, String mode, boolean passive)
      throws IOException, ConnectorException2
  {
    return this.resolveProvider(pathspec).openOutput(pathspec,
        mode, passive);
  }

  /**
   * Copies an existing file to another file path specified.
   * @param from The path of the file.
   * @param to The target path of copied file.
   */
  public void copy(String from, String to) throws IOException,
      ConnectorException2
  {
    resolveProvider(from).copy(from, to);
  }

  /**
   * Sets a property to be associated with resource of the path specified. 
   * @param pathspec The path of the resource associated with.
   * @param name The name of the property.
   * @param value The value to be associated.
   * @throws IOException
   */
  public void setProperty(String pathspec, String name, String value)
      throws IOException, ConnectorException2
  {
    ((FileService) resolveProvider(pathspec)).setProperty(
        pathspec, name, value);
  }

  /**
   * Touches the file at the path specified.
   * @param pathspec The path of the file to be touched.
   * @throws IOException
   */
  public void touch(String pathspec) throws IOException, ConnectorException2
  {
    resolveProvider(pathspec).touch(pathspec);
  }

  /**
   * Move a file to another file path specified.
   * @param from The path of the file.
   * @param to The target path of the moved file.
   * @param temporaryPath The temporary path used while moving.
   */
  public void move(String from, String to, String temporaryPath)
      throws IOException, ConnectorException2
  {
    FileService fromprovider = (FileService) this
        .resolveProvider(from);
    FileService toprovider = (FileService) this
        .resolveProvider(to);

    fromprovider.move(from, to, temporaryPath);
  }

  /**
   * Renames an existing file to a new name specified.
   * @param pathspec The path of the file.
   * @param newname The file name to be changed to.
   */
  public void rename(String pathspec, String newname)
      throws IOException, ConnectorException2
  {
    ((FileService) this.resolveProvider(pathspec)).rename(
        pathspec, newname);
  }

  /**
   * Deletes a file.
   * @param pathspec The path of the file.
   */
  public void delete(String pathspec) throws IOException, ConnectorException2
  {
    resolveProvider(pathspec).delete(pathspec);
  }

  /**
   * Sets the access control list of the resource at the path.
   */
  public void setAcl(String pathspec, String acl)
      throws IOException, ConnectorException2 {
    ((FileService) this.resolveProvider(pathspec)).setAcl(pathspec, acl);
  }
  
  public String getMimeType(String pathspec)
      throws IOException, ConnectorException2
  {
    return resolveProvider(pathspec).getMimeType(pathspec);
  }

  public long getLength(String pathspec) throws IOException, ConnectorException2
  {
    return resolveProvider(pathspec).getLength(pathspec);
  }

  /**
   * Creates a provider to handle the specified path. Paths with an http or
   * https scheme go to the HTTP provider, paths with a file scheme to the
   * local file provider, other schemes are refused and plain paths (a Windows
   * drive letter, such as C:, is no scheme) are local files.
   *  
   * @param pathspec The file path specification.
   * @return The handler shall handle request of the path.
   */
  private FileProvider resolveProvider(String pathspec)
      throws ConnectorException2
  {
    FileProvider provider = null;

    // Schemes are compared in lower case.
    pathspec = pathspec.replace('\\', '/');

    URI uri;
    try
    {
      uri = URI.create(pathspec);
    }
    catch (Exception ex)
    {
      // A path that is not a valid URI is treated as a local path.
      return new LocalFileProvider(this.context);
    }

    if (uri.getScheme() != null
        && (uri.getScheme().equals("http") || uri.getScheme().equals("https")))
    {
      provider = new HttpFileProvider();

    }
    else if (uri.getScheme() != null && uri.getScheme().equals("file"))
    {
      provider = new LocalFileProvider(this.context);

    }
    else if (uri.getScheme() != null && uri.getScheme().length() > 1)
    {
      throw new ConnectorException2("file_service",
          "The URI scheme " + uri.getScheme()
              + " is not supported by file service.");
    }
    else
    {
      provider = new LocalFileProvider(this.context);
    }

    return provider;

  }

  public FileEntry[] listEntries(String pathspec, String filter, String sortby)
      throws IOException, ConnectorException2
  {
    return ((FileService) resolveProvider(pathspec))
        .listEntries(pathspec, filter, sortby);
  }

  public boolean hasSameContent(String pathspec1, String pathspec2)
      throws IOException, ConnectorException2
  {
    return ((FileService) resolveProvider(pathspec1))
        .hasSameContent(pathspec1, pathspec2);
  }

  /**
   * {@inheritDoc}
   */
  public String getProperty(String pathspec, String name)
      throws IOException, ConnectorException2
  {
    
    return ((FileService) resolveProvider(pathspec))
        .getProperty(pathspec, name);
  }
  
  public String getChecksum(String pathspec)  throws IOException, ConnectorException2
  {
    return ((FileService) resolveProvider(pathspec))
        .getChecksum(pathspec);    
  }
  
}
