package MisaZo;

/**
 * The base of a program's daemon: a subclass checks the licence in start and then calls
 * super.start, which runs only when the licence allows it.
 */
public class BaseDaemon {
	protected boolean licensed = false;

	/** Sets licensed when the type of licence that LicenseChecker found allows this daemon. */
	protected void validateLicense(String licenseType, String name) throws ConnectorException2 {
		licensed = licenseType != null && licenseType.length() > 0;
		if (!licensed) {
			throw new ConnectorException2("LicenseException", "The licence on this system does not allow " + name + " to run.");
		}
	}

	public void start(String serviceName) throws Exception {
		if (!licensed) {
			throw new ConnectorException2("LicenseException", serviceName + " is not licensed on this system.");
		}
		System.out.println(serviceName + " started.");
	}
}
