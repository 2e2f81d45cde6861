/*
 * A package-private subclass of BerDecoder that adds no members and inherits all of its behavior.
 */
package MisaZo;

class SimpleAdapter extends BerDecoder
{
}
