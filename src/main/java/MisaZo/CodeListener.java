package MisaZo;

/**
*
*  CodeListener receives numeric codes together with messages.
*/
public interface CodeListener
{
  /**
   * Called when a message is received.
   * 
   * @param code The message's numeric code value.
   * @param message A description of the message.
  **/
  public void onStatus(int code, String message);    
}
