/*
 * Package-private class that declares no members of its own.
 */
package MisaZo;

class DefaultImplementation extends BaseImplementation {
}
