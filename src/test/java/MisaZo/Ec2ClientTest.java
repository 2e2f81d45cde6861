package MisaZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Ec2Client's jobs against the stand-in, its listener's events collected as
 * lines.
 */
public class Ec2ClientTest implements Ec2ResponseListener {
	private static AwsStandIn aws;
	private final List<String> events = new ArrayList<String>();
	private Ec2Client ec2;

	@BeforeClass
	public static void start() throws Exception {
		aws = new AwsStandIn();
	}

	@AfterClass
	public static void stop() {
		aws.stop();
	}

	private Ec2Client client() {
		ec2 = new Ec2Client(this, null);
		ec2.setAccessKeyId(AwsStandIn.ACCESS_KEY);
		ec2.setSecretAccessKey(AwsStandIn.SECRET_KEY);
		ec2.config("Url=" + aws.url);
		return ec2;
	}

	public void onKeyPair(String instanceId, String publicIp) {
		events.add("address " + publicIp + " " + instanceId);
	}

	public void onZone(String zoneName, String zoneState) {
		events.add("zone " + zoneName + " " + zoneState);
	}

	public void onKeyFingerprint(String keyName, String keyFingerprint) {
		events.add("key " + keyName + " " + keyFingerprint);
	}

	public void onImage(String imageId, String imageLocation, String imageState, String imageOwnerId, boolean isPublic, String architecture, String imageType, String kernelId, String ramdiskId, String productCodes) {
		events.add("image " + imageId + " " + imageLocation + " " + isPublic + " kernel=" + kernelId + " ramdisk=" + ramdiskId + " codes=" + productCodes);
	}

	public void onInstance(String reservationId, String ownerId, String amiLaunchIndex, String instanceId, String dnsName, String imageId, int stateCode, String stateName, String instanceType, String keyName, String launchTime, String availabilityZone, String privateDnsName, String reason, String kernelId, String productCodes, String ramdiskId, String groupIds) {
		StringBuilder tags = new StringBuilder();
		for (int i = 0; i < Integer.parseInt(ec2.config("TagCount")); i++)
			tags.append(" ").append(ec2.config("TagKey[" + i + "]")).append("=").append(ec2.config("TagValue[" + i + "]"));
		events.add("instance " + instanceId + " " + imageId + " " + stateCode + " " + stateName + " " + keyName + " " + groupIds + tags
				+ (productCodes.isEmpty() ? "" : " codes=" + productCodes));
	}

	public void onGroup(String ownerId, String groupName, String groupDescription) {
		events.add("group " + groupName + " " + groupDescription);
	}

	public void onError(int errorCode, String errorMessage) {
	}

	@Test
	public void keyPairsSecurityGroupsAndImages() throws Exception {
		Ec2Client ec2 = client();
		assertTrue(ec2.createKeyPair("gsg").startsWith("-----BEGIN RSA PRIVATE KEY-----\n"));
		ec2.describeKeyPairs();
		assertTrue(events.toString(), events.toString().matches(".*key gsg ([0-9a-f]{2}:){19}[0-9a-f]{2}[],].*"));

		// a port range without an address range opens nothing
		ec2.config("SecurityGroupProtocol=tcp");
		ec2.config("SecurityGroupPortRange=22-22");
		ec2.createSecurityGroup("closed", "no rule");
		ec2.config("SecurityGroupIpRange=10.0.0.0/8");
		ec2.createSecurityGroup("ssh", "ssh in");
		ec2.setGroupNames(new String[] { "closed", "ssh" });
		events.clear();
		ec2.describeSecurityGroups();
		assertEquals("[group closed no rule, group ssh ssh in]", events.toString());
		String reply = ec2.config("TransferredData");
		assertTrue(reply, reply.contains("<groupName>closed</groupName><groupDescription>no rule</groupDescription><ipPermissions></ipPermissions>"));
		assertTrue(reply, reply.contains("<ipProtocol>tcp</ipProtocol><fromPort>22</fromPort><toPort>22</toPort><groups/><ipRanges><item><cidrIp>10.0.0.0/8</cidrIp>"));

		// the region's image has a kernel, a ramdisk and a product code; the one registered after it has none
		String ami = ec2.registerImage("bucket/app.manifest.xml");
		ec2.config("ImageIdList=ami-2bb65342," + ami);
		events.clear();
		ec2.describeImages();
		assertEquals(2, events.size());
		assertTrue(events.get(0), events.get(0).endsWith("true kernel=aki-a71cf9ce ramdisk=ari-a51cf9cc codes=774F4FF8"));
		assertEquals("image " + ami + " bucket/app.manifest.xml false kernel= ramdisk= codes=", events.get(1));
		ec2.deregisterImage(ami);
		ec2.deleteKeyPair("gsg");
		ec2.deleteSecurityGroup("closed");
	}

	@Test
	public void instancesRunStopStartRebootAndTerminate() throws Exception {
		Ec2Client ec2 = client();
		ec2.createKeyPair("web");
		ec2.setKeyNames(new String[] { "web" });
		String ami = ec2.registerImage("bucket/web.manifest.xml");
		String first = ec2.launchInstance(ami);
		String second = ec2.launchInstance(ami);
		assertFalse(first.equals(second));
		ec2.getResponseForRequest(aws.url + "?Action=CreateTags&ResourceId.1=" + first + "&Tag.1.Key=Name&Tag.1.Value=web1", null, null);
		ec2.config("InstanceIdList=" + first + "," + second);
		ec2.describeInstances();
		assertEquals("[instance " + first + " " + ami + " 16 running web default Name=web1, instance " + second + " " + ami + " 16 running web default]",
				events.toString());

		ec2.config("TerminateInstance=false");
		ec2.terminateInstances(second);
		ec2.config("RunInstance=false");
		assertEquals(second, ec2.launchInstance(second));
		ec2.rebootInstances(first);
		ec2.config("TerminateInstance=true");
		ec2.terminateInstances(first);
		events.clear();
		ec2.describeInstances();
		assertEquals("instance " + first + " " + ami + " 48 terminated web default Name=web1", events.get(0));
		assertTrue(events.get(1), events.get(1).contains(" 16 running "));
		String console = new String(java.util.Base64.getDecoder().decode(ec2.getConsoleOutput(second)), "UTF-8");
		assertTrue(console, console.matches("(?s).*: pending\r\n.*: running\r\n.*: stopping\r\n.*: stopped\r\n.*: pending\r\n.*: running\r\n"));
	}

	@Test
	public void addressesAndZones() throws Exception {
		Ec2Client ec2 = client();
		String instance = ec2.launchInstance(ec2.registerImage("bucket/db.manifest.xml"));
		String ip = ec2.allocateAddress();
		ec2.describeAvailabilityZones();
		ec2.associateAddress(instance, ip);
		ec2.describeAddresses();
		assertEquals("[zone us-east-1a available, zone us-east-1b available, zone us-east-1c available, address " + ip + " " + instance + "]", events.toString());
		ec2.disassociateAddress(ip);
		ec2.releaseAddress(ip);
		events.clear();
		ec2.describeAddresses();
		assertEquals("[]", events.toString());
	}

	@Test
	public void imagesOfAnOwner() throws Exception {
		Ec2Client ec2 = client();
		ec2.registerImage("bucket/own.manifest.xml");
		ec2.config("OwnerIdList=amazon");
		ec2.describeImages();
		assertEquals(1, events.size());
		assertTrue(events.get(0), events.get(0).startsWith("image ami-2bb65342 "));
	}

	@Test
	public void launchTakesTheGroupsAndUserDataAndInstancesShowTheirProductCodes() throws Exception {
		Ec2Client ec2 = client();
		ec2.createSecurityGroup("app", "app servers");
		ec2.setGroupNames(new String[] { "app" });
		ec2.describeSecurityGroups();
		ec2.config("UserData=aGVsbG8=");
		String instance = ec2.launchInstance("ami-2bb65342");
		assertTrue(ec2.getUrl(), ec2.getUrl().contains("&UserData=aGVsbG8%3D&"));
		ec2.config("InstanceIdList=" + instance);
		events.clear();
		ec2.describeInstances();
		assertEquals("[instance " + instance + " ami-2bb65342 16 running  app codes=774F4FF8]", events.toString());
	}

	@Test
	public void httpsKeepsTheRegion() throws Exception {
		Ec2Client ec2 = new Ec2Client(null, null);
		ec2.config("Region=4");
		ec2.setHttps2(true);
		assertEquals("https://ec2.eu-west-1.amazonaws.com/", ec2.config("Url"));
		assertEquals("https://ec2.eu-west-1.amazonaws.com/", ec2.getEndpointUrl());
	}
}
