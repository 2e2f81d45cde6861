/*
 * Callback that receives a warning message with a numeric level.
 */
package MisaZo;

public interface WarningListener
{
   void warn(String message, int level);
}
