package cdata.jdbc.simpledb;

import static org.junit.Assert.*;

import MisaZo.ConnectionFactory;
import MisaZo.S3rverPeer;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The S3 operations called by name on connections to s3rver: one checks the signatures, the other
 * (over the same data) lets bucket-level requests through, whose string to sign s3rver builds from
 * "/bucket" where S3Client signs the "/bucket/" it sends.
 */
public class S3OperationsTest {
  static S3rverPeer lenient, checking;
  static Connection bucketLevel, objectLevel;
  static File data, dir;

  @BeforeClass
  public static void start() throws Exception {
    data = S3rverPeer.dataDir();
    lenient = new S3rverPeer(data, "--allow-mismatched-signatures");
    checking = new S3rverPeer(data, "--configure-bucket", "sealed");
    bucketLevel = connect(lenient, S3rverPeer.KEY);
    objectLevel = connect(checking, S3rverPeer.KEY);
    dir = Files.createTempDirectory("s3files").toFile();
  }

  @AfterClass
  public static void stop() throws Exception {
    lenient.stop();
    checking.stop();
    for (File top : new File[] { data, dir }) {
      Files.walk(top.toPath()).sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
    }
  }

  static Connection connect(S3rverPeer peer, String secretKey) throws SQLException {
    return DriverManager.getConnection("jdbc:simpledb:AccessKey=" + S3rverPeer.KEY + ";SecretKey=" + secretKey + ";Other=\"Url=" + peer.url + "\";");
  }

  /** The rows of the call, the named columns of each joined with '|'. */
  static List<String> call(Connection conn, String sql, String columns, String... values) throws SQLException {
    CallableStatement cs = ConnectionFactory.createCallableStatement(sql, conn);
    for (int i = 0; i < values.length; i++) {
      cs.setString(i + 1, values[i]);
    }
    ResultSet rs = cs.executeQuery();
    List<String> rows = new ArrayList<String>();
    while (rs.next()) {
      StringBuilder row = new StringBuilder();
      for (String column : columns.split(",")) {
        row.append(row.length() > 0 ? "|" : "").append(rs.getString(column));
      }
      rows.add(row.toString());
    }
    return rows;
  }

  static File file(String name, byte[] content) throws Exception {
    File f = new File(dir, name);
    Files.write(f.toPath(), content);
    return f;
  }

  static String etag(byte[] content) throws Exception {
    StringBuilder hex = new StringBuilder("\"");
    for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
      hex.append(String.format("%02x", b));
    }
    return hex.append('"').toString();
  }

  @Test
  public void createUploadListGetAndDeleteByName() throws Exception {
    byte[] text = "hello world 0123456789".getBytes(StandardCharsets.UTF_8);
    byte[] bin = new byte[3000];
    new Random(7).nextBytes(bin);
    File a = file("a.txt", text), b = file("b.bin", bin);

    assertEquals(Arrays.asList("jobs"), call(bucketLevel, "{call S3CreateBucketConnector(?)}", "bucket", "jobs"));
    assertEquals(Arrays.asList("jobs|docs/grüße.txt"),
        call(objectLevel, "EXEC S3UploadOperation @bucket = 'jobs', @folder = '\\docs', @object = 'grüße.txt', @localfile = ?", "bucket,object", a.getPath()));
    assertEquals(Arrays.asList("jobs|b.bin"), call(objectLevel, "{call S3UploadOperation(?, NULL, NULL, NULL, NULL, NULL, ?)}", "bucket,object", "jobs", b.toURI().toString()));

    assertEquals(Arrays.asList("b.bin|3000|" + etag(bin), "docs/grüße.txt|22|" + etag(text)),
        call(bucketLevel, "{call S3ListConnector(?)}", "object,size,etag", "jobs"));
    assertEquals(Arrays.asList("docs/grüße.txt"), call(bucketLevel, "EXEC S3ListConnector @bucket = 'jobs', @folder = 'docs'", "object"));

    File whole = new File(dir, "whole.bin"), range = new File(dir, "range.txt");
    assertEquals(Arrays.asList("b.bin|" + whole.getPath()),
        call(objectLevel, "EXEC S3GetObject @bucket = 'jobs', @object = 'b.bin', @localfile = ?", "object,localfile", whole.getPath()));
    assertArrayEquals(bin, Files.readAllBytes(whole.toPath()));
    call(objectLevel, "EXEC S3GetObject @bucket = 'jobs', @object = 'docs/grüße.txt', @localfile = ?, @range = '6-10'", "object", range.toURI().toString());
    assertEquals("world", new String(Files.readAllBytes(range.toPath()), StandardCharsets.UTF_8));

    assertEquals(Arrays.asList("jobs|docs/grüße.txt"), call(objectLevel, "{call DeleteObjectOperation(?, NULL, ?)}", "bucket,object", "jobs", "docs/grüße.txt"));
    assertEquals(Arrays.asList("b.bin"), call(bucketLevel, "{call S3ListConnector(?)}", "object", "jobs"));
  }

  @Test
  public void anEncryptionPasswordStoresCipherTextAndGetsThePlainFileBack() throws Exception {
    byte[] plain = new byte[100000];
    new Random(3).nextBytes(plain);
    File f = file("secret.bin", plain), stored = new File(dir, "stored.bin"), back = new File(dir, "back.bin");
    call(objectLevel, "EXEC S3UploadOperation @bucket = 'sealed', @localfile = ?, @encryptionpassword = 'pass phrase'", "object", f.getPath());

    call(objectLevel, "EXEC S3GetObject @bucket = 'sealed', @object = 'secret.bin', @localfile = ?", "object", stored.getPath());
    assertEquals(100016, stored.length());
    assertFalse(Arrays.equals(plain, Arrays.copyOf(Files.readAllBytes(stored.toPath()), plain.length)));
    call(objectLevel, "EXEC S3GetObject @bucket = 'sealed', @object = 'secret.bin', @localfile = ?, @encryptionpassword = 'pass phrase'", "object", back.getPath());
    assertArrayEquals(plain, Files.readAllBytes(back.toPath()));
  }

  @Test
  public void aGetToAnHttpLocalfilePutsTheObjectThere() throws Exception {
    byte[] page = "<html>page</html>".getBytes(StandardCharsets.UTF_8);
    call(objectLevel, "EXEC S3UploadOperation @bucket = 'sealed', @object = 'web/page.html', @localfile = ?", "object", file("page.html", page).getPath());
    List<byte[]> put = new ArrayList<byte[]>();
    com.sun.net.httpserver.HttpServer web = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
    web.createContext("/", exchange -> {
      if (exchange.getRequestMethod().equals("PUT")) {
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        for (int b; (b = exchange.getRequestBody().read()) >= 0;) {
          body.write(b);
        }
        put.add(body.toByteArray());
      }
      exchange.sendResponseHeaders(200, -1);
      exchange.close();
    });
    web.start();
    try {
      String uri = "http://127.0.0.1:" + web.getAddress().getPort() + "/back.html";
      assertEquals(Arrays.asList("web/page.html|" + uri),
          call(objectLevel, "EXEC S3GetObject @bucket = 'sealed', @object = 'web/page.html', @localfile = ?", "object,localfile", uri));
      assertEquals(1, put.size());
      assertArrayEquals(page, put.get(0));
    } finally {
      web.stop(0);
    }
  }

  @Test
  public void aGetToAnHttpLocalfileFailsWithTheGetsOrThePutsError() throws Exception {
    call(objectLevel, "EXEC S3UploadOperation @bucket = 'sealed', @object = 'web/refused.html', @localfile = ?", "object", file("refused.html", new byte[] { 1 }).getPath());
    List<String> puts = new ArrayList<String>();
    com.sun.net.httpserver.HttpServer web = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
    web.createContext("/", exchange -> {
      puts.add(exchange.getRequestMethod());
      exchange.sendResponseHeaders(403, -1);
      exchange.close();
    });
    web.start();
    String uri = "http://127.0.0.1:" + web.getAddress().getPort() + "/x.html";
    try {
      call(objectLevel, "EXEC S3GetObject @bucket = 'sealed', @object = 'web/missing.html', @localfile = ?", "object", uri);
      fail();
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("NoSuchKey"));
      assertEquals(0, puts.size()); // a failed get writes nothing there
    }
    try {
      call(objectLevel, "EXEC S3GetObject @bucket = 'sealed', @object = 'web/refused.html', @localfile = ?", "object", uri);
      fail();
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("403"));
    } finally {
      web.stop(0);
    }
  }

  @Test
  public void theAccessInputGivesTheCannedAcl() throws Exception {
    File record = new File(dir, "acl.log");
    call(objectLevel, "EXEC S3UploadOperation @bucket = 'sealed', @localfile = ?, @access = 'ANONREAD', @recordtofile = ?", "object",
        file("acl.txt", new byte[] { 1 }).getPath(), record.getPath());
    assertTrue(new String(Files.readAllBytes(record.toPath()), StandardCharsets.ISO_8859_1).contains("x-amz-acl:public-read\r\n"));
  }

  @Test
  public void aFileOver100MiBGoesUpInPartsUntilS3rverRefusesListParts() throws Exception {
    File big = new File(dir, "big.bin"), record = new File(dir, "parts.log");
    try (RandomAccessFile r = new RandomAccessFile(big, "rw")) {
      r.setLength(101L << 20);
    }
    try {
      call(objectLevel, "EXEC S3UploadOperation @bucket = 'sealed', @localfile = ?, @recordtofile = ?", "object", big.getPath(), record.getPath());
      fail();
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("MethodNotAllowed"));
    } finally {
      big.delete();
    }
    String log = new String(Files.readAllBytes(record.toPath()), StandardCharsets.ISO_8859_1);
    assertTrue(log.contains("PUT /sealed/big.bin?partNumber=2&"));
    assertFalse(log.contains("partNumber=3"));
    assertTrue(log.contains("GET /sealed/big.bin?uploadId="));
  }

  @Test
  public void errorsGiveTheReason() throws Exception {
    String[][] cases = { { "{call DeleteObjectOperation('sealed', NULL, NULL)}", "The input object of DeleteObjectOperation is required." },
        { "EXEC S3GetObject @bucket = 'sealed', @object = 'x', @localfile = 'ftp://host/x'", "The URI scheme ftp is not supported by file service." },
        { "EXEC S3UploadOperation @bucket = 'sealed', @localfile = 'C:\\nosuch\\a.txt'", "Cannot open C:\\nosuch\\a.txt for reading" } };
    for (String[] c : cases) {
      try {
        call(objectLevel, c[0], "object");
        fail(c[0]);
      } catch (SQLException e) {
        assertTrue(e.getMessage(), e.getMessage().contains(c[1]));
      }
    }
    try {
      call(connect(checking, "wrong"), "{call DeleteObjectOperation('sealed', NULL, 'x')}", "object");
      fail();
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("SignatureDoesNotMatch"));
    }
  }

  @Test
  public void theIfMatchConfigSendsAQuotedEtag() throws Exception {
    byte[] text = "match me".getBytes(StandardCharsets.UTF_8);
    call(objectLevel, "EXEC S3UploadOperation @bucket = 'sealed', @object = 'match.txt', @localfile = ?", "object", file("match.txt", text).getPath());
    String etag = etag(text), record = new File(dir, "match.log").getPath();
    call(objectLevel, "EXEC S3GetObject @bucket = 'sealed', @object = 'match.txt', @localfile = ?, @recordtofile = ?, @internalconfig# = ?", "object",
        new File(dir, "matched.txt").getPath(), record, "IfMatch=" + etag.substring(1, etag.length() - 1));
    assertTrue(new String(Files.readAllBytes(new File(record).toPath()), StandardCharsets.ISO_8859_1).contains("If-match:" + etag + "\r\n"));
  }

  @Test
  public void contentGoesUpEncryptedAndCustomGetsAndTorrentsAreSigned() throws Exception {
    MisaZo.RequestBuilder s3 = new MisaZo.RequestBuilder(null);
    s3.setAccessKey(S3rverPeer.KEY);
    s3.setSecretKey(S3rverPeer.KEY);
    s3.config("Url=" + checking.url);
    s3.setBucket("sealed");
    s3.setContent("in memory".getBytes(StandardCharsets.UTF_8));
    s3.createObject("memory.txt");
    // the lenient peer, as S3Client reads an IP address host as a virtual-hosted bucket's
    assertEquals("in memory", s3.getResponseForRequest(lenient.url + "/sealed/memory.txt", null, null));

    s3.setEncryptionPassword("pass phrase");
    s3.setContent("in memory".getBytes(StandardCharsets.UTF_8));
    s3.createObject("memory.bin");
    File back = new File(dir, "memory.back");
    call(objectLevel, "EXEC S3GetObject @bucket = 'sealed', @object = 'memory.bin', @localfile = ?, @encryptionpassword = 'pass phrase'", "object", back.getPath());
    assertEquals("in memory", new String(Files.readAllBytes(back.toPath()), StandardCharsets.UTF_8));

    try {
      s3.getTorrent("memory.txt");
      fail();
    } catch (MisaZo.CryptoException2 e) {
      assertTrue(e.getMessage(), e.getMessage().contains("NotImplemented"));
    }
  }

  @Test
  public void aCopyOfAListedObjectHasItsOwnValues() throws Exception {
    MisaZo.ParamSet listed = new MisaZo.ParamSet();
    listed.setName("a.txt");
    listed.setSize("3");
    MisaZo.ParamSet copy = (MisaZo.ParamSet) listed.clone();
    copy.setName("b.txt");
    copy.setSize("4");
    assertEquals("a.txt 3", listed.getName() + " " + listed.getSize());
  }
}
