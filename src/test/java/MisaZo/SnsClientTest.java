package MisaZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SnsClient's jobs against the stand-in, whose lists page one entry at a time.
 */
public class SnsClientTest implements SnsListener {
	private static AwsStandIn aws;
	private final List<String> events = new ArrayList<String>();

	@BeforeClass
	public static void start() throws Exception {
		aws = new AwsStandIn(1);
	}

	@AfterClass
	public static void stop() {
		aws.stop();
	}

	private SnsClient client() {
		SnsClient sns = new SnsClient(this, null);
		sns.setAccessKeyId(AwsStandIn.ACCESS_KEY);
		sns.setSecretAccessKey(AwsStandIn.SECRET_KEY);
		sns.config("URL=" + aws.url);
		return sns;
	}

	public void onTopic(String topicArn) {
		events.add(topicArn.substring(topicArn.lastIndexOf(':') + 1));
	}

	public void onSubscription(String subscriptionArn, String topicArn, String owner, String endpoint, int protocol) {
		events.add(endpoint + " " + protocol);
	}

	public void onRawResponse(String status) {
	}

	public void onResponseBytes(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
	}

	@Test
	public void topicsSubscriptionsAndPublish() throws Exception {
		SnsClient sns = client();
		String orders = sns.createTopic("orders");
		String alerts = sns.createTopic("alerts");
		assertEquals("arn:aws:sns:us-east-1:123456789012:orders", orders);
		sns.listTopics();
		assertEquals("True", sns.config("IsTopicPaged"));
		sns.listTopics();
		assertEquals("False", sns.config("IsTopicPaged"));
		assertEquals("[orders, alerts]", events.toString());
		assertEquals(2, sns.getTopics().size());

		sns.setTopicAttributes(orders, 0, "Orders");
		sns.getTopicAttributes(orders);
		TopicInfo topic = (TopicInfo) sns.getTopics().get(0);
		assertEquals("Orders", topic.getDisplayName());
		assertEquals(orders, topic.getTopicArn());

		String queue = sns.subscribe(orders, "arn:aws:sqs:us-east-1:123456789012:q1", 5);
		sns.subscribe(alerts, "+15555550100", 4);
		events.clear();
		sns.listSubscriptions();
		while (sns.config("IsSubscriptionPaged").equals("True"))
			sns.listSubscriptions();
		sns.listSubscriptionsByTopic(alerts);
		assertEquals("[arn:aws:sqs:us-east-1:123456789012:q1 5, +15555550100 4, +15555550100 4]", events.toString());

		sns.config("MessageAttributeCount=1");
		sns.config("MessageAttributeName[0]=priority");
		sns.config("MessageAttributeDataType[0]=1");
		sns.config("MessageAttributeValue[0]=5");
		assertTrue(sns.publish(orders, "New order", "order 1").matches("[0-9a-f-]{36}"));
		sns.unsubscribe(queue);
		sns.getTopicAttributes(orders);
		topic = (TopicInfo) sns.getTopics().get(0);
		assertEquals(0, topic.getSubscriptionsConfirmed());
		assertEquals(1, topic.getSubscriptionsDeleted());
		sns.deleteTopic(alerts);
		events.clear();
		sns.listTopics();
		assertEquals("[orders]", events.toString());
	}

	@Test
	public void structuredPublishTakesQuotesBackslashesAndLineBreaks() throws Exception {
		SnsClient sns = client();
		String news = sns.createTopic("news");
		String id = sns.publishStructured(news, "News", "say \"hi\"\r\nC:\\news", "", "", "", "", "short \"hi\"", "");
		assertTrue(id, id.matches("[0-9a-f-]{36}"));
		sns.deleteTopic(news);
	}

	@Test
	public void platformApplicationsAndEndpoints() throws Exception {
		SnsClient sns = client();
		sns.config("PlatformName=GCM");
		sns.config("PlatformApplicationAttributeCount=1");
		sns.config("PlatformApplicationAttribute.DataType[0]=0");
		sns.config("PlatformApplicationAttribute.Value[0]=server-key");
		sns.config("PlatformApplicationName=app1");
		String app = sns.createPlatformApplication();
		sns.config("PlatformApplicationName=app2");
		String other = sns.createPlatformApplication();
		assertEquals("arn:aws:sns:us-east-1:123456789012:app/GCM/app1", app);

		sns.config("PlatformApplicationArn=" + app);
		sns.config("Token=device-1");
		sns.config("CustomUserData=user 1");
		String endpoint = sns.createPlatformEndpoint();
		assertTrue(endpoint, endpoint.startsWith("arn:aws:sns:us-east-1:123456789012:endpoint/GCM/app1/"));

		sns.listPlatformApplications();
		assertEquals(app, sns.config("PlatformApplicationArn"));
		sns.listPlatformApplications();
		assertEquals(other, sns.config("PlatformApplicationArn"));
		assertEquals("", sns.config("PlatformApplicationMarker"));

		sns.config("PlatformApplicationArn=" + app);
		sns.listEndpointsByPlatformApplication();
		assertEquals("1", sns.config("EndpointCount"));
		assertEquals(endpoint, sns.config("EndpointArn"));
		sns.deleteEndpoint();
		sns.config("PlatformApplicationArn=" + app);
		sns.listEndpointsByPlatformApplication();
		assertEquals("0", sns.config("EndpointCount"));
		sns.config("PlatformApplicationArn=" + app);
		sns.deletePlatformApplication();
		sns.listPlatformApplications();
		assertEquals(other, sns.config("PlatformApplicationArn"));
	}
}
