/*
 * Verifies the driver's license, first by a supplied runtime key and then by the license file.
 * checkRuntimeKey returns at once when the runtime key verifies to 0; otherwise it falls back to
 * checkMachineKey. checkMachineKey goes through checkLicenseInstance and readLicenseFromRegistry:
 * it locates the license source, parses one section, decodes the license, and checks its signature
 * and expiration. Any non-zero status there is thrown as a formatted LicenseException. Statuses
 * are small ints: 0 passes, 6 means no license found, 8 means not activated and 9 means an expired
 * trial. The found file path and the first machine key read are kept in static fields.
 */
package MisaZo;

import cdata.jdbc.simpledb.simpledb2015LicenseInstaller;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Hashtable;

/**
 * 
 *      This class is used for license verification.
 *    
 */
public class LicenseChecker extends LicenseBase {
	/**
	 * Set by checkRuntimeKey only while it is still empty, so the first machine key obtained is
	 * kept for the life of the class.
	 */
	private static String machineKey = "";
	/**
	 * Cache for locateLicenseFile. It is reused while the file exists, and any search that ends
	 * without a hit sets it back to null so the next call searches again.
	 */
	private static String licenseFilePath = null;

	// Section key, in registry form, that holds the license in the license file.
	private static final String registryKeyPath = "SOFTWARE\\CData\\RT\\RARAV";

  // Placeholder key bytes; supply the real key.
  static void fillKeyBytes(byte[] b, int doEncrypt) {
    // Writes 16 fixed bytes from index 0, so b needs at least 16 elements. When doEncrypt is
    // non-zero, the bytes are then passed through transformKey with two fixed byte arguments.
    int i = 0;
    
    b[i++] = (byte) 0x4b;
    b[i++] = (byte) 0x45;
    b[i++] = (byte) 0x59;
    b[i++] = (byte) 0x50;
    b[i++] = (byte) 0x4c;
    b[i++] = (byte) 0x41;
    b[i++] = (byte) 0x43;
    b[i++] = (byte) 0x45;
    b[i++] = (byte) 0x48;
    b[i++] = (byte) 0x4f;
    b[i++] = (byte) 0x4c;
    b[i++] = (byte) 0x44;
    b[i++] = (byte) 0x45;
    b[i++] = (byte) 0x52;
    b[i++] = (byte) 0x30;
    b[i++] = (byte) 0x31;
    
    if (doEncrypt != 0)
      transformKey(b, (byte) 82, (byte) 86);
  }
  
	/**
	 * Always transformed. checkMachineKey and checkTrial use it as the key handed to the
	 * license-reading chain.
	 */
	static void fillDefaultKeyBytes(byte[] b) {
    fillKeyBytes(b, 1);
  }
  
  // Placeholder key bytes; supply the real key.
  static void fillAltKeyBytes(byte[] b, int doEncrypt) {
    // Same layout as fillKeyBytes except for the last byte. Its transformed form is the verify key
    // for runtime keys, both when checking them and when making them.
    int i = 0;
    
    b[i++] = (byte) 0x4b;
    b[i++] = (byte) 0x45;
    b[i++] = (byte) 0x59;
    b[i++] = (byte) 0x50;
    b[i++] = (byte) 0x4c;
    b[i++] = (byte) 0x41;
    b[i++] = (byte) 0x43;
    b[i++] = (byte) 0x45;
    b[i++] = (byte) 0x48;
    b[i++] = (byte) 0x4f;
    b[i++] = (byte) 0x4c;
    b[i++] = (byte) 0x44;
    b[i++] = (byte) 0x45;
    b[i++] = (byte) 0x52;
    b[i++] = (byte) 0x30;
    b[i++] = (byte) 0x32;
    
    if (doEncrypt != 0)
      transformKey(b, (byte) 82, (byte) 86);
  }
  
	static void fillDefaultAltKeyBytes(byte[] b) {
    fillAltKeyBytes(b, 1);
  }
	/**
	 * Maps status 8 and 9 to short bracketed labels. Any other status, 0 included, gives null.
	 */
	static String describeStatus(int st) {
		if (st == 8) {
			return "<LICENSE ACTIVATION REQUIRED>";
		} else if (st == 9) {
			return "<EXPIRED TRIAL KEY>";
		}
		return null;
	}

	/**
	 * Returns the machine key read from the license during runtime key
	 * verification, or an empty string if none has been read.
	 */
	public static String GetMachineKey() {
		return machineKey;
	}

	/**
	 * Appends a NUL before converting, so the byte form ends in a zero byte. A null key stays null
	 * and is later rejected with status 18.
	 */
	public static void checkRuntimeKey(int instanceNumber, Class providerClass,
			String sRTKey, final int[] stat) {
		byte[] rtkey = null;
		if (sRTKey != null){
			rtkey = getBytes(sRTKey + "\000");
		}
		checkRuntimeKey(instanceNumber, providerClass, rtkey, stat);
	}
	
	public static void checkRuntimeKey(int instanceNumber, Class providerClass,
			byte[] rtkey, final int[] stat) {

		// A zero result means the runtime key is valid and the license file is never read. Any
		// other result, including 18 for a null key, falls back to the machine-key check.
		if (verifyRuntimeKeyBytes(instanceNumber, providerClass, rtkey) == 0) {
			return;
		} else {
			try {
				// This one-element array shadows the static field and receives the machine key
				// from the license, which is why the static is qualified with the class name
				// below.
				String[] machineKey = new String[1];
				machineKey[0] = "";
				// A throwaway array takes the status slot, while stat is passed as
				// daysToExpiration. On success, stat[0] therefore holds the days to expiration,
				// and the returned runtime key is discarded.
				checkMachineKey(instanceNumber, providerClass, new int[1],
						machineKey, true,
						stat);
				if (LicenseChecker.machineKey.equals("")) {
					LicenseChecker.machineKey = machineKey[0];
				}
			} catch (Exception e) {				
				// On a Dalvik VM a failure is reported as stat[0] = 10. Elsewhere only the
				// exception's message is rethrown, as an unchecked RuntimeException.
				String vmName = System.getProperty("java.vm.name");
				if (vmName != null & vmName.equalsIgnoreCase("Dalvik")){
					stat[0] = 10;
				}else{	
					throw new RuntimeException(e.getMessage());
				}
			}
		}
	}

	static int verifyRuntimeKeyString(int instanceNumber, Class providerClass,
			String sRTKey) {
		// Uses the same NUL-terminated conversion as checkRuntimeKey, so both entry points hand
		// identical bytes to verifyRuntimeKeyBytes.
		return verifyRuntimeKeyBytes(instanceNumber, providerClass,
				(sRTKey == null) ? null : getBytes(sRTKey + "\000"));
	}

	static int verifyRuntimeKeyBytes(int instanceNumber, Class providerClass,
			byte[] rtkey) {
		if (rtkey == null) {
			return 18;
		}
		// fillDefaultAltKeyBytes writes 16 bytes, so the 17th element of this array stays zero.
		byte[] verifykey = new byte[17];
		fillDefaultAltKeyBytes(verifykey);

		return LIC_VERIFY_RTKEY(rtkey, verifykey, instanceNumber);
	}
	
	/**
	 * Used only when no license file exists on disk. It reads the license as a resource of the
	 * installer class's loader, and returns null when that loader or the resource is missing,
	 * which the caller maps to status 6.
	 */
	private static Reader openLicenseStream() {
	  ClassLoader class_loader = new simpledb2015LicenseInstaller().getClass().getClassLoader();
    if(class_loader == null) {
      return null;
    }
    InputStream license_stream = class_loader.getResourceAsStream("cdata.jdbc.simpledb.lic");
    if(license_stream == null) {
      return null;
    }
    return new InputStreamReader(license_stream);
	}
	
	/**
	 * Gives the directory of the jar holding the installer class plus the license file name. It is
	 * used only to list candidate paths in the error message, and it returns an empty string on
	 * any exception.
	 */
	public static String findJarLicensePath(){
		try{
			String path = "", licensePath = "";
			
			Class thisClass = (new cdata.jdbc.simpledb.simpledb2015LicenseInstaller()).getClass();		
			
			String classPath = "/" + thisClass.getName().replace('.', '/') + ".class";
			path = thisClass.getResource(classPath).getFile();
			int start = 0;
			if (path.startsWith("file:")) {
				start = "file:".length();
			}
			// The part after '!' names the entry inside the jar, so the jar-name search stops
			// there. For example, "file:/opt/lib/cdata.jdbc.simpledb.jar!/..." yields
			// "/opt/lib/cdata.jdbc.simpledb.lic".
			int jarOffset = path.indexOf("!");
			if (jarOffset < 0) {
				jarOffset = path.length();
			}
			int off = path.lastIndexOf("cdata.jdbc.simpledb.jar", jarOffset);
			if (off < 0) {
				// Fallbacks apply in order: a deploy.jar anywhere in the path, then the class path
				// itself for an unpacked class directory, where the slash found is the one that
				// starts classPath, then the whole path.
				off = path.lastIndexOf("deploy.jar", path.length());
			}
			if (off < 0) {
				off = path.lastIndexOf(classPath, path.length());
			}
			if (off < 0) {
				off = path.length();
			}
			int slashIdx = path.lastIndexOf("/", off);
			if (slashIdx >= 0) {
				path = path.substring(start, slashIdx);
				licensePath = java.net.URLDecoder.decode(path + "/cdata.jdbc.simpledb.lic");
			}
			return licensePath;
		}catch(Exception e){
			return "";
		}
	}
	
	/**
	 * Builds the license path under a subfolder of the user's home without checking that the file
	 * exists. It returns an empty string when user.home is unset.
	 */
	public static String findUserLicensePath(){
		String userHome = System.getProperty("user.home");
		String licensePath = "";
		try{

			if (userHome != null) {
				if (!userHome.endsWith(File.separator)) {
					userHome = userHome + File.separator;
				}
				licensePath = userHome + ".CData" + File.separator
						+ "cdata.jdbc.simpledb.lic";
				licensePath = java.net.URLDecoder.decode(licensePath);
			}
		}catch(Exception e){
		}
		return licensePath;
	}
	
	/**
	 * Searches in order: the cached path if its file still exists, then the jar's directory, then
	 * the home subfolder. A hit stores the absolute path in the cache, and every dead end stores
	 * null.
	 */
	private static String locateLicenseFile() {
		if (licenseFilePath != null) {
			if ((new File(licenseFilePath)).exists()) {
				return licenseFilePath;
			}
		}
		String path = "";
		// First check for a license alongside the Driver jar.
		Class thisClass = (new cdata.jdbc.simpledb.simpledb2015LicenseInstaller()).getClass();
		String classPath = "/" + thisClass.getName().replace('.', '/') + ".class";
		URL jarURL = thisClass.getResource(classPath);
		if (jarURL == null) {
			return (licenseFilePath = null);
		}
		path = jarURL.getFile();
		// With a backslash separator, backslashes are turned into slashes so that the '/' searches
		// below still find directory boundaries.
		if (File.separator.equals("\\")) {
			path = path.replace('\\', '/');
		}
		int start = 0;
		if (path.startsWith("file:")) {
			start = "file:".length();
		}
		int jarOffset = path.indexOf("!");
		if (jarOffset < 0) {
			jarOffset = path.length();
		}
		int off = path.lastIndexOf("cdata.jdbc.simpledb.jar", jarOffset);
		if (off < 0) {
			off = path.lastIndexOf("deploy.jar", path.length());
		}
		if (off < 0) {
			off = path.lastIndexOf(classPath, path.length());
		}
		if (off < 0) {
			off = path.length();
		}
		int slashIdx = path.lastIndexOf("/", off);
		if (slashIdx < 0) {
			return (licenseFilePath = null);
		}
		path = path.substring(start, slashIdx);
		path = path + "/cdata.jdbc.simpledb.lic";
		// URL-decoding turns escapes from the resource URL, such as %20, back into characters
		// before the existence check.
		File licFile = new File(java.net.URLDecoder.decode(path));
		if (licFile.exists()) {
			licenseFilePath = licFile.getAbsolutePath();
			return licenseFilePath;
		}
		// Next check for a license in the user's home dir.
		String userHome = System.getProperty("user.home");
		if (userHome == null) {
			return (licenseFilePath = null);
		}
		if (!userHome.endsWith(File.separator)) {
			userHome = userHome + File.separator;
		}
		path = userHome + ".CData" + File.separator
				+ "cdata.jdbc.simpledb.lic";

		licFile = new File(java.net.URLDecoder.decode(path));
		if (licFile.exists()) {
			licenseFilePath = licFile.getAbsolutePath();
			return licenseFilePath;
		}
		return (licenseFilePath = null);
	}

	/**
	 * Strips any leading and trailing characters that appear in chars; inner ones stay. For
	 * example, trimChars("\"@\"", "\"") gives "@". When nothing is trimmed, the same String
	 * instance is returned.
	 */
	private static String trimChars(String name, String chars) {
		char[] arr = name.toCharArray();
		int i = 0, j = arr.length;
		while (i < j && chars.indexOf(arr[i]) > -1) {
			i++;
		}
		while (i < j && chars.indexOf(arr[j - 1]) > -1) {
			j--;
		}
		if (i > 0 || j < arr.length) {
			return name.substring(i, j);
		}
		return name;
	}

  /**
   *  Seeks the key's section in the license file, reads its lines up to
   *  EOF or the first blank line, then verifies the machine key against
   *  the signature stored for this node id.
   */
	private static int readLicenseFromRegistry(String key, byte[] mac,
			String[] licenseKeyBuf, byte[][] licenseBuf) throws IOException {

		int status = 0;
		final byte NODEID_ONLY = 42;
		// nodeid starts as the NODEID_ONLY marker followed by a zero byte. It is replaced by
		// LIC_GETNODEID only for licenses whose class requires activation.
		byte[] nodeid = new byte[20];
		nodeid[0] = NODEID_ONLY;
		nodeid[1] = '\000';
		String region = null;
		String licenseKey = "";
		// A license file on disk takes precedence, and the classpath resource is read only when
		// none is found.
		String licensePath = locateLicenseFile();
		Reader source = null;

		if (licensePath == null) {
			source = openLicenseStream();
		} else {
			source = new FileReader(licensePath);
		}

		if (source == null) {
			return 6;
		}
		Hashtable settings = new Hashtable();
		BufferedReader reader = new BufferedReader(source);
		try {
			// Find the key's section and store each key, value
			// pair of it in the settings hashtable.

			key = "[HKEY_LOCAL_MACHINE\\" + key + "]";
			while ((licenseKey = reader.readLine()) != null) {
				if (licenseKey.equalsIgnoreCase(key)) {
					break;
				}
			}
			if (licenseKey == null) {
				return 6;
			}
			String delim = "\"";
			// A blank line or end of input ends the section. A line without '=' makes indexOf
			// return -1, so substring throws and the exception leaves the method.
			while ((licenseKey = reader.readLine()) != null
					&& licenseKey.length() != 0) {
				// Key, Value
				String[] pair = new String[2];
				// Split the available pair based on the '=' delimiter
				pair[0] = licenseKey.substring(0, licenseKey.indexOf("="));
				// A line such as "@"="ABC" becomes key @ and value ABC once trimChars removes the
				// quotes. A repeated key keeps its last value.
				pair[1] = licenseKey.substring(licenseKey.indexOf("=") + 1);
				// Trim any quotes
				pair[0] = trimChars(pair[0], delim);
				pair[1] = trimChars(pair[1], delim);
				// Store each key,value pair in the settings hashtable
				settings.put(pair[0], pair[1]);
			}
		} finally {
			reader.close();
		}

		// The "@" entry holds the license text. It is NUL-terminated and decoded in place, and
		// later code reads the resulting bytes. Without this entry the status is 6.
		if (settings.containsKey("@")) {
			licenseKeyBuf[0] = (String) settings
					.get("@");
			licenseBuf[0] = getBytes(licenseKeyBuf[0] + "\000");
			decodeLicense(licenseBuf[0], 0);

			// A zero first byte after decoding gives status 7. Byte 5 is the byte that every
			// LIC_CLASS_* test reads.
			if (licenseBuf[0][0] == (byte) 0) {
				status = 7;
			} else if (!LIC_CLASS_VALID(licenseBuf[0][5])) {
				status = 10;
			} else {
				if (LIC_CLASS_NOACTIVATION(licenseBuf[0][5])) {
					nodeid[0] = NODEID_ONLY;
					nodeid[1] = '\000';
				} else {
					nodeid = getBytes(LIC_GETNODEID());
				}
				region = null;
				byte[] buffer;
				try {
					// The first 8 bytes of the node id name the signature entry. Any id that
					// starts with '*', which NODEID_ONLY (42) is, collapses to the single key "*".
					region = getString(nodeid, 0, 8);
					if (region.charAt(0) == '*') {
						region = "*";
					}
					// The signature is stored under the node id, or "*" when no activation is needed.
					String signature = null;
					if (settings != null) {
						signature = (String) settings.get(region);
					}
					// A missing signature, or any exception while fetching it, returns 8, the same
					// status as a signature that fails verification.
					if (signature == null) {
						return 8;
					}
					buffer = getBytes(signature + "\000");
				} catch (Exception e) {
					return 8;
				}
				int retVerify;
				// Licenses that need no activation are verified with a null node id in place of
				// the marker bytes.
				if (nodeid[0] == NODEID_ONLY) {
					retVerify = LIC_VERSIG(licenseBuf[0], null, buffer,
							mac);
				} else {
					retVerify = LIC_VERSIG(licenseBuf[0], nodeid,
							buffer, mac);
				}
				if (retVerify != 0) {
					status = 8;
				} else {
					// Only a verified signature reaches the expiration check, and that check's
					// result becomes the status.
					status = LIC_CHECK_EXPIRATION(licenseBuf[0]);
				}
			}
		} else {
			status = 6;
		}
		return status;
	}

	private static int checkLicenseInstance(String key, byte[] rk, int instance,
			String[] mkBuf, byte[][] licenseBuf) throws IOException {
		
		// Non-zero statuses from the first read return at once. Licenses that are not
		// single-control pass with status 0 as soon as that read succeeds.
		int status = 0;

		status = 
				readLicenseFromRegistry(key, rk, mkBuf, licenseBuf);
		if (status != 0) {
			return status;
		}
		if (licenseBuf[0] == null) {
			return status;
		} else if (!LIC_CLASS_SINGLECONTROL(licenseBuf[0][5])) {
			return status;
		}

		// Single-control licenses carry their instance number in bytes 6 and 7;
		// otherwise look for an instance-specific section.
		else if (instance == 10 
				* (licenseBuf[0][6] - 48) 
				+ (licenseBuf[0][7] - 48)) {
			return 0;
		} else {
			// On a mismatch, the section named key\instance is read instead. If that read returns
			// 5, the first read's status, which is 0 here, is kept. Otherwise its status is
			// returned, or 10 when the class is not single-control, or 11 when the digits still do
			// not match.
			int old_status = status;
			status = 
					readLicenseFromRegistry(key + "\\" + instance, rk, mkBuf,
							licenseBuf);
		
			if (status != 0) {
				if (status == 5){ 
					status = old_status;
				}
				return status;
			} 
			else if (!LIC_CLASS_SINGLECONTROL(licenseBuf[0][5])) {
				return 10;
			} else if (instance != 10 * (licenseBuf[0][6] - 48)
					+ (licenseBuf[0][7] - 48)) {
				return 11;
			} else
				return status;
		}
	}

	public static String checkMachineKey(int org_id, Class providerClass,
			final int[] statBuf) throws Exception {
		// Asks for a runtime key and discards the machine key and the day count.
		return checkMachineKey(org_id, providerClass, statBuf, new String[1],
				true, new int[1]);
	}

	/**
	 * On success it returns a readable machine key when makeRuntimeKey is false, null for expiring
	 * or non-embeddable licenses, or a 128-byte runtime key built from the machine key. Any
	 * non-zero status throws.
	 */
	public static String checkMachineKey(int org_id, Class providerClass,
			final int[] statBuf, String[] mkBuf, boolean makeRuntimeKey,
			int[] daysToExpiration) throws Exception {
		String machineKey = "";
		final int SIZEOF_RTKEY = 16;
		byte[] rk = new byte[SIZEOF_RTKEY];
		fillDefaultKeyBytes(rk);

		// Stays -1 whenever the method throws, because it is overwritten only after every status
		// check has passed.
		daysToExpiration[0] = -1;

		byte[][] licenseBuf = new byte[1][];

		// Read and verify the license for this instance.
		statBuf[0] = checkLicenseInstance(registryKeyPath, rk, org_id, mkBuf,
				licenseBuf);

		// Status 8 on an expiring-class license is cleared to 0 when the App Engine URL fetch
		// service class can be loaded.
		if (statBuf[0] == 8
				&& LIC_CLASS_EXPIRING(licenseBuf[0][5])) {
			// Also allow App Engine to use expiring keys that are not activated
			Object testObj = null;
			try {
				Class testClass = Class
						.forName("com.google.appengine.api.urlfetch.URLFetchService");
				testObj = testClass;
			} catch (Exception e) {
			}
			if (testObj != null) {
				statBuf[0] = 0;
			}
		}

		if (statBuf[0] != 0) {
			String userHome;
			String licenseFileName;
			String msg;
			switch (statBuf[0]) {
			case 8:
				msg = "This system contains a license for {0} that has been installed but not activated.  You must run setup in order to activate the license on this system [code: {3} nodeid: {4}].";
				break;
			case 9:
				msg = "This system contains a trial license for {0} that has expired.  Please visit {1} or email {2} for information on purchasing a license or extending your trial [code: {3} nodeid: {4}].";
				break;
			default:
				userHome = findJarLicensePath();
				licenseFileName = findUserLicensePath();
				msg = "Could not find a valid license for using {0} on this system.  To obtain a trial license, please visit {1} or email {2} [code: {3} nodeid: {4}].";
				if (!(userHome.equals("") && licenseFileName
						.equals(""))) {
					msg = "Could not find a valid license for using {0} on this system.  To obtain a trial license, please visit {1} or email {2} [code: {3} nodeid: {4}].If you believe you already have a license, please check the following path(s):{5}, {6}.";
				}
				break;
			}

			// The status becomes a letter code shown in the message. For example, 6 gives 'G' and
			// 8 gives 'I'.
			char code = (char) ('A' + statBuf[0]);
			String node = LIC_GETNODEID();

			String product = "Sample JDBC Driver for SimpleDB 2015";
			String web = "www.vendor.example";
			String email = "sales@vendor.example";

			// The paths are recomputed for the arguments. Placeholders {5} and {6} get values only
			// when at least one path is non-empty; with both empty, the five-argument form is
			// thrown.
			userHome = findJarLicensePath();
			licenseFileName = findUserLicensePath();
			if (userHome.equals("") && licenseFileName.equals("")) {
				throw ExceptionFactory.create("LicenseException:" + code, msg,
						new Object[] { product, web, email, new Character(code),
								node });
			}
			throw ExceptionFactory.create("LicenseException:" + code, msg,
					new Object[] { product, web, email, new Character(code),
							node, userHome, licenseFileName });
		}

		daysToExpiration[0] = LIC_DAYS_TO_EXPIRATION(licenseBuf[0]);
		
		if (makeRuntimeKey == false) {
			// When no runtime key is requested, a trial license returns a days-left label instead
			// of the machine key read from the license.
			if (LIC_CLASS_EXPIRING(licenseBuf[0][5])) {
				machineKey = "EXPIRING TRIAL [" + LIC_DAYS_TO_EXPIRATION(licenseBuf[0]) + " DAYS LEFT]";
			}
			else {
				machineKey = mkBuf[0];
			}
			return machineKey;
		}
		if (LIC_CLASS_EXPIRING(licenseBuf[0][5])) {
			return null;
		} else if (!LIC_CLASS_EMBEDDABLE(licenseBuf[0][5])) {
			return null;
		} else {
			byte[] verifykey = new byte[SIZEOF_RTKEY];
			fillDefaultAltKeyBytes(verifykey);

			byte[] RTKEY_str = new byte[129];
			// The machine key is padded with spaces and a NUL before LIC_MAKE_RTKEY fills the
			// 129-byte buffer. Only the first 128 bytes become the returned string.
			String encMachineKey = mkBuf[0] + "                                           \000";
			
			LIC_MAKE_RTKEY(RTKEY_str, getBytes(encMachineKey),
					verifykey);
			
			machineKey = getString(RTKEY_str, 0, 128);
			return machineKey;
		}
	}

	public static boolean checkTrial(int orgId) throws IOException {
		boolean isTrial = false;
		final int SIZEOF_RTKEY = 16;
		byte[] rk = new byte[SIZEOF_RTKEY];
		fillDefaultKeyBytes(rk);

		byte[][] licenseBuf = new byte[1][];

		// The status is ignored. A license buffer that is null or shorter than six bytes gives
		// false, and otherwise only the expiring class of byte 5 decides the result.
		checkLicenseInstance(registryKeyPath, rk, orgId, new String[1],
				licenseBuf);

		if (licenseBuf[0] != null && licenseBuf[0].length > 5) {
			if (LIC_CLASS_EXPIRING(licenseBuf[0][5]))
				isTrial = true;
		}
		return isTrial;
	}
}
