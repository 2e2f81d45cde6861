package MisaZo;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.Test;

/** FormatSelector writing two items and an error between them in the format a request's settings name. */
public class FormatSelectorTest {
	static File folder;

	static String write(String format) throws Exception {
		RequestContext context = new RequestContext();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		context.output = out;
		context.folder = folder;
		context.settings.format = format;
		context.source.response = "RAW".getBytes("UTF-8");
		context.getInfoItem().set("rss:title", "Feed \u00e9");
		DataRow first = new DataRow();
		first.set("title", "Items");
		first.set("name", "a\"b<\u00e9\u0001");
		first.set("tag#", "x");
		first.set("tag#", "y");
		DataRow second = new DataRow();
		second.set("rss:title", "More");
		FormatSelector selector = new FormatSelector(null);
		selector.write(context, first);
		selector.handleError(context, new ConnectorException2("E1", "bad <thing>"));
		selector.write(context, second);
		selector.finish(context);
		return out.toString("UTF-8");
	}

	static void wellFormed(String xml) throws Exception {
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	@Test
	public void eachFormatWritesTheItemsAndTheErrorItsWay() throws Exception {
		assertEquals("{\"items\":[{\"title\":\"Items\",\"name\":\"a\\\"b<\u00e9\\u0001\",\"tag\":[\"x\",\"y\"]},\n"
				+ "{\"rsb:ecode\":\"E1\",\"rsb:emessage\":\"bad <thing>\"},\n{\"rss:title\":\"More\"}]}", write("json"));

		String service = write("dsdefault");
		wellFormed(service);
		assertTrue(service, service.contains("<service xml:base=\"\" ") && service.contains("<atom:title>Feed \u00e9</atom:title>")
				&& service.contains("<collection href=\"Items\">") && service.contains("<collection href=\"More\">")
				&& service.contains("<rsb:ecode>E1</rsb:ecode><rsb:emessage>bad &lt;thing&gt;</rsb:emessage>"));

		assertEquals("RAWERROR:bad <thing>", write("raw_response_bytes"));
		assertEquals("title,name,tag\r\nItems,\"a\"\"b<\u00e9\u0001\",\"x,y\"\r\nERROR,E1,bad <thing>\r\n,,\r\n", write("csv"));

		String rss = write("rss");
		wellFormed(rss);
		assertTrue(rss, rss.contains("<channel><title>Feed \u00e9</title>")
				&& rss.contains("<item><title>Items</title><description>title: Items\nname: a&quot;b&lt;\u00e9\ufffd\ntag: x\ntag: y\n</description></item>\n"
						+ "<item><title>Error code: E1</title><description>bad &lt;thing&gt;</description></item>\n<item><title>More</title>"));

		String fallback = write("nosuch");
		wellFormed(fallback);
		assertTrue(fallback, fallback.startsWith(rss.substring(0, rss.indexOf("</channel>")))
				&& fallback.contains("<item><title>Error code: format</title><description>Feed formatter nosuch could not be found."));

		folder = new File("src/test/resources/scripts");
		assertEquals("Items;error 1;More;", write("line"));
	}
}
