package MisaZo;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A Signature Version 2 request through the second AWS base reaches the
 * stand-in, and gets its reply.
 */
public class AwsSignedRequestTest {

	@Test
	public void signedGetReachesTheServer() throws Exception {
		AwsStandIn sdb = new AwsStandIn();
		try {
			sdb.run(new CreateDomainCommand(), "domain", "signed");
			AwsSignedRequest request = new AwsSignedRequest(null, null);
			request.setAccessKey(AwsStandIn.ACCESS_KEY);
			request.setSecretKey(AwsStandIn.SECRET_KEY);
			request.addParam("Action", "ListDomains");
			request.requestGet(sdb.url);
			String reply = StringUtil.decodeText(request.getResponseBody());
			assertTrue(reply, reply.contains("<DomainName>signed</DomainName>"));
		} finally {
			sdb.stop();
		}
	}
}
