/*
 * Adds no members of its own, so all behavior comes from ErrorFallbackBase.
 */
package MisaZo;

class ErrorFallback extends ErrorFallbackBase {

}
