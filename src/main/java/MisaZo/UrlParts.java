package MisaZo;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Used to decompose a URL.
 */
public class UrlParts
{
    // URI object for the URL parts.
    private URI uri;

    /**
     * Construct an object to decompose a URL.
     *
     * @param url The URL to work with.
     * @throws URISyntaxException Indicates the URL was of invalid
     *                            syntax.
     */
    public UrlParts(String url) throws URISyntaxException
    {
        uri = new URI(url);
    }

    /**
     * Get the host name portion of the URL.
     *
     * @return The host name portion of the URL.
     */
    public String getHost()
    {
        return uri.getHost();
    }

    /**
     * Get the path name portion of the URL.
     *
     * @return The path name portion of the URL.
     */
    public String getPath()
    {
        return uri.getPath();
    }

    /**
     * Get the request path portion of the URL.
     *
     * @return The request path portion of the URL.
     */
    public String getRequestPath()
    {
        return uri.getPath();
    }

    /**
     * Get the effective port number of the URL.  If no port number is
     * explicitly specified, the default port number for the scheme is
     * returned.
     *
     * @return The effective port number of the URL.
     */
    public int getEffectivePort()
    {
        return uri.getPort() > 0 ? uri.getPort() : getDefaultPort();
    }

    //
    // Get the default port for the URL scheme.
    //
    private int getDefaultPort()
    {
        String scheme = getScheme();
        int port = -1;
        if (scheme.equals("http"))
            port = 80;
        else if (scheme.equals("https"))
            port = 443;
        else if (scheme.equals("ftp"))
            port = 21;
        else if (scheme.equals("ssh"))
            port = 22;
        return port;
    }

    /**
     * Get the protocol scheme portion of the URL.
     *
     * @return The protocol scheme portion of the URL.
     */
    public String getScheme()
    {
        return uri.getScheme();
    }

    /**
     * Check if the URL's port number is the default for the URL's
     * scheme.
     *
     * @return true if the URL's port number is the default for the
     * URL's scheme.
     */
    public boolean isDefaultPort()
    {
        return getEffectivePort() == getDefaultPort();
    }

}
