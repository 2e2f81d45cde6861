package cdata.jdbc.simpledb;

import static org.junit.Assert.*;

import MisaZo.CreateDomainCommand;
import MisaZo.AwsStandIn;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Proxy*, Firewall* and SSLCert properties, listing tables through tinyproxy (Basic auth; CONNECT to
 * the TLS port only), dante (SOCKS5 with a user and password) and socat (TLS, a self-signed certificate
 * made by openssl) in front of the SimpleDB stand-in.
 */
public class ProxyFirewallTlsTest {
  static AwsStandIn sdb;
  static File dir;
  static List<Process> peers = new ArrayList<Process>();
  static int tlsPort, proxyPort, socksPort;

  @BeforeClass
  public static void start() throws Exception {
    sdb = new AwsStandIn();
    sdb.run(new CreateDomainCommand(), "domain", "people");
    dir = Files.createTempDirectory("peers").toFile();
    for (String name : new String[] { "cert", "other" }) {
      command("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "1", "-subj", "/CN=127.0.0.1",
          "-addext", "subjectAltName=IP:127.0.0.1", "-keyout", path(name + ".key"), "-out", path(name + ".pem"));
    }
    tlsPort = freePort();
    peer(tlsPort, "socat", "OPENSSL-LISTEN:" + tlsPort + ",bind=127.0.0.1,reuseaddr,fork,verify=0,cert=" + path("cert.pem") + ",key="
        + path("cert.key"), "TCP:" + sdb.url.substring(7, sdb.url.length() - 1));
    proxyPort = freePort();
    write("tinyproxy.conf", "Port " + proxyPort + "\nListen 127.0.0.1\nAllow 127.0.0.1\nBasicAuth alice s3cret\nConnectPort " + tlsPort + "\n");
    peer(proxyPort, "tinyproxy", "-d", "-c", path("tinyproxy.conf"));
    // danted checks the user against the system's passwd and shadow files: its own, bound in a mount namespace
    write("passwd", "root:x:0:0::/root:/bin/sh\nnobody:x:65534:65534::/nonexistent:/bin/false\nbob:x:1234:1234::/nonexistent:/bin/false\n");
    write("shadow", "root:*:19000::::::\nnobody:*:19000::::::\nbob:" + command("openssl", "passwd", "-6", "s0cks").trim() + ":19000::::::\n");
    socksPort = freePort();
    write("danted.conf", "logoutput: stderr\ninternal: 127.0.0.1 port = " + socksPort + "\nexternal: 127.0.0.1\nclientmethod: none\n"
        + "socksmethod: username\nuser.privileged: root\nuser.unprivileged: nobody\n"
        + "client pass { from: 127.0.0.1/32 to: 0.0.0.0/0 }\nsocks pass { from: 127.0.0.1/32 to: 0.0.0.0/0 }\n");
    peer(socksPort, "unshare", "-m", "sh", "-c", "mount --bind " + path("passwd") + " /etc/passwd && mount --bind " + path("shadow")
        + " /etc/shadow && exec danted -N 1 -f " + path("danted.conf"));
  }

  @AfterClass
  public static void stop() throws Exception {
    for (Process p : peers) {
      p.destroy();
      p.waitFor();
    }
    sdb.stop();
  }

  static String path(String name) {
    return new File(dir, name).getPath();
  }

  static int freePort() throws Exception {
    ServerSocket s = new ServerSocket(0);
    int port = s.getLocalPort();
    s.close();
    return port;
  }

  static void write(String name, String text) throws Exception {
    Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  static String command(String... command) throws Exception {
    Process p = new ProcessBuilder(command).redirectError(new File(dir, "openssl.log")).start();
    String out = new String(readAll(p), StandardCharsets.UTF_8);
    assertEquals(0, p.waitFor());
    return out;
  }

  static byte[] readAll(Process p) throws Exception {
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; (n = p.getInputStream().read(buffer)) > 0;) {
      out.write(buffer, 0, n);
    }
    return out.toByteArray();
  }

  /** Starts a peer (its output in its log file) and waits till it listens on port. */
  static void peer(int port, String... command) throws Exception {
    Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File(dir, command[0] + ".log")).start();
    peers.add(p);
    for (int i = 0; i < 100; i++) {
      try {
        new Socket("127.0.0.1", port).close();
        return;
      } catch (java.io.IOException e) {
        assertTrue(command[0] + " stopped", p.isAlive());
        Thread.sleep(100);
      }
    }
    throw new IllegalStateException(command[0] + " does not listen on " + port);
  }

  static final String HTTP = "Other=\"Url=%s\";";

  static String http() {
    return String.format(HTTP, sdb.url);
  }

  static String https() {
    return String.format(HTTP, "https://127.0.0.1:" + tlsPort + "/") + "SSLCert=" + path("cert.pem") + ";";
  }

  static String proxy(String password) {
    return "ProxyServer=127.0.0.1;ProxyPort=" + proxyPort + ";ProxyUser=alice;ProxyPassword=" + password + ";";
  }

  static List<String> tables(String properties, Properties info) throws SQLException {
    ResultSet rs = DriverManager.getConnection("jdbc:simpledb:AccessKey=" + AwsStandIn.ACCESS_KEY + ";SecretKey="
        + AwsStandIn.SECRET_KEY + ";" + properties, info).getMetaData().getTables(null, null, "%", null);
    List<String> names = new ArrayList<String>();
    while (rs.next()) {
      names.add(rs.getString("TABLE_NAME"));
    }
    return names;
  }

  static List<String> tables(String properties) throws SQLException {
    return tables(properties, new Properties());
  }

  static String refusal(String properties) {
    try {
      tables(properties);
    } catch (SQLException e) {
      return e.getMessage();
    }
    throw new AssertionError("not refused: " + properties);
  }

  static final List<String> PEOPLE = Arrays.asList("people");

  @Test
  public void proxyWithBasicCredentials() throws Exception {
    assertEquals(PEOPLE, tables(http() + proxy("s3cret")));
    assertEquals(PEOPLE, tables(https() + proxy("s3cret")));
    String forwarded = refusal(http() + proxy("wrong"));
    assertTrue(forwarded, forwarded.matches("HTTP/1.0 40[17] .*"));
    String tunnel = refusal(https() + proxy("wrong"));
    assertTrue(tunnel, tunnel.startsWith("The proxy refused the tunnel to 127.0.0.1:" + tlsPort + ": HTTP/1.0 40"));
  }

  @Test
  public void proxySslTypeAndAutoDetect() throws Exception {
    // TUNNEL asks for CONNECT even for http, which this proxy allows to the TLS port only
    assertTrue(refusal(http() + proxy("s3cret") + "ProxySSLType=TUNNEL").contains("403"));
    // the JVM's proxy settings name the proxy before ProxyServer does (none here): through it the password is wrong
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", "" + proxyPort);
    System.setProperty("http.nonProxyHosts", "");
    try {
      assertTrue(refusal(http() + "ProxyUser=alice;ProxyPassword=wrong").startsWith("HTTP/1.0 40"));
      assertEquals(PEOPLE, tables(http() + "ProxyUser=alice;ProxyPassword=wrong;ProxyAutoDetect=false"));
    } finally {
      System.clearProperty("http.proxyHost");
      System.clearProperty("http.proxyPort");
      System.clearProperty("http.nonProxyHosts");
    }
  }

  @Test
  public void firewallSocks5AndTunnel() throws Exception {
    String socks = "FirewallType=SOCKS5;FirewallServer=127.0.0.1;FirewallPort=" + socksPort + ";FirewallUser=bob;FirewallPassword=";
    assertEquals(PEOPLE, tables(http() + socks + "s0cks"));
    assertTrue(refusal(http() + socks + "nope").contains("The SOCKS5 firewall refused the user bob."));
    assertEquals(PEOPLE, tables(https() + "FirewallType=TUNNEL;FirewallServer=127.0.0.1;FirewallPort=" + proxyPort
        + ";FirewallUser=alice;FirewallPassword=s3cret"));
  }

  @Test
  public void sslCertIsTheServerCertificateToTrust() throws Exception {
    assertEquals(PEOPLE, tables(https()));
    Properties pem = new Properties();
    pem.setProperty("SSLCert", new String(Files.readAllBytes(new File(path("cert.pem")).toPath()), StandardCharsets.US_ASCII));
    assertEquals(PEOPLE, tables(String.format(HTTP, "https://127.0.0.1:" + tlsPort + "/"), pem));
    assertTrue(refusal(https().replace("cert.pem", "other.pem")).contains("PKIX path building failed"));
    // "*" accepts any certificate, even one for another name (the certificate names 127.0.0.1 only)
    assertEquals(PEOPLE, tables(String.format(HTTP, "https://localhost:" + tlsPort + "/") + "SSLCert=*;"));
  }
}
