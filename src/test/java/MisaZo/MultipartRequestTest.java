package MisaZo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import org.junit.Test;

/**
 * A MultipartRequest's form fields and files, posted to the stand-in, which
 * parses the multipart/form-data body and keeps each part.
 */
public class MultipartRequestTest {

	@Test
	public void fieldsAndFilesReachThePeerByteForByte() throws Exception {
		AwsStandIn aws = new AwsStandIn();
		File photo = File.createTempFile("photo", ".jpg"), notes = File.createTempFile("notes", ".txt");
		try {
			byte[] image = new byte[70000];
			new Random(1).nextBytes(image);
			byte[] text = "line one\r\n--not the boundary\r\n".getBytes(StandardCharsets.UTF_8);
			Files.write(photo.toPath(), image);
			Files.write(notes.toPath(), text);
			MultipartRequest form = new MultipartRequest(null, null);
			form.addFormVar("title", "Holiday \u00e9t\u00e9");
			form.addFormVar("tags", "sea,sun");
			form.addFileVar("photo", photo.getPath());
			form.addFileVar("notes", notes.getPath());
			form.setUrl(aws.url + "forms/album");
			String reply = new String(form.getResponseBody(), StandardCharsets.UTF_8);
			assertTrue(reply, reply.contains("<Name>photo</Name><FileName>" + photo.getName() + "</FileName><ContentType>application/octet-stream</ContentType><Size>70000</Size>"));
			assertArrayEquals("Holiday \u00e9t\u00e9".getBytes(StandardCharsets.UTF_8), aws.get("forms/album?part=title"));
			assertArrayEquals("sea,sun".getBytes(StandardCharsets.UTF_8), aws.get("forms/album?part=tags"));
			assertArrayEquals(image, aws.get("forms/album?part=photo"));
			assertArrayEquals(text, aws.get("forms/album?part=notes"));

			// after a reset, the next post holds only what was added since
			form.executeAsync();
			form.addFormVar("title", "Second");
			form.setUrl(aws.url + "forms/second");
			reply = new String(form.getResponseBody(), StandardCharsets.UTF_8);
			assertTrue(reply, reply.endsWith("<PostResponse><Part><Name>title</Name><FileName></FileName><ContentType></ContentType><Size>6</Size></Part></PostResponse>"));
		} finally {
			photo.delete();
			notes.delete();
			aws.stop();
		}
	}
}
