package MisaZo;

/**
 * Gets the current local date/time from an NTP/SNTP server.
 */
public class NtpTimeClient implements NtpCallback
{
  // Mode constants.
  public static final int SOURCE_TIME = 0;
  public static final int SOURCE_SNTP = 1;
  private NtpClientCore client = null;
  private NtpListener listener = null;
  
  public NtpTimeClient()
  {
    this(null);
  }
  
  public NtpTimeClient(NtpListener listener)
  {
    this.listener = listener;
    try
    {
      client = new NtpClientCore(this, this);
      // Mark the client as initializing while the defaults are applied.
      client.initializing = true;
      client.setTracing(false);
      client.setMode(SOURCE_TIME);
      client.setTimeout(60);
      client.setServer("time.nist.gov");
    }
    catch (ErrorCodeException e)
    {
    }
    // Initialization is done.
    client.initializing = false;
  }
  
  public void setListener(NtpListener listener)
  {
    this.listener = listener;
  }

  /**
   * Returns the status of the control.
   */
  public boolean isActive()
  {
    return client.isActive();
  }

  /**
   * Time server to query for local time.
   */
  public java.lang.String getServer()
  {
    return client.getServer();
  }

  /**
   * Time server to query for local time.
   */
  public void setServer(java.lang.String newServer)
  {
    try
    {
      client.setServer(newServer);
    }
    catch (ErrorCodeException e)
    {
      throw new ComponentRuntimeException(e);
    }
  }

  /**
   * Host name of the client.
   */
  public java.lang.String getHostName()
  {
    return client.getHostName();
  }

  /**
   * Specifies the type of time to retrieve from the server.
   */
  public int getMode()
  {
    return client.getMode();
  }

  /**
   * Specifies the type of time to retrieve from the server.
   */
  public java.lang.String getModeName()
  {
    try
    {
      int mode = getMode();
      switch (mode)
      {
        case SOURCE_TIME:
          return "TIME";
        case SOURCE_SNTP:
          return "SNTP";
        default:
          throw new ErrorCodeException("The Enum value '" + mode
              + "' is invalid.");
      }
    }
    catch (ErrorCodeException e)
    {
      throw new ComponentRuntimeException(e);
    }
  }

  /**
   * Specifies the type of time to retrieve from the server.
   */
  public void setMode(int newMode)
  {
    try
    {
      client.setMode(newMode);
    }
    catch (ErrorCodeException e)
    {
      throw new ComponentRuntimeException(e);
    }
  }

  /**
   * Specifies the type of time to retrieve from the server.
   */
  public void setModeName(java.lang.String newMode)
  {
    try
    {
      if (newMode == null)
      {
        throw new ErrorCodeException("The Enum string value can't be null.");
      }
      if (newMode.equalsIgnoreCase("TIME"))
      {
        setMode(SOURCE_TIME);
      }
      else if (newMode.equalsIgnoreCase("SNTP"))
      {
        setMode(SOURCE_SNTP);
      }
      else
      {
        throw new ErrorCodeException("The Enum string value '" + newMode
            + "' is invalid.");
      }
    }
    catch (ErrorCodeException e)
    {
      throw new ComponentRuntimeException(e);
    }
  }

  /**
   * Local host name. 
   */
  public java.lang.String getLocalHostName()
  {
    return client.getLocalHostName();
  }

  /**
   * Number of retries for no response. 
   */
  public int getRetries()
  {
    return client.getRetries();
  }

  /**
   * Wait time in seconds for server response. 
   */
  public void setTimeout(int newTimeout)
  {
    try
    {
      client.setTimeout(newTimeout);
    }
    catch (ErrorCodeException e)
    {
      throw new ComponentRuntimeException(e);
    }
  }

  /**
   * IP source port number.
   * @return the port number
   */
  public int getPort()
  {
    return client.getPort();
  }

  /**
   * IP source port number.
   */
  public void setPort(int newPort)
  {
    try
    {
      client.setPort(newPort);
    }
    catch (ErrorCodeException e)
    {
      throw new ComponentRuntimeException(e);
    }
  }

  /**
   * Specifies the local address to bind to.
   */
  public java.lang.String getLocalAddress()
  {
    return client.getLocalAddress();
  }

  /**
   * Specifies the local address to bind to.
   */
  public void setLocalAddress(java.lang.String newLocalAddress)
  {
    try
    {
      client.setLocalAddress(newLocalAddress);
    }
    catch (ErrorCodeException e)
    {
      throw new ComponentRuntimeException(e);
    }
  }

  /**
   * Returns the IP address for the specified hostname.
   * @param host the host name.
   * @return the IP address of the host name.
   */
  public java.lang.String lookupAddress(java.lang.String host)
  {
    try
    {
      return client.lookupAddress(host);
    }
    catch (ErrorCodeException e)
    {
      throw new ComponentRuntimeException(e);
    }
  }

  /**
   * Opens the client for use.
   */
  public void open()
  {
    try
    {
      client.open();
    }
    catch (ErrorCodeException e)
    {
      throw new ComponentRuntimeException(e);
    }
  }

  /**
   * Sends a time query to the server.
   */
  public void request()
  {
    try
    {
      client.request();
    }
    catch (ErrorCodeException e)
    {
      throw new ComponentRuntimeException(e);
    }
  }
  
  /**
   * Stops a query in progress.
   */
  public void cancel()
  {
    try
    {
      client.cancel();
    }
    catch (ErrorCodeException e)
    {
      throw new ComponentRuntimeException(e);
    }
  }  
  
  /**
   * Close the client.
   */
  public void close()
  {
    try
    {
      client.close();
    }
    catch (ErrorCodeException e)
    {
      throw new ComponentRuntimeException(e);
    }
  }

  /**
   * Dispose of this component and release any outstanding resources it holds.
   */
  public void dispose()
  {
    try
    {
      if (client != null)
      {
        client.dispose();
      }
    }
    catch (ErrorCodeException e)
    {
      throw new ComponentRuntimeException(e);
    }
  }
  
  public void notifyListener(int status, String message)
  {
    if (listener != null)
      listener.onEvent(status, message);
  }
}
