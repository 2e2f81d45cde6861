package MisaZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * A wrong secret key: each query client raises its error with the code the
 * service gave (SES's is in its own AWS3 header scheme).
 */
public class AwsQueryErrorsTest {

	private static void expect(String code, Runnable call) {
		try {
			call.run();
			fail("no error for " + code);
		} catch (CryptoException2 e) {
			assertEquals(601, e.getErrorCode());
			assertEquals(code, e.getMessage().substring(0, e.getMessage().indexOf(':')));
		}
	}

	@Test
	public void wrongSecretKeyGivesTheServiceCode() throws Exception {
		AwsStandIn aws = new AwsStandIn();
		try {
			final SnsClient sns = new SnsClient(null, null);
			final SesClient ses = new SesClient(null, null);
			final Ec2Client ec2 = new Ec2Client(null, null);
			for (SimpleDbRequest client : new SimpleDbRequest[] { sns, ses, ec2 }) {
				client.setAccessKeyId(AwsStandIn.ACCESS_KEY);
				client.setSecretAccessKey("not the secret");
				client.config("URL=" + aws.url);
			}
			ec2.config("Url=" + aws.url);
			expect("SignatureDoesNotMatch", new Runnable() {
				public void run() {
					sns.listTopics();
				}
			});
			expect("SignatureDoesNotMatch", new Runnable() {
				public void run() {
					ses.getSendQuota();
				}
			});
			expect("SignatureDoesNotMatch", new Runnable() {
				public void run() {
					ec2.describeAvailabilityZones();
				}
			});
			// with the right key, the service's own refusal
			ec2.setSecretAccessKey(AwsStandIn.SECRET_KEY);
			expect("InvalidInstanceID.NotFound", new Runnable() {
				public void run() {
					ec2.rebootInstances("i-00000000");
				}
			});
		} finally {
			aws.stop();
		}
	}
}
