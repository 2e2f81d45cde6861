/*
 * Receives a warning message together with an integer level.
 */
package MisaZo;

public abstract interface WarningListener
{
   public abstract void warn(String message, int level);
}
