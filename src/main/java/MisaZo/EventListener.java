package MisaZo;

/**
 * Receives progress and message notifications.
 */
public interface EventListener {
  /**
   * Reports the progress of an operation.
   *
   * @param done The number of work units done so far.
   *
   * @param total The total amount of work units to perform.
   *
   */
  void onProgress(long done, int total);

  /**
   * Reports a message.
   *
   * @param msgID The message ID.
   *
   * @param msgText The message text.
   *
   */
  void onMessage(int msgID, String msgText);
}
