/*
 * Declares a public interface adding no members to HandlerBase.
 */
package MisaZo;

public interface ServiceHandler extends HandlerBase {
}
