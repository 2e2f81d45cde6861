package MisaZo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Signature Version 2 against the example of AWS's signing documentation
 * (the stand-in checks signatures with the same rules, so it cannot).
 */
public class RequestSignerTest {

	@Test
	public void signsTheAwsExample() {
		RequestSigner signer = new RequestSigner();
		signer.addParam("Action", "DescribeJobFlows");
		signer.addParam("Version", "2009-03-31");
		signer.addParam("AWSAccessKeyId", "AKIAIOSFODNN7EXAMPLE");
		signer.addParam("SignatureVersion", "2");
		signer.addParam("SignatureMethod", "HmacSHA256");
		signer.addParam("Timestamp", "2011-10-03T15:19:30");
		signer.setSecretKey("wJalrXUtnFEMI/K7MDENG/bPxRfiCYEXAMPLEKEY");
		MutableText url = new MutableText();
		url.setText("https://elasticmapreduce.amazonaws.com/?");
		signer.signUrl("https://elasticmapreduce.amazonaws.com/", url, "GET");
		assertEquals("https://elasticmapreduce.amazonaws.com/?AWSAccessKeyId=AKIAIOSFODNN7EXAMPLE&Action=DescribeJobFlows"
				+ "&SignatureMethod=HmacSHA256&SignatureVersion=2&Timestamp=2011-10-03T15%3A19%3A30&Version=2009-03-31"
				+ "&Signature=i91nKc4PWAt0JJIdXwz9HxZCJDdiy6cf%2FMj6vPxyYIs%3D", url.getText());
	}
}
