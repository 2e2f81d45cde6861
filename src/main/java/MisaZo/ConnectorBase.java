/*
 * Declares ConnectorBase, a package-private subclass of ComponentBase that adds no members of its
 * own.
 */
package MisaZo;

class ConnectorBase extends ComponentBase
{
}
