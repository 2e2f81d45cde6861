package MisaZo;

import java.nio.charset.Charset;

// An ASN.1 character string; stringKind selects the encoding of its contents.
class AsnStringType extends BerDecoder
{
	static final String[] CHARSETS = { "ISO-8859-1", "UTF-8", "UTF-16BE", "UTF-32BE" };

	// 0 = one byte a character (Printable, IA5, ...), 1 = UTF8String, 2 = BMPString, 3 = UniversalString
	int stringKind = 0;

	protected void configure(int tag, int checkTag, boolean lenient)
	{
		setExpectedTag(tag);
		setCheckTag(checkTag != 0);
		setLenient(lenient);
	}

	public String getValue()
	{
		return new String(contents, Charset.forName(CHARSETS[stringKind]));
	}

	public void setValue(String value)
	{
		contents = value.getBytes(Charset.forName(CHARSETS[stringKind]));
	}
}
