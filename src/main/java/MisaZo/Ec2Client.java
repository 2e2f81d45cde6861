/*
 * Sends EC2 query actions through the SimpleDbRequest machinery inherited by this class. Each
 * action starts a new parameter set with addSignatureParams, adds an Action header and its
 * parameters through signer, issues the request with executeGet, and reads the XML reply through
 * xmlResponse by path selection. Listing actions walk their result sets with 1-based positional
 * path steps and pass each record to an Ec2ResponseListener, if one was given at construction.
 * Settings such as the port range, instance type, region and the run or terminate mode arrive
 * through handleProperty and are stored in fields, so they must be set before the action that
 * reads them. The tags gathered for each instance by describeInstances are read back through the
 * TagCount, TagKey and TagValue properties.
 */
package MisaZo;

public class Ec2Client extends SimpleDbRequest {
	/**
	 * Stored as given, not copied; runInstances sends only element 0 as KeyName, so any later
	 * entries have no effect there.
	 */
	private String[] keyNames = new String[0];
	/**
	 * Sent as numbered GroupName.N filters by describeSecurityGroups and as SecurityGroup.N by
	 * runInstances; an empty array sends none.
	 */
	private String[] groupNames = new String[0];
	private MutableString url = new MutableString();
	/**
	 * Availability zone for new instances, sent as Placement.AvailabilityZone only when non-empty.
	 */
	private MutableString zone = new MutableString();
	private MutableString reserved = new MutableString();
	/**
	 * Comma-separated image ids from ImageIdList; describeImages sends each one as ImageId.N.
	 */
	private MutableString imageIds = new MutableString();
	/**
	 * Comma-separated owner ids from OwnerIdList, sent as Owner.N.
	 */
	private MutableString ownerIds = new MutableString();
	/**
	 * Comma-separated instance ids from InstanceIdList, sent as InstanceId.N by describeInstances.
	 */
	private MutableString instanceIds = new MutableString();
	/**
	 * This field and the three after it are optional RunInstances settings, each sent only when
	 * non-empty.
	 */
	private MutableString instanceType = new MutableString();
	private MutableString kernelId = new MutableString();
	private MutableString ramdiskId = new MutableString();
	/**
	 * The CIDR range and protocol for the ingress rule; createSecurityGroup uses them only
	 * together with a valid port range.
	 */
	private MutableString ipRange = new MutableString();
	private MutableString protocol = new MutableString();
	private MutableString userData = new MutableString();
	/**
	 * Tags of the instance that describeInstances is reporting; keys and values share indices, so
	 * index 1 of both lists holds the second tag's pair.
	 */
	private ItemList tagKeys = new ItemList();
	private ItemList tagValues = new ItemList();
	/**
	 * Bounds of the ingress port range; initialize sets both to -1, which means unset and stops
	 * createSecurityGroup from authorizing.
	 */
	private int portFrom;
	private int portTo;
	private boolean useHttps2;
	private boolean ready;
	/**
	 * True sends TerminateInstances from terminateInstances; false sends StopInstances.
	 */
	private boolean terminateMode;
	/**
	 * True makes launchInstance run a new instance from an image id; false makes it start an
	 * existing instance by id.
	 */
	private boolean runMode;
	/**
	 * Adds DryRun=true, but only to StartInstances requests.
	 */
	private boolean dryRun;
	/**
	 * Stays null when the constructor's listener does not implement Ec2ResponseListener; every
	 * notify method then does nothing.
	 */
	private Ec2ResponseListener listener = null;

	/**
	 * The listener object goes to the superclass in any case and is kept here only if it
	 * implements Ec2ResponseListener, for the per-record callbacks. initialize runs during
	 * construction, so a new client starts on the default endpoint with default settings.
	 */
	public Ec2Client(final Object listener, final Object sender) {
		super(listener, sender);
		if (listener instanceof Ec2ResponseListener) {
			this.listener = (Ec2ResponseListener)listener;
		}
		this.autoMode = true;
		this.ready = false;
		try {
			this.initialize();
		} catch (final Ec2Exception e) {}
	}

	public String getZone() {
		return this.zone.toString();
	}

	public String[] getKeyNames() {
		return this.keyNames;
	}

	/**
	 * The array is stored by reference, so later changes made by the caller show up in later
	 * requests.
	 */
	public void setKeyNames(final String[] keyNames) {
		this.keyNames = keyNames;
	}

	int keyNameCount() {
		return this.keyNames.length;
	}

	String getKeyName(final int i) {
		return this.keyNames[i];
	}

	public String[] getGroupNames() {
		return this.groupNames;
	}

	public void setGroupNames(final String[] groupNames) {
		this.groupNames = groupNames;
	}

	int groupNameCount() {
		return this.groupNames.length;
	}

	String getGroupName(final int i) {
		return this.groupNames[i];
	}

	/**
	 * Replaces the group list with count null entries for the caller to fill before the next
	 * request; always returns 0.
	 */
	int allocateGroupNames(final int count) {
		this.groupNames = new String[count];
		return 0;
	}

	public void setZone(final String zone) {
		this.zone.set(zone);
	}

	/**
	 * Rebuilding through the region number means a url that matches no known host falls back to
	 * region 0, "ec2.amazonaws.com", with the new scheme.
	 */
	public void setHttps2(final boolean https) throws Ec2Exception {
		this.useHttps2 = https;
		this.setRegion(this.getRegion2());
	}

	public int getRegion2() {
		final MutableString lookupus = new MutableString();
		lookupus.set(this.url.toString());
		lookupus.toLowerCase();
		int returnus = 0;
		// Testing the default host first cannot catch a regional host, because regional hosts put
		// the region between "ec2." and "amazonaws.com", so "ec2.amazonaws.com" never appears
		// inside them.
		if (lookupus.indexOf("ec2.amazonaws.com") >= 0) {
			returnus = 0;
		} else if (lookupus.indexOf("ec2.us-east-1.amazonaws.com") >= 0) {
			returnus = 1;
		} else if (lookupus.indexOf("ec2.us-west-2.amazonaws.com") >= 0) {
			returnus = 2;
		} else if (lookupus.indexOf("ec2.us-west-1.amazonaws.com") >= 0) {
			returnus = 3;
		} else if (lookupus.indexOf("ec2.eu-west-1.amazonaws.com") >= 0) {
			returnus = 4;
		} else if (lookupus.indexOf("ec2.ap-southeast-1.amazonaws.com") >= 0) {
			returnus = 5;
		} else if (lookupus.indexOf("ec2.ap-northeast-1.amazonaws.com") >= 0) {
			returnus = 6;
		} else if (lookupus.indexOf("ec2.sa-east-1.amazonaws.com") >= 0) {
			returnus = 7;
		}
		return returnus;
	}

	public void setRegion(final int region) {
		String au = null;
		switch (region) {
			case 0: {
				au = "ec2.amazonaws.com";
				break;
			}
			case 1: {
				au = "ec2.us-east-1.amazonaws.com";
				break;
			}
			case 2: {
				au = "ec2.us-west-2.amazonaws.com";
				break;
			}
			case 3: {
				au = "ec2.us-west-1.amazonaws.com";
				break;
			}
			case 4: {
				au = "ec2.eu-west-1.amazonaws.com";
				break;
			}
			case 5: {
				au = "ec2.ap-southeast-1.amazonaws.com";
				break;
			}
			case 6: {
				au = "ec2.ap-northeast-1.amazonaws.com";
				break;
			}
			case 7: {
				au = "ec2.sa-east-1.amazonaws.com";
				break;
			}
		}
		if (au != null) {
			this.url.set(this.useHttps2 ? "https://" : "http://");
			this.url.append(au);
			this.url.append("/");
			this.setEndpointUrl(this.url.toString());
		}
	}

	public int initialize() throws Ec2Exception {
		this.url.set("http://ec2.amazonaws.com/");
		this.setApiVersion("2008-02-01");
		this.setEndpointUrl(this.url.toString());
		// Error replies are read through these two paths for the code and the message.
		this.setErrorCodeTag("/Response/Errors/Error/Code");
		this.setErrorMessageTag("/Response/Errors/Error/Message");
		this.resetDefaults();
		this.addSignatureParams();
		this.setHttps2(false);
		this.portTo = -1;
		this.portFrom = -1;
		this.terminateMode = true;
		this.runMode = true;
		this.dryRun = false;
		this.tagKeys.clear();
		this.tagValues.clear();
		return 0;
	}

	/**
	 * Returns the keyMaterial text of the reply; nothing here compares it against an expected
	 * value.
	 */
	public String createKeyPair(final String keyName) throws Ec2Exception {
		this.addSignatureParams();
		this.signer.addHeader("Action", "CreateKeyPair");
		this.signer.addHeader("KeyName", keyName);
		this.executeGet();
		this.xmlResponse.select("/CreateKeyPairResponse/keyMaterial");
		return this.xmlResponse.getText();
	}

	/**
	 * Raises 605 unless the reply's return text compares equal to "true", and does so before any
	 * ingress request; returns 0 on success.
	 */
	public int createSecurityGroup(final String groupName, final String description) throws Ec2Exception {
		int result = 0;
		this.addSignatureParams();
		this.signer.addHeader("Action", "CreateSecurityGroup");
		this.signer.addHeader("GroupName", groupName);
		this.signer.addHeader("GroupDescription", description);
		this.executeGet();
		this.xmlResponse.select("/CreateSecurityGroupResponse/return");
		if (this.compareValues(this.xmlResponse.getText(), "true") != 0) {
			throw new Ec2Exception(605, "Could not create Security Group");
		}
		// Opens the configured port range once the group exists
		if (this.protocol.length() > 0 && this.portFrom >= 0 && this.portTo >= 0 && this.ipRange.length() > 0) {
			// The numeric ports become request strings through MutableString.append, e.g. 22
			// becomes "22".
			final MutableString i = new MutableString();
			final MutableString j = new MutableString();
			i.append(this.portFrom);
			j.append(this.portTo);
			// A second, separate request follows; its reply is not examined, so this method does
			// not raise for it.
			this.addSignatureParams();
			this.signer.addHeader("Action", "AuthorizeSecurityGroupIngress");
			this.signer.addHeader("GroupName", groupName);
			this.signer.addHeader("IpProtocol", this.protocol.toString());
			this.signer.addHeader("FromPort", i.toString());
			this.signer.addHeader("ToPort", j.toString());
			this.signer.addHeader("CidrIp", this.ipRange.toString());
			this.executeGet();
		}
		return result;
	}

	/**
	 * Raises 606 unless the reply's return text compares equal to "true"; returns 0 otherwise.
	 */
	public int deleteKeyPair(final String keyName) throws Ec2Exception {
		int result = 0;
		this.addSignatureParams();
		this.signer.addHeader("Action", "DeleteKeyPair");
		this.signer.addHeader("KeyName", keyName);
		this.executeGet();
		this.xmlResponse.select("/DeleteKeyPairResponse/return");
		if (this.compareValues(this.xmlResponse.getText(), "true") != 0) {
			throw new Ec2Exception(606, "Failed to delete key pair.");
		}
		return result;
	}

	/**
	 * Raises 607 unless the reply's return text is "true"; returns 0 otherwise.
	 */
	public int deleteSecurityGroup(final String groupName) throws Ec2Exception {
		int result = 0;
		this.addSignatureParams();
		this.signer.addHeader("Action", "DeleteSecurityGroup");
		this.signer.addHeader("GroupName", groupName);
		this.executeGet();
		this.xmlResponse.select("/DeleteSecurityGroupResponse/return");
		if (this.compareValues(this.xmlResponse.getText(), "true") != 0) {
			throw new Ec2Exception(607, "Failed to delete security group.");
		}
		return result;
	}

	/**
	 * Raises 608 unless the reply's return text is "true"; returns 0 otherwise.
	 */
	public int deregisterImage(final String imageId) throws Ec2Exception {
		int result = 0;
		this.addSignatureParams();
		this.signer.addHeader("Action", "DeregisterImage");
		this.signer.addHeader("ImageId", imageId);
		this.executeGet();
		this.xmlResponse.select("/DeregisterImageResponse/return");
		if (this.compareValues("true", this.xmlResponse.getText()) != 0) {
			throw new Ec2Exception(608, "Failed to deregister image");
		}
		return result;
	}

	/**
	 * Sends the optional image and owner filters, then reports each imagesSet entry to the
	 * listener through notifyImage, in reply order; always returns 0.
	 */
	public int describeImages() throws Ec2Exception {
		int result = 0;
		this.addSignatureParams();
		this.signer.addHeader("Action", "DescribeImages");
		if (this.imageIds.length() > 0) {
			// Splits on commas, so "a,b" becomes ImageId.1=a and ImageId.2=b, with k++ numbering
			// from 1.
			final Tokenizer tok = new Tokenizer();
			tok.init(this.imageIds.toString(), ",");
			int k = 1;
			while (tok.hasMoreTokens()) {
				final String value = tok.nextToken();
				final MutableString key = new MutableString();
				key.append("ImageId.");
				key.append(k++);
				this.signer.addHeader(key.toString(), value);
			}
		}
		if (this.ownerIds.length() > 0) {
			final Tokenizer tok = new Tokenizer();
			tok.init(this.ownerIds.toString(), ",");
			// m starts at 0 and is pre-incremented, so owners are numbered from 1 as well.
			int m = 0;
			while (tok.hasMoreTokens()) {
				final String value = tok.nextToken();
				final MutableString key = new MutableString();
				key.append("Owner.");
				key.append(++m);
				this.signer.addHeader(key.toString(), value);
			}
		}
		this.executeGet();
		this.xmlResponse.select("/DescribeImagesResponse/imagesSet");
		// The number of imagesSet children; zero gives no callbacks.
		final int tempInt = this.xmlResponse.count();
		final MutableString imageId = new MutableString();
		final MutableString imageLocation = new MutableString();
		final MutableString imageState = new MutableString();
		final MutableString imageOwnerId = new MutableString();
		final MutableString architecture = new MutableString();
		final MutableString imageType = new MutableString();
		final MutableString productCodes = new MutableString();
		final MutableString kernelId = new MutableString();
		final MutableString ramdiskId = new MutableString();
		final MutableString xpathtemp = new MutableString();
		// The 1-based index i fills the "[i]" positional step of each path.
		for (int i = 1; i <= tempInt; ++i) {
			// The optional fields are cleared for each image, so a missing kernelId, ramdiskId or
			// productCodes reports "" rather than the previous image's value; the required fields
			// are overwritten on every pass.
			productCodes.clear();
			kernelId.clear();
			ramdiskId.clear();
			xpathtemp.clear();
			xpathtemp.set("/DescribeImagesResponse/imagesSet/[");
			xpathtemp.append(i);
			xpathtemp.append("]/imageId");
			this.xmlResponse.select(xpathtemp.toString());
			imageId.set(this.xmlResponse.getText());
			xpathtemp.set("/DescribeImagesResponse/imagesSet/[");
			xpathtemp.append(i);
			xpathtemp.append("]/imageLocation");
			this.xmlResponse.select(xpathtemp.toString());
			imageLocation.set(this.xmlResponse.getText());
			xpathtemp.set("/DescribeImagesResponse/imagesSet/[");
			xpathtemp.append(i);
			xpathtemp.append("]/imageState");
			this.xmlResponse.select(xpathtemp.toString());
			imageState.set(this.xmlResponse.getText());
			xpathtemp.set("/DescribeImagesResponse/imagesSet/[");
			xpathtemp.append(i);
			xpathtemp.append("]/imageOwnerId");
			this.xmlResponse.select(xpathtemp.toString());
			imageOwnerId.set(this.xmlResponse.getText());
			boolean isPublic;
			xpathtemp.set("/DescribeImagesResponse/imagesSet/[");
			xpathtemp.append(i);
			xpathtemp.append("]/isPublic");
			this.xmlResponse.select(xpathtemp.toString());
			// Any text other than "true" gives isPublic false.
			if (this.compareValues("true", this.xmlResponse.getText()) == 0) {
				isPublic = true;
			} else {
				isPublic = false;
			}
			xpathtemp.set("/DescribeImagesResponse/imagesSet/[");
			xpathtemp.append(i);
			xpathtemp.append("]/architecture");
			this.xmlResponse.select(xpathtemp.toString());
			architecture.set(this.xmlResponse.getText());
			xpathtemp.set("/DescribeImagesResponse/imagesSet/[");
			xpathtemp.append(i);
			xpathtemp.append("]/imageType");
			this.xmlResponse.select(xpathtemp.toString());
			imageType.set(this.xmlResponse.getText());
			xpathtemp.set("/DescribeImagesResponse/imagesSet/[");
			xpathtemp.append(i);
			xpathtemp.append("]/productCodes");
			// productCodes is optional, so existence is checked before selecting it.
			if (this.xmlResponse.exists(xpathtemp.toString())) {
				this.xmlResponse.select(xpathtemp.toString());
				final int countpro = this.xmlResponse.count();
				// Joins the children's text with a comma only between items, so three codes become
				// "x,y,z" with no trailing comma.
				for (int j = 1; j <= countpro; ++j) {
					final MutableString xpathpro = new MutableString();
					xpathpro.set(xpathtemp.toString());
					xpathpro.append("/[");
					xpathpro.append(j);
					xpathpro.append("]");
					this.xmlResponse.select(xpathpro.toString());
					productCodes.append(this.xmlResponse.getText());
					if (j < countpro) {
						productCodes.append(",");
					}
				}
			}
			xpathtemp.set("/DescribeImagesResponse/imagesSet/[");
			xpathtemp.append(i);
			xpathtemp.append("]/kernelId");
			if (this.xmlResponse.exists(xpathtemp.toString())) {
				this.xmlResponse.select(xpathtemp.toString());
				kernelId.set(this.xmlResponse.getText());
			}
			xpathtemp.set("/DescribeImagesResponse/imagesSet/[");
			xpathtemp.append(i);
			xpathtemp.append("]/ramdiskId");
			if (this.xmlResponse.exists(xpathtemp.toString())) {
				this.xmlResponse.select(xpathtemp.toString());
				ramdiskId.set(this.xmlResponse.getText());
			}
			this.notifyImage(imageId.toString(), imageLocation.toString(), imageState.toString(), imageOwnerId.toString(), isPublic, architecture.toString(), imageType.toString(), kernelId.toString(), ramdiskId.toString(), productCodes.toString());
		}
		return result;
	}

	/**
	 * Walks reservations and then the instances inside each one, making one notifyInstance call
	 * per instance with the reservation-level fields repeated. A reply without reservationSet
	 * gives no callbacks; always returns 0.
	 */
	public int describeInstances() throws Ec2Exception {
		int result = 0;
		this.addSignatureParams();
		this.signer.addHeader("Action", "DescribeInstances");
		if (this.instanceIds.length() > 0) {
			final Tokenizer tok = new Tokenizer();
			tok.init(this.instanceIds.toString(), ",");
			// Numbers the comma-separated ids from 1 as InstanceId.1, InstanceId.2 and so on.
			int k = 1;
			while (tok.hasMoreTokens()) {
				final String value = tok.nextToken();
				final MutableString key = new MutableString();
				key.append("InstanceId.");
				key.append(k);
				this.signer.addHeader(key.toString(), value);
				++k;
			}
		}
		final MutableString xpath = new MutableString();
		final MutableString xpathtemplate = new MutableString();
		this.executeGet();
		// The template ends in a slash and the index is appended directly, e.g.
		// ".../reservationSet/[2]/ownerId".
		xpathtemplate.set("/DescribeInstancesResponse/reservationSet/");
		if (this.xmlResponse.exists(xpathtemplate.toString())) {
			this.xmlResponse.select(xpathtemplate.toString());
			final int counts = this.xmlResponse.count();
			for (int a = 1; a <= counts; ++a) {
				// Created fresh for each reservation, so groupIds does not build up across
				// reservations.
				final MutableString reservationId = new MutableString();
				final MutableString ownerId = new MutableString();
				final MutableString groupIds = new MutableString();
				xpath.set(xpathtemplate.toString());
				xpath.append("[");
				xpath.append(a);
				xpath.append("]/reservationId");
				this.xmlResponse.select(xpath.toString());
				reservationId.set(this.xmlResponse.getText());
				xpath.set(xpathtemplate.toString());
				xpath.append("[");
				xpath.append(a);
				xpath.append("]/ownerId");
				this.xmlResponse.select(xpath.toString());
				ownerId.set(this.xmlResponse.getText());
				xpath.set(xpathtemplate.toString());
				xpath.append("[");
				xpath.append(a);
				xpath.append("]/groupSet");
				if (this.xmlResponse.exists(xpath.toString())) {
					this.xmlResponse.select(xpath.toString());
					final int countsgroup = this.xmlResponse.count();
					// Joins the groupId of each groupSet item with commas, so two groups give
					// "g1,g2"; every instance in the reservation reports this same list.
					for (int b = 1; b <= countsgroup; ++b) {
						xpath.set(xpathtemplate.toString());
						xpath.append("[");
						xpath.append(a);
						xpath.append("]/groupSet/[");
						xpath.append(b);
						xpath.append("]/groupId");
						this.xmlResponse.select(xpath.toString());
						groupIds.append(this.xmlResponse.getText());
						if (b < countsgroup) {
							groupIds.append(",");
						}
					}
				}
				xpath.set(xpathtemplate.toString());
				xpath.append("[");
				xpath.append(a);
				xpath.append("]/instancesSet");
				this.xmlResponse.select(xpath.toString());
				// instancesSet is selected without an existence check, unlike groupSet.
				final int countinstance = this.xmlResponse.count();
				for (int i = 1; i <= countinstance; ++i) {
					final MutableString productCodes = new MutableString();
					// Optional instance fields default to "" and are reset for each instance.
					String keyName = "";
					String reason = "";
					String kernelId = "";
					String ramdiskId = "";
					// The tag lists are reset for each instance, so during each onInstance
					// callback they hold only that instance's tags, and after the method they hold
					// the last instance's tags.
					this.tagKeys.clear();
					this.tagValues.clear();
					xpath.set(xpathtemplate.toString());
					xpath.append("[");
					xpath.append(a);
					xpath.append("]/instancesSet/[");
					xpath.append(i);
					xpath.append("]/instanceId");
					this.xmlResponse.select(xpath.toString());
					final String instanceId = this.xmlResponse.getText();
					xpath.set(xpathtemplate.toString());
					xpath.append("[");
					xpath.append(a);
					xpath.append("]/instancesSet/[");
					xpath.append(i);
					xpath.append("]/amiLaunchIndex");
					this.xmlResponse.select(xpath.toString());
					final String amiLaunchIndex = this.xmlResponse.getText();
					xpath.set(xpathtemplate.toString());
					xpath.append("[");
					xpath.append(a);
					xpath.append("]/instancesSet/[");
					xpath.append(i);
					xpath.append("]/dnsName");
					this.xmlResponse.select(xpath.toString());
					final String dnsName = this.xmlResponse.getText();
					xpath.set(xpathtemplate.toString());
					xpath.append("[");
					xpath.append(a);
					xpath.append("]/instancesSet/[");
					xpath.append(i);
					xpath.append("]/imageId");
					this.xmlResponse.select(xpath.toString());
					final String imageId = this.xmlResponse.getText();
					xpath.set(xpathtemplate.toString());
					xpath.append("[");
					xpath.append(a);
					xpath.append("]/instancesSet/[");
					xpath.append(i);
					xpath.append("]/instanceState/code");
					this.xmlResponse.select(xpath.toString());
					// The state code is read as text and parsed to an int with NumberParser.
					final int stateCode = NumberParser.parseInt(this.xmlResponse.getText());
					xpath.set(xpathtemplate.toString());
					xpath.append("[");
					xpath.append(a);
					xpath.append("]/instancesSet/[");
					xpath.append(i);
					xpath.append("]/instanceState/name");
					this.xmlResponse.select(xpath.toString());
					final String stateName = this.xmlResponse.getText();
					xpath.set(xpathtemplate.toString());
					xpath.append("[");
					xpath.append(a);
					xpath.append("]/instancesSet/[");
					xpath.append(i);
					xpath.append("]/instanceType");
					this.xmlResponse.select(xpath.toString());
					final String instanceType = this.xmlResponse.getText();
					xpath.set(xpathtemplate.toString());
					xpath.append("[");
					xpath.append(a);
					xpath.append("]/instancesSet/[");
					xpath.append(i);
					xpath.append("]/keyName");
					if (this.xmlResponse.exists(xpath.toString())) {
						this.xmlResponse.select(xpath.toString());
						keyName = this.xmlResponse.getText();
					}
					xpath.set(xpathtemplate.toString());
					xpath.append("[");
					xpath.append(a);
					xpath.append("]/instancesSet/[");
					xpath.append(i);
					xpath.append("]/productCodes");
					if (this.xmlResponse.exists(xpath.toString())) {
						this.xmlResponse.select(xpath.toString());
						final int productcount = this.xmlResponse.count();
						// Unlike describeImages, each product code is read from the item's
						// productCode child rather than from the item itself.
						for (int p = 1; p <= productcount; ++p) {
							final MutableString pcode = new MutableString();
							pcode.set(xpath.toString());
							pcode.append("/[");
							pcode.append(p);
							pcode.append("]/productCode");
							this.xmlResponse.select(pcode.toString());
							productCodes.append(this.xmlResponse.getText());
							if (p < productcount) {
								productCodes.append(",");
							}
						}
					}
					xpath.set(xpathtemplate.toString());
					xpath.append("[");
					xpath.append(a);
					xpath.append("]/instancesSet/[");
					xpath.append(i);
					xpath.append("]/launchTime");
					this.xmlResponse.select(xpath.toString());
					final String launchTime = this.xmlResponse.getText();
					xpath.set(xpathtemplate.toString());
					xpath.append("[");
					xpath.append(a);
					xpath.append("]/instancesSet/[");
					xpath.append(i);
					xpath.append("]/placement/availabilityZone");
					this.xmlResponse.select(xpath.toString());
					final String availabilityZone = this.xmlResponse.getText();
					xpath.set(xpathtemplate.toString());
					xpath.append("[");
					xpath.append(a);
					xpath.append("]/instancesSet/[");
					xpath.append(i);
					xpath.append("]/privateDnsName");
					this.xmlResponse.select(xpath.toString());
					final String privateDnsName = this.xmlResponse.getText();
					xpath.clear();
					xpath.set(xpathtemplate.toString());
					xpath.append("[");
					xpath.append(a);
					xpath.append("]/instancesSet/[");
					xpath.append(i);
					xpath.append("]/reason");
					if (this.xmlResponse.exists(xpath.toString())) {
						this.xmlResponse.select(xpath.toString());
						reason = this.xmlResponse.getText();
					}
					xpath.set(xpathtemplate.toString());
					xpath.append("[");
					xpath.append(a);
					xpath.append("]/instancesSet/[");
					xpath.append(i);
					xpath.append("]/kernelId");
					if (this.xmlResponse.exists(xpath.toString())) {
						this.xmlResponse.select(xpath.toString());
						kernelId = this.xmlResponse.getText();
					}
					xpath.set(xpathtemplate.toString());
					xpath.append("[");
					xpath.append(a);
					xpath.append("]/instancesSet/[");
					xpath.append(i);
					xpath.append("]/ramdiskId");
					if (this.xmlResponse.exists(xpath.toString())) {
						this.xmlResponse.select(xpath.toString());
						ramdiskId = this.xmlResponse.getText();
					}
					xpath.set(xpathtemplate.toString());
					xpath.append("[");
					xpath.append(a);
					xpath.append("]/instancesSet/[");
					xpath.append(i);
					xpath.append("]/tagSet");
					if (this.xmlResponse.exists(xpath.toString())) {
						this.xmlResponse.select(xpath.toString());
						// The path length is saved so that each pass cuts xpath back to
						// ".../tagSet" before adding "/[n]"; without this the path would grow into
						// ".../tagSet/[1]/[2]".
						final int tagSetPathLength = xpath.length();
						final int tagItemCount = this.xmlResponse.count();
						for (int n = 1; n <= tagItemCount; ++n) {
							xpath.setLength(tagSetPathLength);
							xpath.append("/[");
							xpath.append(n);
							xpath.append("]");
							this.xmlResponse.select(xpath.toString());
							final int tagChildCount = this.xmlResponse.count();
							String tagKey = "";
							String tagValue = "";
							// Each tag item holds a key and a value child node
							for (int o = 0; o < tagChildCount; ++o) {
								// Reads the selected item's children in order; a tag with no key
								// or no value child keeps "" for it, and if a name appears twice
								// the later child wins.
								final XmlNode node = (XmlNode)this.xmlResponse.getChildren().get(o);
								if (this.compareValues(node.getName(), "key") == 0) {
									tagKey = node.getText();
								} else if (this.compareValues(node.getName(), "value") == 0) {
									tagValue = node.getText();
								}
							}
							// Adding both together keeps each key at the same index as its value.
							this.tagKeys.add(tagKey);
							this.tagValues.add(tagValue);
						}
					}
					this.notifyInstance(reservationId.toString(), ownerId.toString(), amiLaunchIndex, instanceId, dnsName, imageId, stateCode, stateName, instanceType, keyName, launchTime, availabilityZone, privateDnsName, reason, kernelId, productCodes.toString(), ramdiskId, groupIds.toString());
				}
			}
		}
		return result;
	}

	/**
	 * A reply without keySet gives no callbacks; otherwise each item's name and fingerprint go to
	 * notifyKeyFingerprint; always returns 0.
	 */
	public int describeKeyPairs() throws Ec2Exception {
		int result = 0;
		this.addSignatureParams();
		this.signer.addHeader("Action", "DescribeKeyPairs");
		this.executeGet();
		if (this.xmlResponse.exists("/DescribeKeyPairsResponse/keySet")) {
			this.xmlResponse.select("/DescribeKeyPairsResponse/keySet");
			final int tempInt = this.xmlResponse.count();
			final MutableString keyName = new MutableString();
			final MutableString keyFingerprint = new MutableString();
			final MutableString xpathtemp = new MutableString();
			for (int i = 1; i <= tempInt; ++i) {
				xpathtemp.clear();
				xpathtemp.set("/DescribeKeyPairsResponse/keySet/[");
				xpathtemp.append(i);
				xpathtemp.append("]/keyName");
				this.xmlResponse.select(xpathtemp.toString());
				keyName.set(this.xmlResponse.getText());
				xpathtemp.clear();
				xpathtemp.set("/DescribeKeyPairsResponse/keySet/[");
				xpathtemp.append(i);
				xpathtemp.append("]/keyFingerprint");
				this.xmlResponse.select(xpathtemp.toString());
				keyFingerprint.set(this.xmlResponse.getText());
				this.notifyKeyFingerprint(keyName.toString(), keyFingerprint.toString());
			}
		}
		return result;
	}

	public int describeSecurityGroups() throws Ec2Exception {
		int result = 0;
		this.addSignatureParams();
		this.signer.addHeader("Action", "DescribeSecurityGroups");
		// Sends the stored names as GroupName.1 to GroupName.N; an empty array adds no filter.
		for (int i = 0; i < this.groupNameCount(); ++i) {
			final MutableString key = new MutableString();
			final MutableString value = new MutableString();
			key.set("GroupName.");
			key.append(i + 1);
			value.set(this.getGroupName(i));
			this.signer.addHeader(key.toString(), value.toString());
		}
		this.executeGet();
		if (this.xmlResponse.exists("/DescribeSecurityGroupsResponse/securityGroupInfo")) {
			this.xmlResponse.select("/DescribeSecurityGroupsResponse/securityGroupInfo");
			final int tempInt = this.xmlResponse.count();
			final MutableString ownerId = new MutableString();
			final MutableString groupName = new MutableString();
			final MutableString groupDescription = new MutableString();
			final MutableString xpathtemp = new MutableString();
			// One notifyGroup call per securityGroupInfo entry, carrying its owner, name and
			// description.
			for (int j = 1; j <= tempInt; ++j) {
				xpathtemp.set("/DescribeSecurityGroupsResponse/securityGroupInfo/[");
				xpathtemp.append(j);
				xpathtemp.append("]/ownerId");
				this.xmlResponse.select(xpathtemp.toString());
				ownerId.set(this.xmlResponse.getText());
				xpathtemp.set("/DescribeSecurityGroupsResponse/securityGroupInfo/[");
				xpathtemp.append(j);
				xpathtemp.append("]/groupName");
				this.xmlResponse.select(xpathtemp.toString());
				groupName.set(this.xmlResponse.getText());
				xpathtemp.set("/DescribeSecurityGroupsResponse/securityGroupInfo/[");
				xpathtemp.append(j);
				xpathtemp.append("]/groupDescription");
				this.xmlResponse.select(xpathtemp.toString());
				groupDescription.set(this.xmlResponse.getText());
				this.notifyGroup(ownerId.toString(), groupName.toString(), groupDescription.toString());
			}
		}
		return result;
	}

	/**
	 * Returns the output text as it appears in the reply; no decoding is done here.
	 */
	public String getConsoleOutput(final String instanceId) throws Ec2Exception {
		this.addSignatureParams();
		this.signer.addHeader("Action", "GetConsoleOutput");
		this.signer.addHeader("InstanceId", instanceId);
		this.executeGet();
		this.xmlResponse.select("/GetConsoleOutputResponse/output");
		return this.xmlResponse.getText();
	}

	/**
	 * Sends a single instance as InstanceId.1 and raises 609 unless the return text is "true".
	 */
	public int rebootInstances(final String instanceId) throws Ec2Exception {
		int result = 0;
		this.addSignatureParams();
		this.signer.addHeader("Action", "RebootInstances");
		this.signer.addHeader("InstanceId.1", instanceId);
		this.executeGet();
		this.xmlResponse.select("/RebootInstancesResponse/return");
		if (this.compareValues("true", this.xmlResponse.getText()) != 0) {
			throw new Ec2Exception(609, "Failed to reboot instances");
		}
		return result;
	}

	/**
	 * Returns the imageId text from the reply.
	 */
	public String registerImage(final String imageLocation) throws Ec2Exception {
		this.addSignatureParams();
		this.signer.addHeader("Action", "RegisterImage");
		this.signer.addHeader("ImageLocation", imageLocation);
		this.executeGet();
		this.xmlResponse.select("/RegisterImageResponse/imageId");
		return this.xmlResponse.getText();
	}

	// Runs a new instance from an image, or starts an existing instance when run mode is off
	public String launchInstance(final String imageId) throws Ec2Exception {
		final MutableString instanceId = new MutableString();
		if (this.runMode) {
			this.runInstances(imageId, instanceId);
		} else {
			this.startInstances(imageId, instanceId);
		}
		return instanceId.toString();
	}

	/**
	 * The reply is not inspected and the method always returns 0.
	 */
	public int terminateInstances(final String instanceId) throws Ec2Exception {
		final int result = 0;
		this.addSignatureParams();
		this.signer.addHeader("Action", this.terminateMode ? "TerminateInstances" : "StopInstances");
		this.signer.addHeader("InstanceId.1", instanceId);
		this.executeGet();
		return result;
	}

	/**
	 * Returns "" when the reply has no publicIp element.
	 */
	public String allocateAddress() throws Ec2Exception {
		this.addSignatureParams();
		this.signer.addHeader("Action", "AllocateAddress");
		this.executeGet();
		final MutableString findPublicIp = new MutableString();
		findPublicIp.set("/AllocateAddressResponse/publicIp");
		if (this.xmlResponse.exists(findPublicIp.toString())) {
			this.xmlResponse.select(findPublicIp.toString());
			return this.xmlResponse.getText();
		}
		return "";
	}

	/**
	 * Raises 610 only when a return element exists and is not "true"; a reply without return
	 * passes.
	 */
	public int associateAddress(final String instanceId, final String addra) throws Ec2Exception {
		int result = 0;
		this.addSignatureParams();
		this.signer.addHeader("Action", "AssociateAddress");
		this.signer.addHeader("InstanceId", instanceId);
		this.signer.addHeader("PublicIp", addra);
		this.executeGet();
		final MutableString findReturn = new MutableString();
		findReturn.set("/AssociateAddressResponse/return");
		if (this.xmlResponse.exists(findReturn.toString())) {
			this.xmlResponse.select(findReturn.toString());
			if (this.compareValues("true", this.xmlResponse.getText()) != 0) {
				throw new Ec2Exception(610, "Could not associate address");
			}
		}
		return result;
	}

	/**
	 * One notifyAddress call per addressesSet item, with its instanceId and publicIp; always
	 * returns 0.
	 */
	public int describeAddresses() throws Ec2Exception {
		int result = 0;
		this.addSignatureParams();
		this.signer.addHeader("Action", "DescribeAddresses");
		this.executeGet();
		this.xmlResponse.select("/DescribeAddressesResponse/addressesSet");
		final int tempInt = this.xmlResponse.count();
		final MutableString instanceId = new MutableString();
		final MutableString publicIp = new MutableString();
		final MutableString xpathtemp = new MutableString();
		for (int i = 1; i <= tempInt; ++i) {
			xpathtemp.set("/DescribeAddressesResponse/addressesSet/[");
			xpathtemp.append(i);
			xpathtemp.append("]/instanceId");
			this.xmlResponse.select(xpathtemp.toString());
			instanceId.set(this.xmlResponse.getText());
			xpathtemp.set("/DescribeAddressesResponse/addressesSet/[");
			xpathtemp.append(i);
			xpathtemp.append("]/publicIp");
			this.xmlResponse.select(xpathtemp.toString());
			publicIp.set(this.xmlResponse.getText());
			this.notifyAddress(instanceId.toString(), publicIp.toString());
		}
		return result;
	}

	/**
	 * One notifyZone call per availabilityZoneInfo item, with the zone's name and state; always
	 * returns 0.
	 */
	public int describeAvailabilityZones() throws Ec2Exception {
		int result = 0;
		this.addSignatureParams();
		this.signer.addHeader("Action", "DescribeAvailabilityZones");
		this.executeGet();
		this.xmlResponse.select("/DescribeAvailabilityZonesResponse/availabilityZoneInfo");
		final int tempInt = this.xmlResponse.count();
		final MutableString zoneName = new MutableString();
		final MutableString zoneState = new MutableString();
		final MutableString xpathtemp = new MutableString();
		for (int i = 1; i <= tempInt; ++i) {
			xpathtemp.set("/DescribeAvailabilityZonesResponse/availabilityZoneInfo/[");
			xpathtemp.append(i);
			xpathtemp.append("]/zoneName");
			this.xmlResponse.select(xpathtemp.toString());
			zoneName.set(this.xmlResponse.getText());
			xpathtemp.set("/DescribeAvailabilityZonesResponse/availabilityZoneInfo/[");
			xpathtemp.append(i);
			xpathtemp.append("]/zoneState");
			this.xmlResponse.select(xpathtemp.toString());
			zoneState.set(this.xmlResponse.getText());
			this.notifyZone(zoneName.toString(), zoneState.toString());
		}
		return result;
	}

	/**
	 * Raises 611 unless the reply's return text is "true".
	 */
	public int disassociateAddress(final String addra) throws Ec2Exception {
		int result = 0;
		this.addSignatureParams();
		this.signer.addHeader("Action", "DisassociateAddress");
		this.signer.addHeader("PublicIp", addra);
		this.executeGet();
		this.xmlResponse.select("/DisassociateAddressResponse/return");
		if (this.compareValues("true", this.xmlResponse.getText()) != 0) {
			throw new Ec2Exception(611, "Could not disassociate address");
		}
		return result;
	}

	/**
	 * Raises 612 unless the reply's return text is "true".
	 */
	public int releaseAddress(final String addra) throws Ec2Exception {
		int result = 0;
		this.addSignatureParams();
		this.signer.addHeader("Action", "ReleaseAddress");
		this.signer.addHeader("PublicIp", addra);
		this.executeGet();
		this.xmlResponse.select("/ReleaseAddressResponse/return");
		if (this.compareValues("true", this.xmlResponse.getText()) != 0) {
			throw new Ec2Exception(612, "Could not release address.");
		}
		return result;
	}

	/**
	 * Requests exactly one instance (MinCount=MaxCount=1) using the stored launch settings and
	 * writes the returned id into instanceId. If the reply has no RunInstancesResponse, instanceId
	 * stays empty, so launchInstance returns "". Always returns 0.
	 */
	private int runInstances(final String imageId, final MutableString instanceId) {
		int result = 0;
		this.addSignatureParams();
		this.signer.addHeader("Action", "RunInstances");
		this.signer.addHeader("ImageId", imageId);
		this.signer.addHeader("MinCount", "1");
		this.signer.addHeader("MaxCount", "1");
		// Only the first stored key name is sent.
		if (this.keyNameCount() > 0) {
			final MutableString keyName = new MutableString();
			keyName.set(this.getKeyName(0));
			this.signer.addHeader("KeyName", keyName.toString());
		}
		final MutableString group = new MutableString();
		// group is reused, and set replaces its text on each pass, giving SecurityGroup.1,
		// SecurityGroup.2 and so on.
		for (int i = 0; i < this.groupNameCount(); ++i) {
			final MutableString groupName = new MutableString();
			groupName.set(this.getGroupName(i));
			group.set("SecurityGroup.");
			group.append(i + 1);
			this.signer.addHeader(group.toString(), groupName.toString());
		}
		if (this.instanceType.length() > 0) {
			this.signer.addHeader("InstanceType", this.instanceType.toString());
		}
		if (this.zone.length() > 0) {
			this.signer.addHeader("Placement.AvailabilityZone", this.zone.toString());
		}
		if (this.ramdiskId.length() > 0) {
			this.signer.addHeader("RamdiskId", this.ramdiskId.toString());
		}
		if (this.kernelId.length() > 0) {
			this.signer.addHeader("KernelId", this.kernelId.toString());
		}
		if (this.userData.length() > 0) {
			this.signer.addHeader("UserData", this.userData.toString());
		}
		final MutableString findReservation = new MutableString();
		final MutableString findInstance = new MutableString();
		this.executeGet();
		findReservation.set("/RunInstancesResponse/");
		if (this.xmlResponse.exists(findReservation.toString())) {
			this.xmlResponse.select(findReservation.toString());
			findInstance.set(findReservation.toString());
			findInstance.append("instancesSet");
			this.xmlResponse.select(findInstance.toString());
			final int tempInt = this.xmlResponse.count();
			// Each pass overwrites instanceId, so the last instance listed in instancesSet is the
			// one returned.
			for (int j = 1; j <= tempInt; ++j) {
				findInstance.set(findReservation.toString());
				findInstance.append("instancesSet/[");
				findInstance.append(j);
				findInstance.append("]/instanceId");
				this.xmlResponse.select(findInstance.toString());
				instanceId.set(this.xmlResponse.getText());
			}
		}
		return result;
	}

	/**
	 * The id passed to launchInstance arrives here as instanceId. retId is filled from the
	 * instancesSet/item/instanceId path only when that path exists, and is left empty otherwise.
	 */
	private int startInstances(final String instanceId, final MutableString retId) {
		int result = 0;
		this.addSignatureParams();
		this.signer.addHeader("Action", "StartInstances");
		this.signer.addHeader("InstanceId.1", instanceId);
		if (this.dryRun) {
			this.signer.addHeader("DryRun", "true");
		}
		final MutableString findReservation = new MutableString();
		this.executeGet();
		findReservation.set("/StartInstancesResponse/instancesSet/item/instanceId");
		if (this.xmlResponse.exists(findReservation.toString())) {
			this.xmlResponse.select(findReservation.toString());
			retId.set(this.xmlResponse.getText());
		}
		return result;
	}

	/**
	 * Passes the two strings to the listener if one is set.
	 */
	public void notifyAddress(final String s, final String s2) {
		if (this.listener != null) {
			this.listener.onKeyPair(s, s2);
		}
	}

	public void notifyZone(final String s, final String s2) {
		if (this.listener != null) {
			this.listener.onZone(s, s2);
		}
	}

	private void notifyKeyFingerprint(final String s, final String s2) {
		if (this.listener != null) {
			this.listener.onKeyFingerprint(s, s2);
		}
	}

	private void notifyImage(final String imageId, final String imageLocation, final String imageState, final String imageOwnerId, final boolean isPublic, final String architecture, final String imageType, final String kernelId, final String ramdiskId, final String productCodes) {
		if (this.listener != null) {
			this.listener.onImage(imageId, imageLocation, imageState, imageOwnerId, isPublic, architecture, imageType, kernelId, ramdiskId, productCodes);
		}
	}

	private void notifyInstance(final String reservationId, final String ownerId, final String amiLaunchIndex, final String instanceId, final String dnsName, final String imageId, final int stateCode, final String stateName, final String instanceType, final String keyName, final String launchTime, final String availabilityZone, final String privateDnsName, final String reason, final String kernelId, final String productCodes, final String ramdiskId, final String groupIds) {
		if (this.listener != null) {
			this.listener.onInstance(reservationId, ownerId, amiLaunchIndex, instanceId, dnsName, imageId, stateCode, stateName, instanceType, keyName, launchTime, availabilityZone, privateDnsName, reason, kernelId, productCodes, ramdiskId, groupIds);
		}
	}

	private void notifyGroup(final String ownerId, final String groupName, final String groupDescription) {
		if (this.listener != null) {
			this.listener.onGroup(ownerId, groupName, groupDescription);
		}
	}

	/**
	 * The base class handles the error first, and only then is the listener told.
	 */
	@Override
	public void fireError(final int errorCode, final String errorMessage) {
		super.fireError(errorCode, errorMessage);
		if (this.listener != null) {
			this.listener.onError(errorCode, errorMessage);
		}
	}

	/**
	 * For each name it recognizes, a valueless line is a read that returns the current value as
	 * text, and a line with a value is a write that returns "". Unknown names go to the
	 * superclass.
	 */
	@Override
	protected String handleProperty(final ConfigLine param) throws Ec2Exception {
		// The three SecurityGroup properties can only be written; reading them returns "".
		if (param.nameEquals("SecurityGroupIpRange")) {
			if (!param.isValueless()) {
				this.ipRange.set(param.getRawValue());
			}
		} else if (param.nameEquals("SecurityGroupProtocol")) {
			if (!param.isValueless()) {
				this.protocol.set(param.getRawValue());
			}
		} else if (param.nameEquals("SecurityGroupPortRange")) {
			if (!param.isValueless()) {
				try {
					// "8000-8080" splits into "8000" and "8080", giving portFrom 8000 and portTo
					// 8080; "80" alone gives one part and raises 613.
					final String[] value = StringUtil.split(param.getRawValue(), "-");
					if (value.length != 2) {
						throw new Ec2Exception(613, "The port range you provided is not valid.");
					}
					this.portFrom = StringUtil.parseInt(value[0]);
					this.portTo = StringUtil.parseInt(value[1]);
				} catch (final Exception e) {
					throw new Ec2Exception(613, "The port range you provided is not valid.");
				}
			}
		} else if (param.nameEquals("KernelId")) {
			if (param.isValueless()) {
				return "" + this.kernelId.toString();
			}
			this.kernelId.set(param.getRawValue());
		} else if (param.nameEquals("RamdiskId")) {
			if (param.isValueless()) {
				return "" + this.ramdiskId.toString();
			}
			this.ramdiskId.set(param.getRawValue());
		} else if (param.nameEquals("UserData")) {
			if (param.isValueless()) {
				return "" + this.userData.toString();
			}
			this.userData.set(param.getRawValue());
		} else if (param.nameEquals("InstanceType")) {
			if (param.isValueless()) {
				return "" + this.instanceType.toString();
			}
			this.instanceType.set(param.getRawValue());
		} else if (param.nameEquals("InstanceIdList")) {
			if (param.isValueless()) {
				return "" + this.instanceIds.toString();
			}
			this.instanceIds.set(param.getRawValue());
		} else if (param.nameEquals("Url")) {
			if (param.isValueless()) {
				return this.url.toString();
			}
			// Writing Url sets the endpoint directly without checking it against the region hosts;
			// a later setHttps2 maps it through getRegion2 and may replace it.
			this.url.set(param.getRawValue());
			this.setEndpointUrl(this.url.toString());
		} else if (param.nameEquals("ImageIdList")) {
			if (param.isValueless()) {
				return this.imageIds.toString();
			}
			this.imageIds.set(param.getRawValue());
		} else if (param.nameEquals("OwnerIdList")) {
			if (param.isValueless()) {
				return this.ownerIds.toString();
			}
			this.ownerIds.set(param.getRawValue());
		} else if (param.nameEquals("Region")) {
			if (param.isValueless()) {
				// Reading Region reports the number derived from url, which is 0 for an
				// unrecognized host.
				return this.getRegion2() + "";
			}
			// A value outside 0 to 7 leaves the endpoint as it is.
			this.setRegion(param.getInt());
		} else if (param.nameEquals("TerminateInstance")) {
			if (param.isValueless()) {
				return this.terminateMode + "";
			}
			this.terminateMode = param.getBoolean();
		} else if (param.nameEquals("RunInstance")) {
			if (param.isValueless()) {
				return this.runMode + "";
			}
			this.runMode = param.getBoolean();
		} else if (param.nameEquals("DryRun")) {
			if (param.isValueless()) {
				return this.dryRun + "";
			}
			this.dryRun = param.getBoolean();
		} else if (param.nameEquals("TagCount")) {
			if (param.isValueless()) {
				return "" + this.tagKeys.size();
			}
		} else if (param.nameEquals("TagKey")) {
			if (param.isValueless()) {
				// An index at or past the list size returns "", so with 2 tags index 2 gives "".
				final int id = param.getIndex();
				if (id >= this.tagKeys.size()) {
					return "";
				}
				return this.tagKeys.get(id);
			}
		} else {
			// Any name not matched above goes to the superclass.
			if (!param.nameEquals("TagValue")) {
				return super.handleProperty(param);
			}
			if (param.isValueless()) {
				final int id = param.getIndex();
				if (id >= this.tagValues.size()) {
					return "";
				}
				return this.tagValues.get(id);
			}
		}
		return "";
	}
}
