package MisaZo;

/** The settings of a domain's schema that decide how attribute values are encoded. */
public interface DomainSchema {
	boolean isGuidConversion();

	boolean isSidConversion();
}
