package cdata.jdbc.simpledb;

import static org.junit.Assert.*;

import MisaZo.LicenseChecker;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;

/** The command line, run as its own process: the version, node id and install options, and the daemon's start. */
public class SimpleDBDriverMainTest {
  static final File LICENSE = new File("target/classes/cdata.jdbc.simpledb.lic");
  int exitCode;

  @Before
  public void removeLicense() {
    LICENSE.delete();
  }

  String run(String input, String... args) throws Exception {
    File home = Files.createTempDirectory("home").toFile();
    List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
        "-Duser.home=" + home, "-cp", "target/classes", "cdata.jdbc.simpledb.SimpleDBDriverMain"));
    cmd.addAll(Arrays.asList(args));
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    OutputStream in = p.getOutputStream();
    in.write(input.getBytes("UTF-8"));
    in.close();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    InputStream s = p.getInputStream();
    for (int b; (b = s.read()) >= 0;) {
      out.write(b);
    }
    exitCode = p.waitFor();
    return out.toString("UTF-8");
  }

  @Test
  public void versionPrintsTheBanner() throws Exception {
    assertTrue(run("", "-version").contains("Northwind JDBC Driver for SimpleDB 2015 (Build: 15.0.5816.0)"));
    assertEquals(0, exitCode);
  }

  @Test
  public void getNodeIdPrintsThisMachinesId() throws Exception {
    String id = run("", "-getnodeid").trim();
    assertTrue(id.matches("[0-9A-F]{8}"));
    assertEquals(LicenseChecker.LIC_GETNODEID(), id);
  }

  @Test
  public void installWritesTheLicenceAndReportsAMadeUpKeyInvalid() throws Exception {
    String out = run("MADE-UP-KEY\nFFFF\n", "-install");
    assertTrue(out, out.contains("The licence is not valid: Could not find a valid license"));
    String lic = new String(Files.readAllBytes(LICENSE.toPath()), "UTF-8");
    assertTrue(lic.startsWith("[HKEY_LOCAL_MACHINE\\SOFTWARE\\CData\\RT\\RARAV]\r\n\"@\"=\"MADE-UP-KEY\"\r\n\""
        + LicenseChecker.LIC_GETNODEID() + "\"=\"FFFF\""));

    out = run("\n", "-install");
    assertTrue(out.contains("Error: A product key is required"));
    assertNotEquals(0, exitCode);
  }

  @Test
  public void wellFormedKeyWithoutItsActivationIsNotActivated() throws Exception {
    String key = "ABCDE-01-00-00000000";
    byte[] sha = MessageDigest.getInstance("SHA-1").digest(key.getBytes("ISO-8859-1"));
    key += String.format("-%02X%02X", sha[0], sha[1]);
    String out = run(key + "\n0123456789ABCDEF0123456789ABCDEF\n", "-install");
    assertTrue(out, out.contains("installed but not activated"));
  }

  @Test
  public void daemonStartIsRefusedWithoutALicence() throws Exception {
    String out = run("");
    assertTrue(out, out.startsWith("Error: Could not find a valid license for using Sample JDBC Driver for SimpleDB 2015"));
    assertNotEquals(0, exitCode);
  }
}
