/*
 * Reads one association end from the reader's current element: the Role, Type and Multiplicity
 * attributes, plus an optional OnDelete child whose Action sets a cascade flag. getType resolves
 * the stored type name on each call.
 */
package MisaZo;

class AssociationEnd extends CsdlElement {
  private String role = "";
  private String type = "";
  private int    multiplicity  = 0;
  private int    onDelete = 0;

  public String getRole() {
    return role;
  }

  public String getType() {
    return resolveType(type);
  }

  public int getMultiplicity() {
    return multiplicity;
  }

  public int getOnDelete() {
    return onDelete;
  }

  public AssociationEnd(String name, CalendarReader csdl) {
    super(name, csdl);

    String oldPath = csdl.getPath();
    role = csdl.getAttribute("Role");
    type = csdl.getAttribute("Type");
    String mult = csdl.getAttribute("Multiplicity");

    // "1" maps to 1, "*" maps to 2, and any other value maps to 0.
    if (StringHelper.equal(mult, "1")) {
      multiplicity = 1;
    }
    else if (StringHelper.equal(mult, "*")) {
      multiplicity = 2;
    }
    else {
      multiplicity = 0;
    }

    if (csdl.selectPath(csdl.getPath() + "/OnDelete")) {
      String onDeleteAction = csdl.getAttribute("Action");
      if (StringHelper.equal(onDeleteAction, "Cascade")) {
        onDelete = 1;
      }
      else {
        onDelete = 0;
      }
    }

    // Restores the path that selectPath may have moved, so the caller's reader position is
    // unchanged.
    csdl.setPath(oldPath);
  }
}
