package MisaZo;

/** A CSDL schema element read at the reader's current element (AssociationEnd). */
class CsdlElement extends SchemaElement {
	CsdlElement(String name, CalendarReader csdl) {
		super(name, null);
	}

	protected String resolveType(String type) {
		return localName(type);
	}
}
