/*
 * Schema element for a relationship, filled from a tag's Relationship, FromRole and ToRole
 * attributes; every other property is a plain setter-backed value that starts empty or zero.
 */
package MisaZo;

public class RelationshipInfo extends SchemaElement {
   private String relationship = "";
   private String fromRole = "";
   private String name = "";
   private String value = "";
   private int size = 0;
   private String data = "";
   private int flags = 0;
   private String toRole = "";
   private String label = "";
   private String description = "";
   private int order = 0;
   private String extra = "";

   public RelationshipInfo() {
   }

   /**
    * fromRole and toRole have no setters, so only the attribute constructor moves them off their
    * empty defaults.
    */
   public String getFromRole() {
      return fromRole;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getValue() {
      return value;
   }

   public void setValue(String value) {
      this.value = value;
   }

   public int getSize() {
      return size;
   }

   public void setSize(int size) {
      this.size = size;
   }

   public String getData() {
      return data;
   }

   public void setData(String data) {
      this.data = data;
   }

   public int getFlags() {
      return flags;
   }

   public void setFlags(int flags) {
      this.flags = flags;
   }

   /**
    * Computed on each call from relationship by the inherited localName, so it has no field of its
    * own and follows the Relationship attribute.
    */
   public String getDecryptedName() {
      return localName(relationship);
   }

   public String getToRole() {
      return toRole;
   }

   public String getLabel() {
      return label;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public int getOrder() {
      return order;
   }

   public void setOrder(int order) {
      this.order = order;
   }

   public String getExtra() {
      return extra;
   }

   public void setExtra(String extra) {
      this.extra = extra;
   }

   public RelationshipInfo(String tagName, ElementAttributes attributes) {
      super(tagName, attributes);

      // The three empty-string defaults are replaced by whatever getValue returns for these
      // attribute names.
      relationship = attributes.getValue("Relationship");
      fromRole = attributes.getValue("FromRole");
      toRole = attributes.getValue("ToRole");
   }

   public String getRelationship() {
      return relationship;
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      // The copy comes entirely from the superclass clone.
      return super.clone();
   }
}
