package MisaZo;

import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** CalDavClient against xandikos (no authentication), started on a free 127.0.0.1 port; and offline. */
public class CalDavClientTest {
	static Process xandikos;
	static String base;

	static final String ICS = "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//Test//EN\r\nBEGIN:VTIMEZONE\r\nTZID:Europe/Berlin\r\n"
			+ "BEGIN:STANDARD\r\nDTSTART:19701025T030000\r\nTZOFFSETFROM:+0200\r\nTZOFFSETTO:+0100\r\nEND:STANDARD\r\nEND:VTIMEZONE\r\n"
			+ "BEGIN:VEVENT\r\nUID:a1\r\nDTSTAMP:20260101T000000Z\r\nDTSTART;TZID=Europe/Berlin:20260105T100000\r\nSUMMARY:Planning & review\r\n"
			+ "ATTENDEE;CN=\"Doe, Jane\";ROLE=REQ-PARTICIPANT:mailto:jane@example.com\r\nBEGIN:VALARM\r\nACTION:DISPLAY\r\nTRIGGER:-PT15M\r\n"
			+ "DESCRIPTION:Soon\r\nEND:VALARM\r\nEND:VEVENT\r\nBEGIN:VEVENT\r\nUID:a2\r\nDTSTAMP:20260101T000000Z\r\nDTSTART;VALUE=DATE:20260210\r\n"
			+ "SUMMARY:Holiday\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n";

	@BeforeClass
	public static void start() throws Exception {
		File dir = Files.createTempDirectory("xandikos").toFile();
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		xandikos = new ProcessBuilder("xandikos", "-d", dir.getPath(), "--autocreate", "-l", "127.0.0.1", "-p", "" + port)
				.redirectErrorStream(true).redirectOutput(new File(dir, "log")).start();
		for (int i = 0;; i++)
			try {
				new Socket("127.0.0.1", port).close();
				break;
			} catch (java.io.IOException e) {
				if (i == 100)
					throw e;
				Thread.sleep(100);
			}
		base = "http://127.0.0.1:" + port + "/user/calendars/";
	}

	@AfterClass
	public static void stop() throws Exception {
		xandikos.destroy();
		xandikos.waitFor();
	}

	// the events a report, fetch or import announces, as "name|etag", and the free-busy periods
	static class Events implements CalDavListener {
		List<String> events = new ArrayList<String>();
		List<String> busy = new ArrayList<String>();

		public void onHeaderValues(String url, String status, String etag, String data) {
			events.add(url.substring(url.lastIndexOf('/') + 1) + "|" + etag);
		}

		public void onHeader(String busyType, String period) {
			busy.add(period);
		}
	}

	static void event(CalDavClient c, String uid, String start, String end) {
		c.setUid(uid);
		c.setSummary("Event " + uid);
		c.setDtStamp("20260101T000000Z");
		c.setStartDateTime(start);
		c.setEndDateTime(end);
	}

	@Test
	public void calendarJobs() {
		Events listener = new Events();
		CalDavClient c = new CalDavClient(listener, null);
		c.sendOptions(base);
		assertTrue(c.getResponseHeaders(), c.getResponseHeaders().matches("(?s).*DAV: [^\r]*calendar-access.*"));

		String calendar = base + "work/";
		c.setDisplayName("Work");
		c.mkCalendar(calendar);
		assertTrue(c.getStatusLine(), c.getStatusLine().contains(" 201 "));

		event(c, "ev1", "20260105T100000Z", "20260105T110000Z");
		c.putCalendar(calendar + "ev1.ics");
		String etag1 = c.getEtag();
		event(c, "ev2", "20260205T100000Z", "20260205T110000Z");
		c.putCalendar(calendar + "ev2.ics");
		assertTrue(etag1.length() > 2 && c.getEtag().length() > 2 && !etag1.equals(c.getEtag()));

		c.fetchCalendar(calendar + "ev1.ics");
		assertEquals("Event ev1", c.getSummary());
		assertEquals("20260105T100000Z", c.getStartDateTime());
		assertEquals(etag1, c.getEtag());

		// January holds ev1 only
		listener.events.clear();
		c.getReportFilter().setStartDate("20260101T000000Z");
		c.getReportFilter().setEndDate("20260131T000000Z");
		c.reportCalendarQuery(calendar);
		assertEquals("[ev1.ics|" + etag1 + "]", listener.events.toString());
		assertEquals("ev1", c.getUid());

		c.reportFreeBusy(calendar);
		assertEquals("[20260105T100000Z/20260105T110000Z]", listener.busy.toString());
		assertEquals(1, c.getFreeBusyPeriods().size());

		c.sendDelete(calendar + "ev1.ics");
		assertTrue(c.getStatusLine(), c.getStatusLine().contains(" 204 "));
		listener.events.clear();
		c.getReportFilter().setEndDate("20270101T000000Z");
		c.reportCalendarQuery(calendar);
		assertEquals(1, listener.events.size());
		assertTrue(listener.events.get(0).startsWith("ev2.ics|"));
	}

	// parameters (TZID, a quoted CN) must come through the XML the client reads calendars as
	@Test
	public void importAndExport() {
		Events listener = new Events();
		CalDavClient c = new CalDavClient(listener, null);
		c.importCalendar(ICS);
		assertEquals(2, listener.events.size());
		assertEquals("a2", c.getUid());
		assertEquals(ICS.replace("BEGIN:VCALENDAR\r\n", "BEGIN:VCALENDAR\r\nMETHOD:REQUEST\r\n"), c.exportCalendar());

		// an edited event is written from its parts: its time zone and alarm come along
		c.importCalendar(ICS.substring(0, ICS.indexOf("BEGIN:VEVENT\r\nUID:a2")) + "END:VCALENDAR\r\n");
		assertEquals("mailto:jane@example.com", c.getAttendees());
		c.setSummary("Changed");
		String edited = c.exportCalendar();
		assertTrue(edited, edited.contains("END:STANDARD\r\nEND:VTIMEZONE\r\nBEGIN:VEVENT\r\nUID:a1\r\n"));
		assertTrue(edited, edited.contains("SUMMARY:Changed\r\nBEGIN:VALARM\r\nACTION:DISPLAY\r\nTRIGGER:-PT15M\r\nDESCRIPTION:Soon\r\nEND:VALARM\r\nEND:VEVENT\r\n"));
	}

	// an '&' or '<' in a name or filter, and a line break, ';', ',' or '\\' in a text, reach the server and come back as they were
	@Test
	public void specialCharactersInNamesAndTexts() {
		Events listener = new Events();
		CalDavClient c = new CalDavClient(listener, null);
		String calendar = base + "team/";
		c.setDisplayName("R&D <team>");
		c.mkCalendar(calendar);
		assertTrue(c.getStatusLine(), c.getStatusLine().contains(" 201 "));

		event(c, "ev&1", "20260105T100000Z", "20260105T110000Z");
		c.setSummary("Lunch; then review, maybe");
		c.setDescription("First line\nsecond line \\ end");
		assertTrue(c.exportCalendar().contains("\r\nDESCRIPTION:First line\\nsecond line \\\\ end\r\n"));
		c.putCalendar(calendar + "ev1.ics");
		c.fetchCalendar(calendar + "ev1.ics");
		assertEquals("Lunch; then review, maybe", c.getSummary());
		assertEquals("First line\nsecond line \\ end", c.getDescription());
		String etag = c.getEtag();

		listener.events.clear();
		c.getReportFilter().setUid("ev&1");
		c.reportCalendarQuery(calendar);
		assertEquals("[ev1.ics|" + etag + "]", listener.events.toString());
	}
}
