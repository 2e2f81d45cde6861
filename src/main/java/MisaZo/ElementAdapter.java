/*
 * Package-private subclass of BaseElement that adds no members.
 */
package MisaZo;

class ElementAdapter extends BaseElement {
}
