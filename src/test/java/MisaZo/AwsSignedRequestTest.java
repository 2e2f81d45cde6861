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

	@Test
	public void signatureVersion4GetSendsItsParameters() throws Exception {
		AwsStandIn sdb = new AwsStandIn();
		try {
			AwsSignedRequest request = request();
			request.setServiceName("sdb");
			request.config("SignatureVersion=4");
			request.config("TransferredRequest=true");
			request.addParam("Action", "ListDomains");
			try {
				request.requestGet(sdb.url);
			} catch (CryptoException2 e) {
				// the stand-in takes Signature Version 2 only
			}
			String sent = request.config("SentHeaders");
			assertTrue(sent, sent.startsWith("GET /?Action=ListDomains HTTP/1.1\r\n"));
			// the same parameters added in another order are signed alike
			String[] authorizations = new String[2];
			for (int i = 0; i < 2; i++) {
				request = request();
				request.setServiceName("sdb");
				request.config("SignatureVersion=4");
				request.config("TransferredRequest=true");
				request.setExtraHeaders("Date: Tue, 22 Dec 2026 10:00:00 GMT\r\nx-amz-date: 20261222T100000Z");
				request.addParam(i == 0 ? "Action" : "DomainName", i == 0 ? "DomainMetadata" : "people");
				request.addParam(i == 0 ? "DomainName" : "Action", i == 0 ? "people" : "DomainMetadata");
				try {
					request.requestGet(sdb.url);
				} catch (CryptoException2 e) {
					// as above
				}
				authorizations[i] = request.config("SentHeaders").replaceAll("(?s).*(Authorization:[^\r]*).*", "$1");
			}
			assertEquals(authorizations[0], authorizations[1]);
		} finally {
			sdb.stop();
		}
	}
}
