package MisaZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Calendar;

import org.junit.Test;

public class FormattersTest {

	private static String format(String name, String value, String... params) throws ConnectorException2 {
		return FormatterFactory.getInstance().get(name).format(value, params);
	}

	@Test
	public void formattersByName() throws Exception {
		assertEquals("aGVsbG8=", format("base64encode", "hello"));
		assertEquals("<b>hi</b>", format("BOLD", "hi"));
		assertEquals("abC", format("lettersonly", "a1-b2 C"));
		assertEquals("true", format("or", "no", "yes"));
		assertEquals("false", format("or", "no", "0"));
		assertEquals("a+b+c", format("replace", "a-b-c", "-", "+"));
		assertEquals("a_b", format("replace", "a b", "20", "_", "true"));
		assertEquals("___", format("replace", "   ", " ", "_"));
		assertEquals("  ab", format("rtrim", "  ab  "));
		assertEquals("/", format("pathroot", "/usr/local/x"));
		assertEquals("1;2", format("xpath", "<r><i>1</i><i>2</i></r>", "/r/i", ";"));
		assertEquals("3", format("length", "abc"));
		assertTrue(format("yuidatepicker", null, "d1", "Pick", "3/4/2015 10:00:00 PM").contains("id='d1date' name='d1date' value='03/04/2015'"));
		assertTrue(format("dateformat", null, "s").matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d"));
		for (String[] mistake : new String[][] { { "or", "You must provide at least one parameter." }, { "htmlcolorize", "This formatter is not supported." },
				{ "nosuch", "Unknown formatter: nosuch" } }) {
			try {
				format(mistake[0], "x");
				fail(mistake[0]);
			} catch (ConnectorException2 e) {
				assertEquals(mistake[1], e.getMessage());
			}
		}
	}

	@Test
	public void emptyParametersAndElementsAreTakenAsEmpty() throws Exception {
		// an empty string read from a script is not the literal ""
		assertEquals("-", format("replace", "ab", new String(""), "-"));
		assertEquals("1;;2", format("xpath", "<r><i>1</i><i/><i>2</i></r>", "/r/i", ";"));
	}

	@Test
	public void datesKeepTheirAfternoon() {
		Calendar date = Calendar.getInstance();
		date.setTime(DateHelper.parseDate("2/7/2006 07:17:46 PM"));
		assertEquals(19, date.get(Calendar.HOUR_OF_DAY));
	}
}
