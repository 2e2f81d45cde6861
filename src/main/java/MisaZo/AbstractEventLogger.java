/*
 * Turns connection callbacks into lines of one text buffer. Connect, disconnect, transfer start
 * and end, payload, header, status, SSL status, server certificate and error callbacks each append
 * one line ending in CRLF. Server-info, SSL connection-info, session and log callbacks are
 * ignored. Subclasses read the protected buffer, or call storeLog to publish it as the "log"
 * output.
 */
package MisaZo;

/**
 * Collects connection events into a text log.
 */
public abstract class AbstractEventLogger implements ResultListener
{
  /**
   * Nothing here clears this buffer, so one logger instance keeps every event it has received.
   */
  protected StringBuffer log = new StringBuffer();
  
  protected int count = 0;
  
  protected String label;

  /**
   * Normal events use this prefix, while onError uses ERROR_PREFIX so that failures stand out in
   * the stored log.
   */
  private String LOG_PREFIX = "Log: ";

  private String ERROR_PREFIX = "Error: "; 

  /**
   * CRLF ending appended after every entry.
   */
  protected static final String NEWLINE = "\r\n";
  
  /**
   * Stores the collected log as the "log" output.
   * @param config the store that receives the log.
   */
  protected void storeLog(ConfigStore config) throws ConnectorException2
  {
    // Stores the buffer as it is now. Events that arrive later are not included unless storeLog is
    // called again.
    config.setOutput("log",log.toString());
  }
  
  public void onServerInfo(String responseCode, String responseDescription,
      String statusCode, String statusDescription, String connectionId)
  {
  }

  public void onConnected(int ConnectionID, String description)
  {
    log.append(LOG_PREFIX + "Connected: " + description + NEWLINE);

  }

  public void onDisconnected(int ConnectionID, String description)
  {
    log.append(LOG_PREFIX + "Disconnected: " + description + NEWLINE);

  }

  public void onEndTransfer(int Direction)
  {
    log.append(LOG_PREFIX + "End Transfer." + NEWLINE);

  }

  public void onError(int ErrorCode, String description)
  {
    // For example, code 301 with description "timeout" is logged as "Error: Code: 301 Description:
    // timeout".
    log.append(ERROR_PREFIX + "Code: " + ErrorCode + " Description: "
        + description + NEWLINE);

  }

  public void onHeader(String Field, String Value)
  {
    log.append(LOG_PREFIX + "Header: " + Field + "=" + Value + NEWLINE);

  }

  public void onSslConnectionInfo( String enabledCipherSuites,
      String enabledProtocols, long protcolVersion, String cipherSuite,
      String cipherStrength, String keyExchange, String hash, String sslEnabledLog )
  {
  }

  public void onSessionEvent( int eventId, String session,
      String commandAndResponses, int serverPort, String localIP,
      String remoteIP, String host )
  {
  }

  public void onLog(String logLevel, String message)
  {
  }

  public void onSslServerAuthentication(byte[] Certificate,
      String CertSubject, String CertIssuer, String status,
      boolean[] AcceptServerCertificate)
  {
    // Only the subject and issuer are logged. The certificate bytes and status are not logged, and
    // nothing is written into the accept array.
    log.append(LOG_PREFIX + "SSLServerAuthentication Certificate: "
        + CertSubject + " Issuer: " + CertIssuer + NEWLINE);

  }

  public void onSslStatus(String message)
  {
    log.append(LOG_PREFIX + "SSL Status: " + message + NEWLINE);

  }

  public void onStartTransfer(int intDirection)
  {
    log.append(LOG_PREFIX + "Start Transfer." + NEWLINE);

  }

  public void onStatus(String HTTPVersion, int StatusCode, String Description)
  {
    log.append(LOG_PREFIX + "Status: HTTPVersion " + HTTPVersion
        + ", statusCode " + StatusCode + ", desc " + Description + NEWLINE);

  }

  public void onTransfer(int intDirection, long payloadLength,
      int bytesProcessed, byte[] textPayload)
  {
    // Direction 0 is logged as data sent by the client, and any other value as data from the
    // server. The payload is turned into text with ConnectorUtils.bytesToString, and the length
    // arguments are not logged.
    if (intDirection == 0)
    {
      log.append(LOG_PREFIX + " Transfer from Client: " + ConnectorUtils.bytesToString(textPayload) 
          + NEWLINE);
    }
    else
    {
      log.append(LOG_PREFIX + " Transfer from Server: " + ConnectorUtils.bytesToString(textPayload) 
          + NEWLINE);
    }

  }
}
