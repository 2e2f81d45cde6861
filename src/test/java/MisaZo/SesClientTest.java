package MisaZo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SesClient's jobs against the stand-in, which keeps each mail sent as it
 * decoded it.
 */
public class SesClientTest implements SesEventListener {
	private static AwsStandIn aws;
	private final List<String> identities = new ArrayList<String>();

	@BeforeClass
	public static void start() throws Exception {
		aws = new AwsStandIn();
	}

	@AfterClass
	public static void stop() {
		aws.stop();
	}

	private SesClient client() {
		SesClient ses = new SesClient(this, null);
		ses.setAccessKeyId(AwsStandIn.ACCESS_KEY);
		ses.setSecretAccessKey(AwsStandIn.SECRET_KEY);
		ses.config("URL=" + aws.url);
		return ses;
	}

	public void onIdentity(String identity) {
		identities.add(identity);
	}

	public void onStatus(String status) {
	}

	public void onTransfer(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
	}

	@Test
	public void identitiesAndNotificationTopic() throws Exception {
		SesClient ses = client();
		ses.verifyEmailIdentity("ops@example.com");
		String token = ses.verifyDomainIdentity("example.org");
		assertEquals(44, token.length());
		ses.config("MaxListIdentityResults=1");
		ses.listIdentities(2);
		assertEquals("True", ses.config("IsPaged"));
		while (ses.config("IsPaged").equals("True"))
			ses.listIdentities(2);
		assertTrue(identities.toString(), identities.contains("ops@example.com") && identities.contains("example.org"));

		ses.getIdentityAttributes("ops@example.com,example.org", 1);
		IdentityAttribute domain = (IdentityAttribute) ses.getIdentityAttributeList().get(1);
		assertEquals("example.org Pending " + token, domain.getIdentity() + " " + domain.getVerificationStatus() + " " + domain.getVerificationToken());

		SnsClient sns = new SnsClient(null, null);
		sns.setAccessKeyId(AwsStandIn.ACCESS_KEY);
		sns.setSecretAccessKey(AwsStandIn.SECRET_KEY);
		sns.config("URL=" + aws.url);
		String topic = sns.createTopic("bounces");
		ses.setIdentityNotificationTopic("ops@example.com", 0, topic);
		ses.getIdentityAttributes("ops@example.com", 0);
		IdentityAttribute address = (IdentityAttribute) ses.getIdentityAttributeList().get(0);
		assertEquals(topic, address.getBounceTopic());
		assertTrue(address.isForwardingEnabled());
	}

	@Test
	public void rawMailWithTwoRecipientsAndAnAttachment() throws Exception {
		File report = File.createTempFile("report", ".bin");
		byte[] data = new byte[3000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 7);
		Files.write(report.toPath(), data);
		SesClient ses = client();
		ses.verifyEmailIdentity("sender@example.com");
		// SesClient's setters of the mail's fields: From, To, Subject, the text, an attachment
		ses.hasHeader("Sender <sender@example.com>");
		ses.setSecretKey("one@example.net, two@example.net");
		ses.setProxyHost("Report \u00e9t\u00e9");
		ses.setProxyUser("Hello,\nthe report.");
		ses.setSessionToken(report.getPath());
		ses.sendRawEmail();
		String id = ses.config("MessageId");
		report.delete();

		String mail = new String(aws.get("ses/messages/" + id), StandardCharsets.ISO_8859_1);
		String headers = mail.substring(0, mail.indexOf("\r\n\r\n") + 2);
		assertTrue(headers, headers.startsWith("From: Sender <sender@example.com>\r\nTo: one@example.net, two@example.net\r\nDate: "));
		assertTrue(headers, headers.contains("\r\nSubject: =?UTF-8?B?UmVwb3J0IMOpdMOp?=\r\nMIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary="));
		assertTrue(mail, mail.contains("Content-Transfer-Encoding: 7bit\r\n\r\nHello,\r\nthe report.\r\n--"));
		String attachment = mail.substring(mail.indexOf("filename=\"" + report.getName() + "\"\r\n\r\n"));
		attachment = attachment.substring(attachment.indexOf("\r\n\r\n") + 4, attachment.indexOf("\r\n--"));
		assertArrayEquals(data, Base64.getMimeDecoder().decode(attachment));

		ses.getSendQuota();
		assertEquals("2.0", ses.getSendQuotaInfo().getSentLast24Hours());
		ses.getSendStatistics();
		assertEquals(2, ((SendDataPoint) ses.getSendDataPoints().get(0)).getDeliveryAttempts());
	}
}
