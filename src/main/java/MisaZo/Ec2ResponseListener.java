package MisaZo;

/**
 * Receives what Ec2Client reads from EC2's replies, one call per listed entry.
 */
public interface Ec2ResponseListener {
	/** An elastic address (describeAddresses): the instance it is associated with, and the address. */
	void onKeyPair(String instanceId, String publicIp);

	void onZone(String zoneName, String zoneState);

	void onKeyFingerprint(String keyName, String keyFingerprint);

	void onImage(String imageId, String imageLocation, String imageState, String imageOwnerId, boolean isPublic, String architecture, String imageType, String kernelId, String ramdiskId, String productCodes);

	void onInstance(String reservationId, String ownerId, String amiLaunchIndex, String instanceId, String dnsName, String imageId, int stateCode, String stateName, String instanceType, String keyName, String launchTime, String availabilityZone, String privateDnsName, String reason, String kernelId, String productCodes, String ramdiskId, String groupIds);

	void onGroup(String ownerId, String groupName, String groupDescription);

	void onError(int errorCode, String errorMessage);
}
