package MisaZo;

// A certificate extension: SEQUENCE { extnID, critical, extnValue }, kept in its encoded form.
class ExtensionElement extends BerDecoder
{
	public ExtensionElement()
	{
		expectedTag = 48;
	}
}
