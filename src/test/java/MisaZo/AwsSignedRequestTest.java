package MisaZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A Signature Version 2 request through the second AWS base reaches the
 * stand-in, and gets its reply.
 */
public class AwsSignedRequestTest {

	// a request with the stand-in's keys
	private static AwsSignedRequest request() {
		AwsSignedRequest request = new AwsSignedRequest(null, null);
		request.setAccessKey(AwsStandIn.ACCESS_KEY);
		request.setSecretKey(AwsStandIn.SECRET_KEY);
		return request;
	}

	@Test
	public void signedGetReachesTheServer() throws Exception {
		AwsStandIn sdb = new AwsStandIn();
		try {
			sdb.run(new CreateDomainCommand(), "domain", "signed");
			AwsSignedRequest request = request();
			request.addParam("Action", "ListDomains");
			request.requestGet(sdb.url);
			String reply = StringUtil.decodeText(request.getResponseBody());
			assertTrue(reply, reply.contains("<DomainName>signed</DomainName>"));
		} finally {
			sdb.stop();
		}
	}

	@Test
	public void signatureVersion3SendsOneAuthorizationPerRequest() throws Exception {
		AwsStandIn ses = new AwsStandIn();
		try {
			AwsSignedRequest request = request();
			request.config("SignatureVersion=3");
			request.config("TransferredRequest=true");
			request.addParam("Action", "ListIdentities");
			request.requestGet(ses.url);
			request.requestGet(ses.url);
			String sent = request.config("SentHeaders");
			assertEquals(sent, 1, sent.split("X-Amzn-Authorization:", -1).length - 1);
			assertEquals("", request.getExtraHeaders());
		} finally {
			ses.stop();
		}
	}

	// the headers a Signature Version 4 GET with these extra headers and parameter pairs sent
	private static String sentVersion4(AwsStandIn sdb, String extraHeaders, String... params) throws Exception {
		AwsSignedRequest request = request();
		request.setServiceName("sdb");
		request.config("SignatureVersion=4");
		request.config("TransferredRequest=true");
		request.setExtraHeaders(extraHeaders);
		for (int i = 0; i < params.length; i += 2)
			request.addParam(params[i], params[i + 1]);
		try {
			request.requestGet(sdb.url);
		} catch (CryptoException2 e) {
			// the stand-in takes Signature Version 2 only
		}
		return request.config("SentHeaders");
	}

	@Test
	public void signatureVersion4GetSendsItsParameters() throws Exception {
		AwsStandIn sdb = new AwsStandIn();
		try {
			String sent = sentVersion4(sdb, "", "Action", "ListDomains");
			assertTrue(sent, sent.startsWith("GET /?Action=ListDomains HTTP/1.1\r\n"));
			// the same parameters added in another order are signed alike
			String dates = "Date: Tue, 22 Dec 2026 10:00:00 GMT\r\nx-amz-date: 20261222T100000Z", authorization = "(?s).*(Authorization:[^\r]*).*";
			assertEquals(sentVersion4(sdb, dates, "Action", "DomainMetadata", "DomainName", "people").replaceAll(authorization, "$1"),
					sentVersion4(sdb, dates, "DomainName", "people", "Action", "DomainMetadata").replaceAll(authorization, "$1"));
		} finally {
			sdb.stop();
		}
	}
}
