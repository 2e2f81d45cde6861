package MisaZo;

// A relative distinguished name: SET OF AttributeTypeAndValue, kept in its encoded form.
class RelativeDistinguishedName extends BerDecoder
{
	public RelativeDistinguishedName()
	{
		expectedTag = 49;
	}
}
