package cdata.jdbc.simpledb;

import MisaZo.ConnectorException2;
import MisaZo.LicenseChecker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;

/**
 * Installs a licence: asks for the product key and its activation code for this node id, writes
 * cdata.jdbc.simpledb.lic where LicenseChecker looks for it (beside the jar, else ~/.CData), and
 * reports what LicenseChecker says of it.
 */
public class simpledb2015LicenseInstaller {
  private BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));

  public void setResponseReader(Reader r) {
    reader = new BufferedReader(r);
  }

  private String ask(String prompt) throws Exception {
    System.out.print(prompt);
    System.out.flush();
    String line = reader.readLine();
    return line == null ? "" : line.trim();
  }

  public void install() throws Exception {
    String nodeId = LicenseChecker.LIC_GETNODEID();
    System.out.println("Northwind JDBC Driver for SimpleDB 2015 licence installation (node id " + nodeId + ").");
    String key = ask("Product key: ");
    if (key.length() == 0) {
      throw new ConnectorException2("LicenseException", "A product key is required to install a licence.");
    }
    String activation = ask("Activation code for node id " + nodeId + " (* if the key needs none): ");
    String node = activation.startsWith("*") ? "*" : nodeId;
    activation = activation.replaceFirst("^\\*\\s*", "");

    String path = LicenseChecker.findJarLicensePath();
    if (path.equals("") || !new File(path).getAbsoluteFile().getParentFile().canWrite()) {
      path = LicenseChecker.findUserLicensePath();
      new File(path).getAbsoluteFile().getParentFile().mkdirs();
    }
    Writer w = new FileWriter(path);
    try {
      w.write("[HKEY_LOCAL_MACHINE\\SOFTWARE\\CData\\RT\\RARAV]\r\n");
      w.write("\"@\"=\"" + key + "\"\r\n");
      w.write("\"" + node + "\"=\"" + activation + "\"\r\n");
    } finally {
      w.close();
    }
    System.out.println("Licence written to " + path + ".");
    try {
      LicenseChecker.checkMachineKey(14, getClass(), new int[1]);
      System.out.println("The licence is valid.");
    } catch (Exception e) {
      System.out.println("The licence is not valid: " + e.getMessage());
    }
  }
}
