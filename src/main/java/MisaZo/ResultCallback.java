/*
 * Callback interface for reporting a result's header, footer, names, values and error codes.
 */
package MisaZo;

public abstract interface ResultCallback
{
    public abstract void onHeader(String header);

    public abstract void onFooter(String footer);

    public abstract void onErrorCode(int code, String message);

    public abstract void onValue(String value);

    public abstract void onName(String name);
}
