package MisaZo;

/**
 * Licence helpers for the programs that run behind LicenseChecker.
 */
public class LicenseUtil {
	/**
	 * The type of licence behind a machine key (the licence key LicenseChecker read): TRIAL,
	 * EMBEDDED, SINGLE or STANDARD; "" when there is no valid licence key (a runtime key, or none).
	 */
	public static String LIC_TYPE_OF_LICENSE(String machineKey) {
		if (machineKey == null) {
			return "";
		}
		byte[] lic = LicenseBase.getBytes(machineKey + "\000");
		LicenseBase.decodeLicense(lic, 0);
		if (lic[0] == 0 || !LicenseBase.LIC_CLASS_VALID(lic[5])) {
			return "";
		}
		if (LicenseBase.LIC_CLASS_EXPIRING(lic[5])) {
			return "TRIAL";
		} else if (LicenseBase.LIC_CLASS_EMBEDDABLE(lic[5])) {
			return "EMBEDDED";
		} else if (LicenseBase.LIC_CLASS_SINGLECONTROL(lic[5])) {
			return "SINGLE";
		}
		return "STANDARD";
	}
}
