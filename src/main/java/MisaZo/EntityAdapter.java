/*
 * Package-private subclass of BaseEntity that adds no members.
 */
package MisaZo;

class EntityAdapter extends BaseEntity {
}
