package MisaZo;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The licence codec under LicenseChecker.
 *
 * A licence key reads "PPPPP-CC-II-YYYYMMDD-XXXX": five letters naming the product, the class
 * flags (two hex digits, LIC_CLASS_* below), the instance number of a single-control licence
 * (two digits), the expiry date (00000000 for none) and a check (four hex digits of the SHA-1 of
 * what stands before it). decodeLicense turns the key in place into its 16 fields bytes:
 * [0..4] product, [5] class, [6..7] instance digits, [8..15] expiry.
 * A licence is activated by its signature: the HMAC-SHA256 (first 16 bytes, in hex) under the key
 * bytes LicenseChecker holds, of the fields and the node id (or of the fields alone when the class
 * needs no activation). A runtime key is the machine key, '.', and its HMAC under the alternate key.
 */
public class LicenseBase {
	static final int CLASS_VALID = 0x01, CLASS_NOACTIVATION = 0x02, CLASS_SINGLECONTROL = 0x04,
			CLASS_EXPIRING = 0x08, CLASS_EMBEDDABLE = 0x10;
	private static final int FIELDS = 16;
	private static String nodeId = null;

	public static byte[] getBytes(String s) {
		try {
			return s.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			throw new ErrorCodeException(e);
		}
	}

	/** The characters of b from off, up to len bytes or the first NUL. */
	public static String getString(byte[] b, int off, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = off; i < off + len && i < b.length && b[i] != 0; i++) {
			sb.append((char) (b[i] & 0xff));
		}
		return sb.toString();
	}

	/** Unmasks the key bytes as they are stored in the code. */
	public static void transformKey(byte[] b, byte seed, byte step) {
		int k = seed & 0xff;
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) (b[i] ^ k);
			k = (k * 31 + (step & 0xff)) & 0xff;
		}
	}

	/** Decodes the NUL-terminated licence key at off in place; byte off is 0 when the key is not well formed. */
	public static void decodeLicense(byte[] lic, int off) {
		String key = getString(lic, off, lic.length - off).trim().toUpperCase();
		String[] part = key.split("-");
		boolean ok = part.length == 5 && part[0].matches("[A-Z]{5}") && part[1].matches("[0-9A-F]{2}")
				&& part[2].matches("[0-9]{2}") && part[3].matches("[0-9]{8}") && part[4].matches("[0-9A-F]{4}")
				&& hex(sha1(key.substring(0, key.lastIndexOf('-'))), 2).equals(part[4]);
		if (!ok || lic.length - off <= FIELDS) {
			lic[off] = 0;
			return;
		}
		byte[] fields = getBytes(part[0] + " " + part[2] + part[3]);
		fields[5] = (byte) Integer.parseInt(part[1], 16);
		System.arraycopy(fields, 0, lic, off, FIELDS);
		lic[off + FIELDS] = 0;
	}

	public static boolean LIC_CLASS_VALID(byte c) {
		return (c & CLASS_VALID) != 0 && (c & ~0x1f) == 0;
	}

	public static boolean LIC_CLASS_NOACTIVATION(byte c) {
		return (c & CLASS_NOACTIVATION) != 0;
	}

	public static boolean LIC_CLASS_SINGLECONTROL(byte c) {
		return (c & CLASS_SINGLECONTROL) != 0;
	}

	public static boolean LIC_CLASS_EXPIRING(byte c) {
		return (c & CLASS_EXPIRING) != 0;
	}

	public static boolean LIC_CLASS_EMBEDDABLE(byte c) {
		return (c & CLASS_EMBEDDABLE) != 0;
	}

	/** 0 when sig is the signature of the decoded licence for nodeid (null: no activation) under mac. */
	public static int LIC_VERSIG(byte[] lic, byte[] nodeid, byte[] sig, byte[] mac) {
		byte[] data = Arrays.copyOf(lic, FIELDS + (nodeid == null ? 0 : nodeid.length));
		if (nodeid != null) {
			System.arraycopy(nodeid, 0, data, FIELDS, nodeid.length);
		}
		String expected = hex(hmac(mac, data), 16);
		return MessageDigest.isEqual(getBytes(expected), getBytes(getString(sig, 0, sig.length).trim().toUpperCase())) ? 0 : 1;
	}

	/** 0, or 9 when the decoded licence has expired. */
	public static int LIC_CHECK_EXPIRATION(byte[] lic) {
		return LIC_DAYS_TO_EXPIRATION(lic) == 0 ? 9 : 0;
	}

	/** Days left before the decoded licence expires (0 once it has), -1 when it does not. */
	public static int LIC_DAYS_TO_EXPIRATION(byte[] lic) {
		String expiry = getString(lic, 8, 8);
		if (expiry.equals("00000000")) {
			return -1;
		}
		try {
			Date end = new SimpleDateFormat("yyyyMMdd").parse(expiry);
			long days = (end.getTime() - System.currentTimeMillis()) / 86400000L + 1;
			return (int) Math.max(0, days);
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	/** Writes into out the NUL-terminated runtime key of the machine key (the licence key). */
	public static void LIC_MAKE_RTKEY(byte[] out, byte[] machineKey, byte[] verifykey) {
		String key = getString(machineKey, 0, machineKey.length).trim();
		byte[] rt = getBytes(key + "." + hex(hmac(verifykey, getBytes(key)), 16));
		Arrays.fill(out, (byte) 0);
		System.arraycopy(rt, 0, out, 0, Math.min(rt.length, out.length - 1));
	}

	/** 0 when rtkey is a runtime key made with verifykey for an embeddable licence valid for instance; 18 otherwise. */
	public static int LIC_VERIFY_RTKEY(byte[] rtkey, byte[] verifykey, int instance) {
		String rt = getString(rtkey, 0, rtkey.length).trim();
		int dot = rt.lastIndexOf('.');
		if (dot < 0) {
			return 18;
		}
		byte[] made = new byte[129];
		LIC_MAKE_RTKEY(made, getBytes(rt.substring(0, dot)), verifykey);
		if (!MessageDigest.isEqual(getBytes(getString(made, 0, 128)), getBytes(rt))) {
			return 18;
		}
		byte[] lic = getBytes(rt.substring(0, dot) + "\000");
		decodeLicense(lic, 0);
		if (lic[0] == 0 || !LIC_CLASS_VALID(lic[5]) || !LIC_CLASS_EMBEDDABLE(lic[5]) || LIC_CHECK_EXPIRATION(lic) != 0) {
			return 18;
		}
		if (LIC_CLASS_SINGLECONTROL(lic[5]) && instance != 10 * (lic[6] - 48) + (lic[7] - 48)) {
			return 18;
		}
		return 0;
	}

	/** This machine's node id: eight hex digits of a digest of its host name and hardware addresses. */
	public static synchronized String LIC_GETNODEID() {
		if (nodeId == null) {
			List<String> parts = new ArrayList<String>();
			try {
				parts.add(InetAddress.getLocalHost().getHostName());
			} catch (Exception e) {
				parts.add(System.getProperty("os.name"));
			}
			try {
				for (Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces(); e != null && e.hasMoreElements();) {
					byte[] mac = e.nextElement().getHardwareAddress();
					if (mac != null && mac.length > 0) {
						parts.add(hex(mac, mac.length));
					}
				}
			} catch (Exception e) {
			}
			Collections.sort(parts);
			nodeId = hex(sha1(parts.toString()), 4);
		}
		return nodeId;
	}

	private static byte[] sha1(String s) {
		try {
			return MessageDigest.getInstance("SHA-1").digest(getBytes(s));
		} catch (Exception e) {
			throw new ErrorCodeException(e);
		}
	}

	private static byte[] hmac(byte[] key, byte[] data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(Arrays.copyOf(key, 16), "HmacSHA256"));
			return mac.doFinal(data);
		} catch (Exception e) {
			throw new ErrorCodeException(e);
		}
	}

	private static String hex(byte[] b, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(String.format("%02X", b[i] & 0xff));
		}
		return sb.toString();
	}
}
