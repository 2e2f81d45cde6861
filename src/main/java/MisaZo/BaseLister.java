package MisaZo;

/** The base of the listers (DomainLister). */
public interface BaseLister {
}
