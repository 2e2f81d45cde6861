package MisaZo;

/** The base of the service descriptions (ServiceInfo). */
public class InfoItem implements Cloneable {
}
