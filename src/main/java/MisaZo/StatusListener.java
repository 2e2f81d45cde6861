/*
 * Single-method callback that receives a numeric status and a text message.
 */
package MisaZo;

public interface StatusListener{
	void report (int status, String message);
}
