/*
 * Builds CalDAV request bodies (MKCALENDAR, calendar-query and free-busy-query REPORTs) and
 * iCalendar text from one component's flat fields, sends them through the inherited WebDAV request
 * methods, and parses the replies back into those same fields. Incoming text goes through
 * icsToXml, then a CalendarReader, then parseComponent, which fills the fields through their
 * setters; each parsed component is then passed to the listener. A snapshot (calendarText plus
 * saved copies of the alarm, free/busy, extended-property, time-zone and recurrence data) lets
 * putCalendar and exportCalendar resend fetched or imported text unchanged until something is
 * edited. Most setters empty calendarText, so any field edit forces the text to be rebuilt from
 * the fields. Every notify method forwards to the listener only when the owner implements
 * CalDavListener.
 */
package MisaZo;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds a single calendar component at a time; fetching, importing or reporting overwrites the
 * fields component by component, so listeners must read the getters during each callback.
 */
public class CalDavClient extends WebDavClient {
    /**
     * Content type written into supported-calendar-data by MKCALENDAR; an empty value leaves that
     * element out.
     */
    private String calendarDataType;
    /**
     * VERSION value written into built calendars; parsing replaces it with the response's VERSION,
     * or "2.0" when the response has none.
     */
    private String calendarVersion;
    /**
     * Item URL: the href of a multistatus entry or a component's URL property, and the value
     * written as the URL line. Request targets go through super.setUrl instead.
     */
    private String url;
    /**
     * Per-item status from a multistatus entry; when it is empty, parseCalendarText uses the HTTP
     * status line.
     */
    private String responseStatus;
    /**
     * Last calendar text received or built; passed to the listener as the data of each reported
     * component.
     */
    private String responseData;
    /**
     * Stays null unless the owner implements CalDavListener, which is why every notify method
     * checks it first.
     */
    private CalDavListener listener = null;
    private HttpConnection connection = new HttpConnection();
    private ReportFilter reportFilter = new ReportFilter();
    private TimeZoneData timeZone = new TimeZoneData();
    /**
     * The saved* fields are copies taken by saveSnapshot; isSnapshotEqual compares them with the
     * live objects to decide whether calendarText is still valid.
     */
    private TimeZoneData savedTimeZone = new TimeZoneData();
    /**
     * Live alarm, free/busy and extended-property lists; their getters return these very vectors,
     * so callers can change them without going through a setter.
     */
    private Vector alarms = new Vector();
    private Vector freeBusyPeriods = new Vector();
    private Vector extendedProperties = new Vector();
    private Vector savedAlarms = new Vector();
    private Vector savedFreeBusyPeriods = new Vector();
    private Vector savedExtendedProperties = new Vector();
    private String language;
    /**
     * The three limits are written into MKCALENDAR only when greater than zero; zero means leave
     * the property out.
     */
    private int maxInstances = 0;
    private int maxAttendees = 0;
    private int maxResourceSize = 0;
    /**
     * Date-time bounds for MKCALENDAR, written only when non-empty.
     */
    private String minDateTime;
    private String maxDateTime;
    private String productId;
    private String serverProductId;
    private String serverVersion;
    /**
     * Accumulates text across the StartCalendar, BuildEvent and EndCalendar property requests, so
     * several components can share one calendar.
     */
    private XmlBuilder icsWriter;
    /**
     * Comma-joined attendee list; writeMultiProperty splits it back into one ATTENDEE line per
     * entry.
     */
    private String attendees; 
    private String categories;
    private String classification;
    private String completed;
    private String created;
    /**
     * Component kind: 0 VEVENT, 1 VTODO, 2 VJOURNAL, 3 VFREEBUSY. setEventType accepts only 0 to
     * 3.
     */
    private int eventType = 0;
    private String description;
    private String due;
    private String endDateTime;
    private String lastModified;
    private String location;
    private String organizer;
    private RecurrenceRules recurrence = new RecurrenceRules();
    private RecurrenceRules savedRecurrence = new RecurrenceRules();
    private int priority = 0;
    private int sequence = 0;
    private String startDateTime;
    private String eventStatus;
    private String displayName;
    private String summary;
    private String dtStamp;
    private String transparency;
    private String uid;
    private String etag;
    /**
     * Snapshot text; empty means there is no snapshot and the next put or export rebuilds from the
     * fields.
     */
    private String calendarText = "";
    private String duration;
    /**
     * Chooses between expand and limit-recurrence-set when a calendar query filters by recurrence
     * dates.
     */
    private boolean expandRecurring;

    /**
     * When true, the XML made from parsed calendar text goes to notifyData on channel 0, and each
     * reported component carries its own XML in place of the full text.
     */
    boolean debugTrace = false;

    /**
     * The listener is bound only when the owner implements CalDavListener; an ErrorCodeException
     * from reset is swallowed and construction ends there.
     */
    public CalDavClient(Object owner, Object context) {
        super(owner, context);
        // Created before reset runs; reset would otherwise create it itself because the field is
        // still null.
        this.icsWriter = new XmlBuilder();
        if (owner instanceof CalDavListener) {
            this.listener = (CalDavListener)owner;
        }

        try {
            this.reset();
        } catch (ErrorCodeException ignored) {
            return;
        }
    }

    /**
     * Receives one free/busy period per call from parseComponent: the FBTYPE parameter as the name
     * and the period text as the value.
     */
    public void notifyHeader(String name, String value) {
        if (this.listener != null) {
            this.listener.onHeader(name, value);
        }

    }

    /**
     * Reports one parsed item: its URL, status, ETag and calendar text.
     */
    public void notifyHeaderValues(String eventUrl, String status, String eventEtag, String data) {
        if (this.listener != null) {
            this.listener.onHeaderValues(eventUrl, status, eventEtag, data);
        }

    }

    @Override
    public void notifyStatus(int code, String text) {
        if (this.listener != null) {
            this.listener.onStatus(code, text);
        }

    }

    @Override
    public void notifyData(int index, long length, byte[] data) {
        if (this.listener != null) {
            // Adds the progress reported by the transfer channel at this index before handing on
            // the raw bytes.
            this.listener.onData(index, length, this.channels[index].getProgress(length), data);
        }

        // The base class still handles the data after the listener has seen it.
        super.notifyData(index, length, data);
    }

    @Override
    public void notifyIndexedValue(String name, int index, String value, String extra) {
        if (this.listener != null) {
            this.listener.onIndexedValue(name, index, value);
        }

    }

    @Override
    public void notifyIntText(int code, String text) {
        if (this.listener != null) {
            this.listener.onIntText(code, text);
        }

    }

    @Override
    public void notifyProperty(String name, String value) {
        // Properties are not reported while pendingRedirect is set.
        if (this.listener != null && this.pendingRedirect == null) {
            this.listener.onProperty(name, value);
        }

    }

    @Override
    public void notifyBooleans(String name, boolean[] values) {
        if (this.listener != null) {
            this.listener.onBooleans(name, values);
        }

    }

    @Override
    public void notifyNamedValue(String name, int index, String value) {
        if (this.listener != null) {
            this.listener.onNamedValue(name, index, value);
        }

    }

    @Override
    public void notifyCode(int code) {
        if (this.listener != null) {
            this.listener.onCode(code);
        }

    }

    @Override
    public void notifyIndex(int index) {
        if (this.listener != null) {
            this.listener.onIndex(index);
        }

    }

    @Override
    public void notifyFull(String first, String second, String third, String fourth, String fifth, boolean flag) {
        // Held back while pendingRedirect is set, like notifyProperty.
        if (this.listener != null && this.pendingRedirect == null) {
            this.listener.onFull(first, second, third, fourth, fifth, flag);
        }

    }

    @Override
    public void notifyTextValue(int code, String text) {
        // The base class handles the value before the listener is told.
        super.notifyTextValue(code, text);
        if (this.listener != null) {
            this.listener.onTextValue(code, text);
        }

    }

    /**
     * Called at the start of each request method: recreates the connection if setConnection left
     * it null, and points its owner back at this client.
     */
    private void ensureConnection() throws ErrorCodeException {
        if (this.connection == null) {
            this.connection = new HttpConnection();
        }

        if (this.connection.getOwner() != this) {
            this.connection.setOwner(this);
        }

    }

    public HttpConnection getConnection() {
        return this.connection;
    }

    public ReportFilter getReportFilter() {
        return this.reportFilter;
    }

    public RecurrenceRules getRecurrence() {
        return this.recurrence;
    }

    public TimeZoneData getTimeZone() {
        return this.timeZone;
    }

    public Vector getAlarms() {
        return this.alarms;
    }

    public Vector getExtendedProperties() {
        return this.extendedProperties;
    }

    public Vector getFreeBusyPeriods() {
        return this.freeBusyPeriods;
    }

    /**
     * Accepts null; ensureConnection replaces a null connection with a new one at the next
     * request.
     */
    public void setConnection(HttpConnection connection) {
        this.connection = connection;
    }

    public void setReportFilter(ReportFilter reportFilter) {
        this.reportFilter = reportFilter;
    }

    public void setRecurrence(RecurrenceRules recurrence) {
        this.recurrence = recurrence;
    }

    public void setTimeZone(TimeZoneData timeZone) {
        this.timeZone = timeZone;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getProductId() {
        return this.productId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Range check: 3 is accepted and stored, while 4 or -1 throw error 222. A valid value also
     * drops the snapshot text.
     */
    public void setEventType(int eventType) {
        if (eventType >= 0 && eventType < 4) {
            this.calendarText = "";
            this.eventType = eventType;
        } else {
            throw new ErrorCodeException(222, "Invalid value for EventType.");
        }
    }

    /**
     * This setter and each string setter below empty calendarText, so the next put or export
     * rebuilds the text from the fields instead of reusing fetched text.
     */
    public void setPriority(int priority) {
        this.calendarText = "";
        this.priority = priority;
    }

    public void setSequence(int sequence) {
        this.calendarText = "";
        this.sequence = sequence;
    }

    public void setAttendees(String attendees) {
        this.calendarText = "";
        this.attendees = attendees;
    }

    public void setCategories(String categories) {
        this.calendarText = "";
        this.categories = categories;
    }

    public void setClassification(String classification) {
        this.calendarText = "";
        this.classification = classification;
    }

    public void setCompleted(String completed) {
        this.calendarText = "";
        this.completed = completed;
    }

    public void setCreated(String created) {
        this.calendarText = "";
        this.created = created;
    }

    public void setDescription(String description) {
        this.calendarText = "";
        this.description = description;
    }

    public void setDuration(String duration) {
        this.calendarText = "";
        this.duration = duration;
    }

    public void setDue(String due) {
        this.calendarText = "";
        this.due = due;
    }

    public void setEndDateTime(String endDateTime) {
        this.calendarText = "";
        this.endDateTime = endDateTime;
    }

    public void setLastModified(String lastModified) {
        this.calendarText = "";
        this.lastModified = lastModified;
    }

    public void setLocation(String location) {
        this.calendarText = "";
        this.location = location;
    }

    public void setOrganizer(String organizer) {
        this.calendarText = "";
        this.organizer = organizer;
    }

    public void setStartDateTime(String startDateTime) {
        this.calendarText = "";
        this.startDateTime = startDateTime;
    }

    public void setEventStatus(String eventStatus) {
        this.calendarText = "";
        this.eventStatus = eventStatus;
    }

    public void setSummary(String summary) {
        this.calendarText = "";
        this.summary = summary;
    }

    public void setDtStamp(String dtStamp) {
        this.calendarText = "";
        this.dtStamp = dtStamp;
    }

    public void setTransparency(String transparency) {
        this.calendarText = "";
        this.transparency = transparency;
    }

    public void setUid(String uid) {
        this.calendarText = "";
        this.uid = uid;
    }

    /**
     * Stores the URL property of the component, not the request target; each request method calls
     * super.setUrl for that.
     */
    @Override
    public void setUrl(String url) {
        this.calendarText = "";
        this.url = url;
    }

    /**
     * Leaves calendarText alone, because the ETag is not part of the calendar text.
     */
    public void setEtag(String etag) {
        this.etag = etag;
    }

    public int getEventType() {
        return this.eventType;
    }

    public int getPriority() {
        return this.priority;
    }

    public int getSequence() {
        return this.sequence;
    }

    /**
     * Returns the item URL; the request URL is reached through super.getUrl, as reportFreeBusy
     * does.
     */
    @Override
    public String getUrl() {
        return this.url;
    }

    public String getResponseStatus() {
        return this.responseStatus;
    }

    public String getAttendees() {
        return this.attendees;
    }

    public String getCategories() {
        return this.categories;
    }

    public String getClassification() {
        return this.classification;
    }

    public String getCompleted() {
        return this.completed;
    }

    public String getCreated() {
        return this.created;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDuration() {
        return this.duration;
    }

    public String getDue() {
        return this.due;
    }

    public String getEndDateTime() {
        return this.endDateTime;
    }

    public String getLastModified() {
        return this.lastModified;
    }

    public String getLocation() {
        return this.location;
    }

    public String getOrganizer() {
        return this.organizer;
    }

    public String getStartDateTime() {
        return this.startDateTime;
    }

    public String getEventStatus() {
        return this.eventStatus;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getDtStamp() {
        return this.dtStamp;
    }

    public String getTransparency() {
        return this.transparency;
    }

    public String getUid() {
        return this.uid;
    }

    public String getEtag() {
        return this.etag;
    }

    /**
     * resetResponse clears the response fields but not the calendar fields, so the description and
     * time zone set by the caller still reach the body.
     */
    public void mkCalendar(String url) throws ErrorCodeException {
        this.ensureConnection();
        this.resetResponse();
        this.sendRequest(url, "MKCALENDAR", this.buildMkCalendarBody());
    }

    /**
     * Sends a PUT of the current component. The body is built before resetResponse runs, because
     * resetResponse empties the url field that buildCalendarText writes as the URL line.
     */
    public void putCalendar(String url) throws ErrorCodeException {
        this.ensureConnection();
        this.resetRequest();
        this.setContentType("text/calendar");
        this.setHeaderText(this.getRequestHeaders().toString());
        // An unedited fetched or imported calendar is sent as the exact text received; any edit
        // makes this false and the text is rebuilt.
        if (this.isSnapshotEqual()) {
            this.setRequestBody(StringUtils.toBytes(this.calendarText));
        } else {
            this.setRequestBody(StringUtils.toBytes(this.buildCalendarText()));
        }

        this.resetResponse();
        super.setUrl(url);
        this.sendMethodRequest(5);
        // Picks the new ETag from the PUT response headers, or sets it to empty when there is
        // none.
        this.readEtag();
    }

    /**
     * Clears the fields, performs the GET, reports each component through parseCalendarText in
     * mode 1, then takes a snapshot of the body.
     */
    public void fetchCalendar(String url) throws ErrorCodeException {
        this.ensureConnection();
        this.resetCalendar();
        this.fetch(url);
        this.responseData = StringUtils.fromBytes(this.getResponseBody());
        this.parseCalendarText(this.responseData, 1);
        // The snapshot must come after parsing, because parsing goes through setters that empty
        // calendarText; saved earlier, it would be wiped.
        this.saveSnapshot(StringUtils.fromBytes(this.getResponseBody()));
    }

    /**
     * Clears the calendar and request state, then sends OPTIONS as a custom method.
     */
    public void sendOptions(String url) throws ErrorCodeException {
        this.ensureConnection();
        this.resetCalendar();
        this.resetRequest();
        super.setUrl(url);
        this.setCustomMethod("OPTIONS");
        this.setHeaderText(this.getRequestHeaders().toString());

        try {
            this.sendCustomRequest(1);
        } finally {
            // The custom method is cleared even if the request throws, so later requests are not
            // sent as OPTIONS.
            this.setCustomMethod("");
        }

    }

    /**
     * The body is built from reportFilter, which resetCalendar leaves intact; parseMultiStatus
     * then reports each returned item.
     */
    public void reportCalendarQuery(String url) throws ErrorCodeException {
        this.ensureConnection();
        this.resetCalendar();
        this.sendRequest(url, "REPORT", this.buildCalendarQueryBody());
        this.parseMultiStatus();
    }

    /**
     * Requires a start date. The reply is parsed in mode 0, so only its first component is read;
     * FREEBUSY periods are reported one by one through notifyHeader, then the whole reply once
     * with the request URL.
     */
    public void reportFreeBusy(String url) throws ErrorCodeException {
        this.ensureConnection();
        this.resetCalendar();
        if (this.reportFilter != null && this.reportFilter.getStartDate().length() != 0) {
            this.sendRequest(url, "REPORT", this.buildFreeBusyBody());
            this.responseData = StringUtils.fromBytes(this.getResponseBody());
            this.parseResponse(this.responseData);
            this.readEtag();
            this.notifyHeaderValues(super.getUrl(), this.getStatusLine(), this.getEtag(), this.responseData);
        } else {
            // A null filter or an empty start date gives error 704 before anything is sent.
            throw new ErrorCodeException(704, "You must set a ReportFilter.StartDate before requesting a Free/Busy report.");
        }
    }

    public void addHeader(String name, String value) throws ErrorCodeException {
        this.ensureConnection();
        this.addRequestHeader(name, value);
    }

    public void setHeader(String name, String value) throws ErrorCodeException {
        this.ensureConnection();
        this.setRequestHeader(name, value);
    }

    /**
     * Sets the XML content type, then submits through the base class.
     */
    public void sendXml(String url) throws ErrorCodeException {
        this.setContentType("text/xml; charset=\"utf-8\"");
        this.ensureConnection();
        this.submitXml(url);
    }

    public void sendXmlPost(String url) throws ErrorCodeException {
        this.setContentType("text/xml; charset=\"utf-8\"");
        this.ensureConnection();
        this.submitXmlPost(url);
    }

    /**
     * Refreshes the ETag from the DELETE response headers, or sets it to empty when there is none.
     */
    public void sendDelete(String url) throws ErrorCodeException {
        this.ensureConnection();
        this.deleteResource(url);
        this.readEtag();
    }

    /**
     * With a valid snapshot, returns its text, adding a METHOD line if the text has none. Without
     * one, builds the text from the fields with METHOD:REQUEST.
     */
    public String exportCalendar() throws ErrorCodeException {
        if (this.isSnapshotEqual()) {
            // The check looks for "METHOD:" anywhere in the text, not only in the calendar header.
            if (this.calendarText.indexOf("METHOD:") == -1) {
                String marker = "BEGIN:VCALENDAR";
                int markerIndex = this.calendarText.indexOf(marker);
                if (markerIndex == -1) {
                    throw new ErrorCodeException(704, "Unable to export this calendar. Missing BEGIN:VCALENDAR.");
                }

                // Example: "BEGIN:VCALENDAR\r\nVERSION:2.0..." becomes "BEGIN:VCALENDAR" +
                // "\r\nMETHOD:REQUEST" + "\r\nVERSION:2.0...", and that result is saved as the new
                // snapshot.
                String exported = StringUtils.substring(this.calendarText, 0, markerIndex + marker.length());
                exported = exported + "\r\n" + "METHOD:" + "REQUEST";
                exported = exported + StringUtils.substringFrom(this.calendarText, markerIndex + marker.length());
                this.saveSnapshot(exported);
            }

            // Returns calendarText after saveSnapshot, so the result includes the METHOD line just
            // inserted.
            return this.calendarText;
        } else {
            // The built text goes into responseData only; it is not saved as a snapshot.
            this.responseData = this.buildCalendar(true);
            return this.responseData;
        }
    }

    /**
     * Parses like fetchCalendar but does not clear the fields first; mode 1 also reads the ETag
     * from whatever response headers are currently held.
     */
    public void importCalendar(String calendarData) throws ErrorCodeException {
        this.responseData = calendarData;
        this.parseCalendarText(calendarData, 1);
        this.saveSnapshot(calendarData);
    }

    /**
     * Drops the snapshot. writeComponent later writes each property as NAME:VALUE, with its
     * parameters, after the alarms.
     */
    public void addExtendedProperty(String name, String value) throws ErrorCodeException {
        this.calendarText = "";
        if (this.extendedProperties == null) {
            this.extendedProperties = new Vector();
        }

        ExtendedProperty property = new ExtendedProperty(name, value);
        this.extendedProperties.add(property);
    }

    /**
     * Restores defaults after the base reset. It keeps the connection persistent, clears response
     * and calendar state, registers the DAV and CalDAV namespaces under D and C, and sets the
     * transfer offset to 0.
     */
    @Override
    public void reset() {
        super.reset();
        super.setPersistentConnection(true);
        this.resetResponse();
        this.resetCalendar();
        this.reportFilter = new ReportFilter();
        this.addNamespace("D", "DAV:");
        this.addNamespace("C", "urn:ietf:params:xml:ns:caldav");
        this.maxInstances = 0;
        this.maxAttendees = 0;
        this.maxResourceSize = 0;
        this.displayName = "";
        this.language = "";
        this.maxDateTime = "";
        this.minDateTime = "";
        this.calendarDataType = "text/calendar";
        this.calendarVersion = "2.0";
        // Default PRODID used for built calendars and for MKCALENDAR time zones; it can be changed
        // through the ProductId property.
        this.productId = "/Example Labs NetKit CALDAV/S Component - www.netkit.example";
        this.expandRecurring = false;
        if (this.icsWriter == null) {
            this.icsWriter = new XmlBuilder();
        }

        this.icsWriter.clear();
        super.setTransferOffset(0L);
    }

    /**
     * Also empties url, so a value set with setUrl is lost once a request method calls this.
     */
    private void resetResponse() {
        this.responseStatus = "";
        this.url = "";
        this.responseData = "";
        this.etag = "";
        this.freeBusyPeriods = new Vector();
        this.serverProductId = "";
        this.serverVersion = "";
    }

    /**
     * Empties every component field and the time zone, alarm, free/busy and recurrence data.
     * Extended properties, displayName and reportFilter are kept; resetResponse runs at the end.
     */
    private void resetCalendar() {
        this.serverProductId = "";
        this.serverVersion = "";
        this.calendarText = "";
        this.freeBusyPeriods = new Vector();
        this.alarms = new Vector();
        this.timeZone = new TimeZoneData();
        this.calendarVersion = "2.0";
        this.serverProductId = "";
        this.categories = "";
        this.classification = "";
        this.completed = "";
        this.created = "";
        this.description = "";
        this.due = "";
        this.endDateTime = "";
        this.lastModified = "";
        this.location = "";
        this.organizer = "";
        this.recurrence = new RecurrenceRules();
        this.startDateTime = "";
        this.eventStatus = "";
        this.summary = "";
        this.dtStamp = "";
        this.transparency = "";
        this.uid = "";
        this.duration = "";
        this.attendees = "";
        this.priority = 0;
        this.sequence = 0;
        this.eventType = 0;
        this.resetResponse();
    }

    /**
     * Wraps the properties in mkcalendar/set/prop. Each optional property is written only when its
     * field is set, except supported-calendar-data, which is written whenever calendarDataType is
     * non-empty.
     */
    private String buildMkCalendarBody() throws ErrorCodeException {
        XmlBuilder builder = new XmlBuilder();
        String dav = this.davPrefix();
        String caldav = this.caldavPrefix();
        builder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        builder.append("\r\n<" + caldav + "mkcalendar" + super.getNamespaceAttributes() + ">\r\n");
        builder.append("<" + dav + "set>\r\n" + "<" + dav + "prop>\r\n");
        if (this.getDisplayName().length() > 0) {
            writeElement(builder, dav, "displayname", this.getDisplayName());
        }

        if (this.getDescription().length() > 0) {
            // An empty language gives xml:lang="en".
            String langAttribute = "xml:lang=\"" + (this.language.length() == 0 ? "en" : this.language) + "\"";
            writeElementFull(builder, caldav, "calendar-description", this.getDescription(), langAttribute);
        }

        // The time zone goes inside CDATA as a small VCALENDAR with PRODID and VERSION around the
        // time-zone text.
        if (this.timeZone.hasData()) {
            builder.append("<" + caldav + "calendar-timezone><![CDATA[");
            writeValueTag(builder, "BEGIN", "VCALENDAR");
            writeValueTag(builder, "PRODID", this.getProductId());
            writeValueTag(builder, "VERSION", this.calendarVersion);
            builder.append(this.timeZone.getText());
            writeValueTag(builder, "END", "VCALENDAR");
            builder.append("]]></" + caldav + "calendar-timezone>\r\n");
        }

        if (this.calendarDataType.length() > 0) {
            // With the defaults this writes <C:calendar-data version="2.0"
            // content-type="text/calendar"/> inside supported-calendar-data.
            String dataAttributes = "version=\"" + this.calendarVersion + "\"" + " content-type=\"" + this.calendarDataType + "\"";
            builder.append("<" + caldav + "supported-calendar-data>\r\n");
            writeElementFull(builder, caldav, "calendar-data", "", dataAttributes);
            builder.append("</" + caldav + "supported-calendar-data>\r\n");
        }

        // writeOpenTagInt writes a complete element, e.g. <C:max-instances>10</C:max-instances>.
        if (this.maxInstances > 0) {
            writeOpenTagInt(builder, caldav, "max-instances", this.maxInstances);
        }

        if (this.maxResourceSize > 0) {
            writeOpenTagInt(builder, caldav, "max-resource-size", this.maxResourceSize);
        }

        if (this.maxAttendees > 0) {
            writeOpenTagInt(builder, caldav, "max-attendees-per-instance", this.maxAttendees);
        }

        if (this.maxDateTime.length() > 0) {
            writeElement(builder, caldav, "max-date-time", this.maxDateTime);
        }

        if (this.minDateTime.length() > 0) {
            writeElement(builder, caldav, "min-date-time", this.minDateTime);
        }

        builder.append("</" + dav + "prop>\r\n" + "</" + dav + "set>\r\n" + "</" + caldav + "mkcalendar>\r\n");
        return builder.getText();
    }

    /**
     * Writes a prop section chosen from three cases, then a filter of nested comp-filters:
     * VCALENDAR, then the component, then optional time-range, VALARM, UID and property tests.
     */
    private String buildCalendarQueryBody() throws ErrorCodeException {
        XmlBuilder builder = new XmlBuilder();
        String dav = this.davPrefix();
        String caldav = this.caldavPrefix();
        builder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<" + caldav + "calendar-query" + this.getNamespaceAttributes() + ">\r\n");
        writeOpenTag(builder, dav, "prop");
        if (this.reportFilter == null) {
            this.reportFilter = new ReportFilter();
        }

        String startDate = this.reportFilter.getStartDate();
        String endDate = this.reportFilter.getEndDate();
        String recurrenceStart = this.reportFilter.getRecurrenceStart();
        String recurrenceEnd = this.reportFilter.getRecurrenceEnd();
        String alarmStart = this.reportFilter.getAlarmStart();
        String alarmEnd = this.reportFilter.getAlarmEnd();
        // For VFREEBUSY (type 3) with calendar data and at least one date, the calendar-data
        // element carries a limit-freebusy-set range.
        if (this.reportFilter.getComponentType() == 3 && this.reportFilter.isReturnCalendarData() && (startDate.length() > 0 || endDate.length() > 0)) {
            writeOpenTag(builder, caldav, "calendar-data");
            this.writeTimeRange(builder, caldav, "limit-freebusy-set", startDate, endDate);
            writeCloseTag(builder, caldav, "calendar-data");
        } else if (recurrenceStart.length() > 0 || recurrenceEnd.length() > 0) {
            if (!this.reportFilter.isReturnCalendarData()) {
                throw new ErrorCodeException(704, "The ReturnCalendarData field must be true when filtering by Recurrence dates.");
            }

            writeOpenTag(builder, caldav, "calendar-data");
            this.writeTimeRange(builder, caldav, this.expandRecurring ? "expand" : "limit-recurrence-set", recurrenceStart, recurrenceEnd);
            writeCloseTag(builder, caldav, "calendar-data");
        } else {
            // Default case: request the ETag and, when asked, the full calendar data.
            writeElement(builder, dav, "getetag", "");
            if (this.reportFilter.isReturnCalendarData()) {
                writeElement(builder, caldav, "calendar-data", "");
            }
        }

        writeCloseTag(builder, dav, "prop");
        writeOpenTag(builder, caldav, "filter");
        writeOpenTagAttrs(builder, caldav, "comp-filter", "name=\"VCALENDAR\"");
        // Component type 4 writes no component filter, so only the VCALENDAR filter applies; types
        // 0 to 3 get the matching name.
        if (this.reportFilter.getComponentType() != 4) {
            builder.append("<" + caldav + "comp-filter name=\"");
            switch(this.reportFilter.getComponentType()) {
            case 0:
                builder.append("VEVENT");
                break;
            case 1:
                builder.append("VTODO");
                break;
            case 2:
                builder.append("VJOURNAL");
                break;
            case 3:
                builder.append("VFREEBUSY");
            }

            builder.append("\">\r\n");
        }

        // The time range sits in the innermost comp-filter and is left out when both dates are
        // empty.
        this.writeTimeRange(builder, caldav, "time-range", startDate, endDate);
        if (alarmStart.length() > 0 || alarmEnd.length() > 0) {
            writeOpenTagAttrs(builder, caldav, "comp-filter", "name=\"VALARM\"");
            this.writeTimeRange(builder, caldav, "time-range", alarmStart, alarmEnd);
            writeCloseTag(builder, caldav, "comp-filter");
        }

        if (this.reportFilter.getUid().length() > 0) {
            writeOpenTagAttrs(builder, caldav, "prop-filter", "name=\"UID\"");
            writeElement(builder, caldav, "text-match", this.reportFilter.getUid());
            writeCloseTag(builder, caldav, "prop-filter");
        }

        // parsePropertyFilter fills parallel propertyNames and propertyValues vectors. A name with
        // a value gets a text-match, e.g. LOCATION with "Room 1"; a name with an empty value gets
        // a self-closing prop-filter.
        if (this.reportFilter.getPropertyFilter().length() > 0) {
            this.reportFilter.parsePropertyFilter();

            for(int i = 0; i < this.reportFilter.propertyNames.size(); ++i) {
                String nameAttribute = "name=\"" + (String)this.reportFilter.propertyNames.elementAt(i) + "\"";
                String matchText = (String)this.reportFilter.propertyValues.elementAt(i);
                if (matchText.length() > 0) {
                    writeOpenTagAttrs(builder, caldav, "prop-filter", nameAttribute);
                    writeElement(builder, caldav, "text-match", matchText);
                    writeCloseTag(builder, caldav, "prop-filter");
                } else {
                    writeElementFull(builder, caldav, "prop-filter", "", nameAttribute);
                }
            }
        }

        // Closes the component filter only when one was opened above.
        if (this.reportFilter.getComponentType() != 4) {
            writeCloseTag(builder, caldav, "comp-filter");
        }

        writeCloseTag(builder, caldav, "comp-filter");
        writeCloseTag(builder, caldav, "filter");
        // Extra XML is added as is, after the filter and before the closing calendar-query tag.
        String extraXml = this.reportFilter.getExtraXml();
        builder.append(extraXml);
        writeCloseTag(builder, caldav, "calendar-query");
        return builder.getText();
    }

    /**
     * Starts from "C:". A CalDAV namespace with a non-empty prefix other than C replaces it; the
     * last such entry wins. Example: prefix "cal" gives "cal:".
     */
    private String caldavPrefix() {
        String prefix = "C:";

        for(int i = 0; i < this.namespaces.size(); ++i) {
            XmlNamespace namespace = (XmlNamespace)this.namespaces.get(i);
            if (namespace.getUri().equals("urn:ietf:params:xml:ns:caldav")) {
                if (namespace.getPrefix().length() > 0 && !namespace.getPrefix().equals("C")) {
                    prefix = ((XmlNamespace)this.namespaces.get(i)).getPrefix() + ":";
                }
            }
        }

        return prefix;
    }

    /**
     * Same rule as caldavPrefix for the DAV namespace, defaulting to "D:".
     */
    @Override
    protected String davPrefix() {
        String prefix = "D:";

        for(int i = 0; i < this.namespaces.size(); ++i) {
            XmlNamespace namespace = (XmlNamespace)this.namespaces.get(i);
            if (namespace.getUri().equals("DAV:")) {
                if (namespace.getPrefix().length() > 0 && !namespace.getPrefix().equals("D")) {
                    prefix = ((XmlNamespace)this.namespaces.get(i)).getPrefix() + ":";
                }
            }
        }

        return prefix;
    }

    /**
     * Writes nothing when both ends are empty. Start "A" alone gives start="A"; end "B" alone
     * gives " end="B"", whose leading space stops writeElementFull from adding another.
     */
    private void writeTimeRange(XmlBuilder builder, String prefix, String tag, String start, String end) throws ErrorCodeException {
        if (start.length() != 0 || end.length() != 0) {
            String attributes = "";
            if (start.length() > 0) {
                attributes = "start=\"" + start + "\"";
            }

            if (end.length() > 0) {
                attributes = attributes + " " + "end=\"" + end + "\"";
            }

            writeElementFull(builder, prefix, tag, "", attributes);
        }
    }

    /**
     * Holds only a time range; reportFreeBusy checks the filter and its start date before calling
     * this.
     */
    private String buildFreeBusyBody() throws ErrorCodeException {
        XmlBuilder builder = new XmlBuilder();
        String caldav = this.caldavPrefix();
        builder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        builder.append("\r\n<" + caldav + "free-busy-query" + this.getNamespaceAttributes() + ">\r\n");
        this.writeTimeRange(builder, caldav, "time-range", this.reportFilter.getStartDate(), this.reportFilter.getEndDate());
        writeCloseTag(builder, caldav, "free-busy-query");
        return builder.getText();
    }

    /**
     * Adds the DAV and CalDAV namespaces under D and C when they are absent; namespaces already
     * registered keep their prefixes.
     */
    @Override
    protected void ensureNamespaces() {
        boolean hasDav = false;
        boolean hasCaldav = false;

        for(int i = 0; i < this.namespaces.size(); ++i) {
            XmlNamespace namespace = (XmlNamespace)this.namespaces.get(i);
            if ("DAV:".equals(namespace.getUri())) {
                hasDav = true;
            }

            if ("urn:ietf:params:xml:ns:caldav".equals(namespace.getUri())) {
                hasCaldav = true;
            }
        }

        if (!hasDav) {
            this.namespaces.add(new XmlNamespace("DAV:", "D"));
        }

        if (!hasCaldav) {
            this.namespaces.add(new XmlNamespace("urn:ietf:params:xml:ns:caldav", "C"));
        }

    }

    private String buildCalendarText() throws ErrorCodeException {
        return this.buildCalendar(false);
    }

    /**
     * Header, exactly one component, then the footer; withMethod adds METHOD:REQUEST to the
     * header.
     */
    private String buildCalendar(boolean withMethod) throws ErrorCodeException {
        XmlBuilder builder = new XmlBuilder();
        this.writeCalendarHeader(builder, withMethod);
        this.writeComponent(builder);
        this.writeCalendarFooter(builder);
        return builder.getText();
    }

    /**
     * Also sets the request content type to text/calendar, including when it is called through the
     * StartCalendar property.
     */
    private void writeCalendarHeader(XmlBuilder builder, boolean withMethod) {
        if (this.recurrence == null) {
            this.recurrence = new RecurrenceRules();
        }

        super.setContentType("text/calendar");
        writeValueTag(builder, "BEGIN", "VCALENDAR");
        writeValueTag(builder, "PRODID", this.getProductId());
        writeValueTag(builder, "VERSION", this.calendarVersion);
        if (withMethod) {
            writeValueTag(builder, "METHOD", "REQUEST");
        }

        if (this.timeZone != null) {
            // The time-zone text is added exactly as TimeZoneData returns it.
            builder.append(this.timeZone.getText());
        }

    }

    /**
     * Writes one component from the fields. writeValueTagParams skips empty values, but PRIORITY
     * and SEQUENCE always appear because 0 is written as "0".
     */
    private void writeComponent(XmlBuilder builder) {
        String componentName = "VEVENT";
        switch(this.getEventType()) {
        case 0:
            componentName = "VEVENT";
            break;
        case 1:
            componentName = "VTODO";
            break;
        case 2:
            componentName = "VJOURNAL";
            break;
        case 3:
            // Free/busy components can only be read; building one throws error 222.
            throw new ErrorCodeException(222, "You cannot Put VFREEBUSY events.");
        }

        writeValueTag(builder, "BEGIN", componentName);
        writeValueTag(builder, "UID", this.getUid());
        writeValueTag(builder, "DTSTAMP", this.getDtStamp());
        writeValueTag(builder, "DTSTART", this.getStartDateTime());
        // One ATTENDEE line per comma-separated entry.
        this.writeMultiProperty(builder, "ATTENDEE", this.getAttendees());
        writeValueTag(builder, "CATEGORIES", this.getCategories());
        writeValueTag(builder, "CLASS", this.getClassification());
        writeValueTag(builder, "COMPLETED", this.getCompleted());
        writeValueTag(builder, "CREATED", this.getCreated());
        // DESCRIPTION, LOCATION and SUMMARY are escaped as TEXT values; the other values are
        // written verbatim.
        writeValueTag(builder, "DESCRIPTION", escapeText(this.getDescription()));
        writeValueTag(builder, "DURATION", this.getDuration());
        writeValueTag(builder, "DUE", this.getDue());
        writeValueTag(builder, "DTEND", this.getEndDateTime());
        writeValueTag(builder, "LAST-MODIFIED", this.getLastModified());
        writeValueTag(builder, "LOCATION", escapeText(this.getLocation()));
        writeValueTag(builder, "ORGANIZER", this.getOrganizer());
        writeIntTag(builder, "PRIORITY", this.getPriority());
        writeValueTag(builder, "RDATE", this.recurrence.getRDate());
        // EXDATE lines are paired with the comma-separated attribute list in ExDateAttrs.
        this.writeMultiProperty(builder, "EXDATE", this.recurrence.getExDate(), this.recurrence.getExDateAttrs());
        writeValueTag(builder, "EXRULE", this.recurrence.getExRule());
        writeValueTag(builder, "RECURRENCE-ID", this.recurrence.getRecurrenceId());
        writeValueTag(builder, "RRULE", this.recurrence.getRRule());
        writeIntTag(builder, "SEQUENCE", this.getSequence());
        writeValueTag(builder, "STATUS", this.getEventStatus());
        writeValueTag(builder, "SUMMARY", escapeText(this.getSummary()));
        writeValueTag(builder, "TRANSP", this.getTransparency());
        writeValueTag(builder, "URL", this.url);
        if (this.alarms == null) {
            this.alarms = new Vector();
        }

        if (this.extendedProperties == null) {
            this.extendedProperties = new Vector();
        }

        int i;
        // Alarms add their own text; extended properties follow them, just before END.
        for(i = 0; i < this.alarms.size(); ++i) {
            Alarm alarm = (Alarm)this.alarms.elementAt(i);
            builder.append(alarm.toCalendarText());
        }

        for(i = 0; i < this.extendedProperties.size(); ++i) {
            ExtendedProperty property = (ExtendedProperty)this.extendedProperties.elementAt(i);
            writeValueTagParams(builder, property.getName(), property.getValue(), property.getParameters());
        }

        writeValueTag(builder, "END", componentName);
    }

    private void writeCalendarFooter(XmlBuilder builder) {
        writeValueTag(builder, "END", "VCALENDAR");
    }

    /**
     * No parameters for any entry.
     */
    private void writeMultiProperty(XmlBuilder builder, String name, String values) {
        this.writeMultiProperty(builder, name, values, "");
    }

    // Writes one property line per comma-separated value, pairing each with the matching comma-separated parameters.
    private void writeMultiProperty(XmlBuilder builder, String name, String values, String parameters) {
        if (values != null && values.length() > 0) {
            int commaIndex;
            boolean hasMore;
            do {
                commaIndex = values.indexOf(",");
                String currentParams;
                String currentValue;
                // A comma at index 0 does not count as a separator. Example: values "a,b" with
                // parameters "X=1" writes "NAME;X=1:a" and then "NAME:b", because the parameter
                // list runs out after one entry.
                if (commaIndex > 0) {
                    currentValue = values.substring(0, commaIndex);
                    values = values.substring(commaIndex + 1);
                    int paramsComma = parameters.indexOf(",");
                    if (paramsComma >= 0) {
                        currentParams = parameters.substring(0, paramsComma);
                        parameters = parameters.substring(paramsComma + 1);
                    } else {
                        currentParams = parameters;
                        parameters = "";
                    }
                } else {
                    currentValue = values;
                    values = "";
                    currentParams = parameters;
                    parameters = "";
                }

                hasMore = commaIndex > 0;
                writeValueTagParams(builder, name, currentValue, currentParams);
            } while(hasMore);

        }
    }

    /**
     * An empty body is reported as status 701. Otherwise the root element must contain
     * "multistatus", so prefixed names such as D:multistatus also pass, and each child response is
     * handled in turn.
     */
    private void parseMultiStatus() throws ErrorCodeException {
        if (super.getResponseBody().length == 0) {
            this.notifyStatus(701, "Calendar is empty.");
        } else {
            XPathReader xpath = new XPathReader();
            CalendarReader reader = new CalendarReader(this.listener, new Object());
            reader.setBuildTree(true);
            reader.setRelaxed(true);
            reader.setInput(StringUtils.fromBytes(this.getResponseBody()));
            reader.setXPath("/");
            String rootName = reader.getElementName();
            if (rootName.indexOf("multistatus") == -1) {
                throw new ErrorCodeException(700, "Unrecognized response.");
            } else {
                int count = reader.getChildCount();

                for(int i = 0; i < count; ++i) {
                    // Each entry starts from cleared fields, so nothing leaks from the previous
                    // entry; url, status and ETag must therefore be read after this call.
                    this.resetCalendar();
                    this.url = xpath.readIndexed(reader, "/multistatus/[%i]/href", i);
                    this.responseStatus = xpath.readIndexed(reader, "/multistatus/[%i]/propstat/status", i);
                    this.setEtag(xpath.readIndexed(reader, "/multistatus/[%i]/propstat/prop/getetag", i));
                    this.responseData = xpath.readIndexed(reader, "/multistatus/[%i]/propstat/prop/calendar-data", i);
                    // An entry without a propstat status, such as a bare 404 href, uses its
                    // response-level status.
                    if (this.responseStatus.length() == 0) {
                        this.responseStatus = xpath.readIndexed(reader, "/multistatus/[%i]/status", i);
                    }

                    // Entries with calendar data are reported per component by parseCalendarText;
                    // the rest are reported here with empty data.
                    if (this.responseData.length() > 0) {
                        this.parseCalendarText(this.responseData, 1);
                    } else {
                        this.notifyHeaderValues(this.getUrl(), this.getResponseStatus(), this.getEtag(), this.responseData);
                    }

                    this.processEvents();
                }

            }
        }
    }

    /**
     * Maps the element at path to eventType case-insensitively and reads each property through the
     * setters. An unrecognised component returns early, after only the recurrence, alarms,
     * attendees and event type have been reset.
     */
    private void parseComponent(CalendarReader reader, String path) throws ErrorCodeException {
        XPathReader xpath = new XPathReader();
        this.recurrence = new RecurrenceRules();
        this.alarms = new Vector();
        // Attendees are rebuilt from scratch for each component; the loop below appends to this
        // value.
        this.setAttendees("");
        // Free/busy periods are not cleared here, so periods from several components in one parse
        // are gathered into one list.
        if (this.freeBusyPeriods == null) {
            this.freeBusyPeriods = new Vector();
        }

        this.setEventType(0);
        reader.setXPath(path);
        String componentName = reader.getElementName();
        if (componentName.equalsIgnoreCase("VEVENT")) {
            this.setEventType(0);
        } else if (componentName.equalsIgnoreCase("VTODO")) {
            this.setEventType(1);
        } else if (componentName.equalsIgnoreCase("VJOURNAL")) {
            this.setEventType(2);
        } else {
            if (!componentName.equalsIgnoreCase("VFREEBUSY")) {
                return;
            }

            this.setEventType(3);
        }

        String numberText = xpath.readChild(reader, path, "/PRIORITY");
        this.setPriority(xpath.toInt(numberText));
        numberText = xpath.readChild(reader, path, "/SEQUENCE");
        this.setSequence(xpath.toInt(numberText));
        this.setCategories(xpath.readChild(reader, path, "/CATEGORIES"));
        this.setClassification(xpath.readChild(reader, path, "/CLASS"));
        this.setCompleted(xpath.readChild(reader, path, "/COMPLETED"));
        this.setCreated(xpath.readChild(reader, path, "/CREATED"));
        this.setDescription(unescapeText(xpath.readChild(reader, path, "/DESCRIPTION")));
        this.setDuration(xpath.readChild(reader, path, "/DURATION"));
        this.setDue(xpath.readChild(reader, path, "/DUE"));
        this.setEndDateTime(xpath.readChild(reader, path, "/DTEND"));
        this.setLastModified(xpath.readChild(reader, path, "/LAST-MODIFIED"));
        this.setLocation(unescapeText(xpath.readChild(reader, path, "/LOCATION")));
        this.setOrganizer(xpath.readChild(reader, path, "/ORGANIZER"));
        this.recurrence.setRDate(xpath.readChild(reader, path, "/RDATE"));
        this.recurrence.setExRule(xpath.readChild(reader, path, "/EXRULE"));
        this.recurrence.setRecurrenceId(xpath.readChild(reader, path, "/RECURRENCE-ID"));
        this.recurrence.setRRule(xpath.readChild(reader, path, "/RRULE"));
        this.setStartDateTime(xpath.readChild(reader, path, "/DTSTART"));
        this.setEventStatus(xpath.readChild(reader, path, "/STATUS"));
        this.setSummary(unescapeText(xpath.readChild(reader, path, "/SUMMARY")));
        this.setDtStamp(xpath.readChild(reader, path, "/DTSTAMP"));
        this.setTransparency(xpath.readChild(reader, path, "/TRANSP"));
        this.setUid(xpath.readChild(reader, path, "/UID"));
        // Overwrites the href taken from a multistatus entry; parseCalendarText keeps the href as
        // a fallback for when this leaves url empty.
        this.url = xpath.readChild(reader, path, "/URL");
        reader.setXPath(path);
        int count = reader.getChildCount();

        // Children are numbered from 1. Unlike component names, these element names are matched
        // case-sensitively.
        for(int i = 1; i <= count; ++i) {
            reader.setXPath(path + "/[" + i + "]");
            if (reader.getElementName().equals("VALARM")) {
                Alarm alarm = new Alarm();
                alarm.parse(reader, path + "/[" + i + "]");
                this.alarms.addElement(alarm);
            } else if (reader.getElementName().equals("FREEBUSY")) {
                String period = reader.getElementText();
                String busyType = reader.getAttribute("FBTYPE");
                this.freeBusyPeriods.addElement(new FreeBusyPeriod(busyType, period));
                this.notifyHeader(busyType, period);
                this.processEvents();
            } else if (reader.getElementName().equals("ATTENDEE") && reader.getElementText().length() > 0) {
                String joined = this.attendees;
                // Example: ATTENDEE children "A" and "B" give "A,B".
                if (joined.length() > 0) {
                    joined = joined + ",";
                }

                joined = joined + reader.getElementText();
                this.attendees = joined;
            } else if (reader.getElementName().equals("EXDATE") && reader.getElementText().length() > 0) {
                String exDates = this.recurrence.getExDate();
                if (exDates != null && exDates.length() > 0) {
                    exDates = exDates + ",";
                }

                exDates = exDates + reader.getElementText();
                this.recurrence.setExDate(exDates);
            }
        }

    }

    /**
     * Mode 0: only the first component found is parsed.
     */
    private void parseResponse(String text) throws ErrorCodeException {
        this.parseCalendarText(text, 0);
    }

    // Mode 0 reads the first component only; mode 1 reads every component and reports each one.
    private void parseCalendarText(String text, int mode) throws ErrorCodeException {
        // The iCalendar text becomes XML so the reader can address it with paths such as
        // /VCALENDAR/VEVENT.
        String xml = this.icsToXml(text);
        if (this.debugTrace) {
            this.notifyData(0, 0L, StringUtils.toBytes(xml));
        }

        CalendarReader reader = new CalendarReader(this.listener, new Object());
        reader.setRelaxed(true);
        reader.setBuildTree(true);
        reader.setInput(xml);
        // The time zone is read from the whole document before any component.
        this.timeZone.parse(reader);
        XPathReader xpath = new XPathReader();
        this.serverProductId = xpath.readPath(reader, "/VCALENDAR/PRODID");
        this.calendarVersion = xpath.readPath(reader, "/VCALENDAR/VERSION");
        if (this.calendarVersion.length() == 0) {
            this.calendarVersion = "2.0";
        }

        // Mode 0 searches in a fixed order, VEVENT, VTODO, VJOURNAL, then VFREEBUSY; when none is
        // present it returns with nothing parsed.
        if (mode == 0) {
            this.setEventType(0);
            String componentPath;
            if (reader.hasXPath("/VCALENDAR/VEVENT")) {
                componentPath = "/VCALENDAR/VEVENT";
            } else if (reader.hasXPath("/VCALENDAR/VTODO")) {
                componentPath = "/VCALENDAR/VTODO";
            } else if (reader.hasXPath("/VCALENDAR/VJOURNAL")) {
                componentPath = "/VCALENDAR/VJOURNAL";
            } else {
                if (!reader.hasXPath("/VCALENDAR/VFREEBUSY")) {
                    return;
                }

                componentPath = "/VCALENDAR/VFREEBUSY";
            }

            this.parseComponent(reader, componentPath);
        } else if (mode == 1) {
            // The ETag known before readEtag is kept. A multistatus entry carries its own ETag
            // while the REPORT response usually has no ETag header, so that one must win: no
            // header gives "" and the earlier value is used.
            String previousEtag = this.getEtag();
            this.readEtag();
            // The per-item status is preferred; without one, the HTTP status line is used.
            String status = this.getResponseStatus().length() > 0 ? this.getResponseStatus() : this.getStatusLine();
            String currentEtag = this.getEtag().length() > 0 ? this.getEtag() : previousEtag;
            String calendarData = this.responseData;
            // Captured before parsing, because parseComponent replaces url with the component's
            // own URL property.
            String fallbackUrl = this.url.length() > 0 ? this.url : super.getUrl();
            reader.setXPath("/VCALENDAR");
            int count = reader.getChildCount();

            for(int i = 1; i <= count; ++i) {
                String componentPath = "/VCALENDAR/[" + i + "]";
                reader.setXPath(componentPath);
                String componentName = reader.getElementName();
                // Only these four kinds are parsed and reported; VTIMEZONE and other children are
                // skipped.
                if (componentName.equalsIgnoreCase("VEVENT") || componentName.equalsIgnoreCase("VTODO") || componentName.equalsIgnoreCase("VJOURNAL") || componentName.equalsIgnoreCase("VFREEBUSY")) {
                    if (this.debugTrace) {
                        calendarData = reader.getElementXml();
                    }

                    this.parseComponent(reader, componentPath);
                    this.notifyHeaderValues(this.url.length() > 0 ? this.url : fallbackUrl, status, currentEtag, calendarData);
                    this.processEvents();
                }
            }
        }

    }

    // Normalizes line endings to CRLF and turns iCalendar content lines into XML elements.
    private String icsToXml(String text) throws ErrorCodeException {
        XmlBuilder builder = new XmlBuilder();
        Vector lines = new Vector();
        StringBuffer normalized = new StringBuffer();

        int i;
        // Lone LF gets a CR before it and lone CR gets an LF after it: "A\nB\rC" becomes
        // "A\r\nB\r\nC". An LF at position 0 stays bare because of the i > 0 test.
        for(i = 0; i < text.length(); ++i) {
            if (i > 0 && text.charAt(i) == '\n' && text.charAt(i - 1) != '\r') {
                normalized.append('\r');
            }

            normalized.append(text.charAt(i));
            if (text.charAt(i) == '\r' && (i == text.length() - 1 || text.charAt(i + 1) != '\n')) {
                normalized.append('\n');
            }
        }

        text = normalized.toString();
        ContentLineParser.parse(lines, text);

        for(i = 0; i < lines.size(); ++i) {
            ContentLine line = (ContentLine)lines.elementAt(i);
            // BEGIN and END lines become opening and closing tags named by their value, e.g.
            // BEGIN:VEVENT gives <VEVENT>.
            if (line.isNamed("BEGIN")) {
                builder.append("<" + line.getValue() + ">\r\n");
            } else if (line.isNamed("END")) {
                builder.append("</" + line.getValue() + ">\r\n");
            } else {
                // The first ';' token is the tag name and the rest become attributes. Example:
                // DTSTART;TZID=Zone:value gives <DTSTART TZID="Zone">value</DTSTART>.
                StringTokenizer tokenizer = new StringTokenizer(line.getNameAndParams(), ";");
                String tagName = tokenizer.nextToken();
                String attributes = "";

                while(tokenizer.hasMoreTokens()) {
                    attributes = attributes + " " + this.quoteParameter(tokenizer.nextToken());
                }

                builder.append("<" + tagName + attributes + ">");
                String value = line.getValue();
                // Removes CRLF-plus-space continuations still left in the value, then XML-escapes
                // it.
                value = value.replaceAll("\r\n ", "");
                builder.append(this.escapeXml(value));
                builder.append("</" + tagName + ">\r\n");
            }
        }

        return builder.getText();
    }

    // An iCalendar parameter (NAME=value or NAME="value") as an XML attribute, its value quoted and escaped.
    private String quoteParameter(String parameter) {
        int equals = parameter.indexOf('=');
        // A parameter with no '=' becomes an attribute with an empty value: X gives X="". CN="Some
        // Name" gives CN="Some Name" with the quotes removed before escaping.
        String value = equals < 0 ? "" : parameter.substring(equals + 1);
        if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1);
        }

        return (equals < 0 ? parameter : parameter.substring(0, equals)) + "=\"" + this.escapeXml(value) + "\"";
    }

    /**
     * Reads the ETag header from the current response headers; with no such header the ETag
     * becomes empty.
     */
    private void readEtag() throws ErrorCodeException {
        ContentLine header = ContentLineParser.findHeader(this.responseHeaderList, "ETag");
        if (header == null) {
            this.setEtag("");
        } else {
            this.setEtag(header.getValue());
        }

    }

    // Keeps the calendar text together with copies of the parts it was built from, so it can be reused unchanged.
    private void saveSnapshot(String text) {
        // Empty or null text clears the snapshot instead of saving one.
        if (text != null && text.length() != 0) {
            int i;
            this.calendarText = text;
            this.savedAlarms = new Vector();
            this.savedFreeBusyPeriods = new Vector();
            this.savedExtendedProperties = new Vector();

            // Each entry is stored through its type's copy method, so later changes to the live
            // lists can be detected by comparison.
            for(i = 0; this.alarms != null && i < this.alarms.size(); ++i) {
                this.savedAlarms.addElement(Alarm.copy(this.alarms.get(i)));
            }

            for(i = 0; this.freeBusyPeriods != null && i < this.freeBusyPeriods.size(); ++i) {
                this.savedFreeBusyPeriods.addElement(FreeBusyPeriod.copy(this.freeBusyPeriods.get(i)));
            }

            for(i = 0; this.extendedProperties != null && i < this.extendedProperties.size(); ++i) {
                this.savedExtendedProperties.addElement(ExtendedProperty.copy(this.extendedProperties.get(i)));
            }

            this.savedTimeZone = TimeZoneData.copy(this.timeZone);
            this.savedRecurrence = RecurrenceRules.copy(this.recurrence);
        } else {
            this.clearSnapshot();
        }

    }

    /**
     * The saved lists become null; isSnapshotEqual treats null as an empty list.
     */
    private void clearSnapshot() {
        this.calendarText = "";
        this.savedAlarms = null;
        this.savedFreeBusyPeriods = null;
        this.savedExtendedProperties = null;
        this.savedTimeZone = null;
        this.savedRecurrence = null;
    }

    // True while the saved calendar text still matches the current data; otherwise the snapshot is dropped.
    private boolean isSnapshotEqual() {
        // Field edits made through setters already empty calendarText, so only the objects
        // reachable through getters are compared here: alarms, free/busy periods, extended
        // properties, time zone and recurrence, in that order. Null lists compare equal to empty
        // ones.
        if (this.calendarText != null && this.calendarText.length() > 0) {
            int i;
            Vector current = this.alarms;
            Vector saved = this.savedAlarms;
            if (current == null) {
                current = new Vector();
            }

            if (saved == null) {
                saved = new Vector();
            }

            if (current.size() != saved.size()) {
                this.clearSnapshot();
                return false;
            } else {
                for(i = 0; i < current.size(); ++i) {
                    if (!Alarm.areEqual(current.get(i), saved.get(i))) {
                        this.clearSnapshot();
                        return false;
                    }
                }

                current = this.freeBusyPeriods;
                saved = this.savedFreeBusyPeriods;
                if (current == null) {
                    current = new Vector();
                }

                if (saved == null) {
                    saved = new Vector();
                }

                if (current.size() != saved.size()) {
                    this.clearSnapshot();
                    return false;
                } else {
                    for(i = 0; i < current.size(); ++i) {
                        if (!FreeBusyPeriod.areEqual(current.get(i), saved.get(i))) {
                            this.clearSnapshot();
                            return false;
                        }
                    }

                    current = this.extendedProperties;
                    saved = this.savedExtendedProperties;
                    if (current == null) {
                        current = new Vector();
                    }

                    if (saved == null) {
                        saved = new Vector();
                    }

                    if (current.size() != saved.size()) {
                        this.clearSnapshot();
                        return false;
                    } else {
                        for(i = 0; i < current.size(); ++i) {
                            if (!ExtendedProperty.areEqual(current.get(i), saved.get(i))) {
                                this.clearSnapshot();
                                return false;
                            }
                        }

                        if (!TimeZoneData.areEqual(this.timeZone, this.savedTimeZone)) {
                            this.clearSnapshot();
                            return false;
                        } else if (!RecurrenceRules.areEqual(this.recurrence, this.savedRecurrence)) {
                            this.clearSnapshot();
                            return false;
                        } else {
                            return true;
                        }
                    }
                }
            }
        } else {
            this.clearSnapshot();
            return false;
        }
    }

    /**
     * Replaces the five XML special characters; "a<b" becomes "a&lt;b".
     */
    private String escapeXml(String text) {
        StringBuffer buffer = new StringBuffer();

        for(int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            switch(c) {
            case '"':
                buffer.append("&quot;");
                break;
            case '&':
                buffer.append("&amp;");
                break;
            case '\'':
                buffer.append("&apos;");
                break;
            case '<':
                buffer.append("&lt;");
                break;
            case '>':
                buffer.append("&gt;");
                break;
            default:
                buffer.append(c);
            }
        }

        return buffer.toString();
    }

    static void writeOpenTag(XmlBuilder builder, String prefix, String tag) {
        writeOpenTagAttrs(builder, prefix, tag, "");
    }

    /**
     * Inserts one space before the attributes unless they already start with one.
     */
    static void writeOpenTagAttrs(XmlBuilder builder, String prefix, String tag, String attributes) {
        builder.append("<" + prefix + tag);
        if (attributes.length() > 0) {
            if (attributes.charAt(0) != ' ') {
                builder.append(' ');
            }

            builder.append(attributes);
        }

        builder.append(">\r\n");
    }

    static void writeCloseTag(XmlBuilder builder, String prefix, String tag) {
        builder.append("</" + prefix + tag + ">\r\n");
    }

    /**
     * Writes a complete element holding the number, not just an opening tag.
     */
    static void writeOpenTagInt(XmlBuilder builder, String prefix, String tag, int value) {
        writeOpenTagIntAttrs(builder, prefix, tag, value, "");
    }

    static void writeOpenTagIntAttrs(XmlBuilder builder, String prefix, String tag, int value, String attributes) {
        writeElementFull(builder, prefix, tag, "" + value, attributes);
    }

    static void writeElement(XmlBuilder builder, String prefix, String tag, String value) {
        writeElementFull(builder, prefix, tag, value, "");
    }

    /**
     * A null or empty value gives a self-closing element; otherwise the value is escaped with
     * XmlUtils.escape.
     */
    static void writeElementFull(XmlBuilder builder, String prefix, String tag, String value, String attributes) {
        builder.append("<" + prefix + tag);
        if (attributes.length() > 0) {
            if (attributes.charAt(0) != ' ') {
                builder.append(' ');
            }

            builder.append(attributes);
        }

        if (value != null && value.length() != 0) {
            builder.append(">" + XmlUtils.escape(value) + "</" + prefix + tag + ">\r\n");
        } else {
            builder.append("/>\r\n");
        }

    }

    static void writeIntTag(XmlBuilder builder, String name, int value) {
        writeIntValueTag(builder, name, value, "");
    }

    static void writeValueTag(XmlBuilder builder, String name, String value) {
        writeValueTagParams(builder, name, value, "");
    }

    static void writeIntValueTag(XmlBuilder builder, String name, int value, String parameters) {
        writeValueTagParams(builder, name, "" + value, parameters);
    }

    // A TEXT value (DESCRIPTION, LOCATION, SUMMARY) as a content line holds it: backslash, ';', ',' and line breaks escaped.
    static String escapeText(String value) {
        // Backslash is replaced first; done later, it would double the backslashes added before
        // ';' and ','. CRLF is replaced before LF and CR, so one line break gives one \n. Example:
        // "a;b" becomes "a\;b".
        return value == null ? null : value.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace("\r\n", "\\n").replace("\n", "\\n").replace("\r", "\\n");
    }

    // A TEXT value as read from its content line: its escapes undone, backslash-n (or -N) a line break.
    static String unescapeText(String value) {
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < value.length(); ++i) {
            char c = value.charAt(i);
            // A trailing lone backslash is kept. Example: "a\,b\nc" becomes "a,b", a line break,
            // then "c".
            if (c == '\\' && i + 1 < value.length()) {
                c = value.charAt(++i);
                if (c == 'n' || c == 'N') {
                    c = '\n';
                }
            }

            buffer.append(c);
        }

        return buffer.toString();
    }

    /**
     * An empty or null value writes nothing, which is how unset fields drop out. Example:
     * ATTENDEE, "ROLE=CHAIR", "X" gives "ATTENDEE;ROLE=CHAIR:X\r\n".
     */
    static void writeValueTagParams(XmlBuilder builder, String name, String value, String parameters) {
        if (value != null && value.length() > 0) {
            builder.append(name);
            if (parameters.length() > 0) {
                builder.append(";" + parameters);
            }

            builder.append(":" + value + "\r\n");
        }

    }

    /**
     * Named configuration access: a get returns the value as text, a set stores request.getValue()
     * and returns "". Names not handled here go to the base class.
     */
    @Override
    protected String handleProperty(ConfigLine request) throws ErrorCodeException {
        if (request.matches("FullRequest")) {
            // The request as last sent: the headers followed by the body.
            return StringUtils.fromBytes(this.sentHeaders) + StringUtils.fromBytes(this.sentBody.getBytes());
        } else if (request.matches("FullResponse")) {
            // Status line, headers and body of the last response, separated by CRLF.
            return this.getStatusLine() + "\r\n" + this.getResponseHeaders() + "\r\n" + StringUtils.fromBytes(this.getResponseBody());
        } else if (request.matches("Version")) {
            if (request.isGet()) {
                return this.calendarVersion;
            } else {
                this.calendarVersion = request.getValue();
                return "";
            }
        } else if (request.matches("ServerVersion")) {
            if (request.isGet()) {
                return this.serverVersion;
            } else {
                this.serverVersion = request.getValue();
                return "";
            }
        } else if (request.matches("ProductId")) {
            if (request.isGet()) {
                return this.productId;
            } else {
                this.productId = request.getValue();
                return "";
            }
        } else if (request.matches("ServerProductId")) {
            if (request.isGet()) {
                return this.serverProductId;
            } else {
                this.serverProductId = request.getValue();
                return "";
            }
        } else if (request.matches("DebugTrace")) {
            if (request.isGet()) {
                // Boolean properties are reported as "True" or "False".
                return this.debugTrace ? "True" : "False";
            } else {
                this.debugTrace = request.getBooleanValue();
                return "";
            }
        } else if (request.matches("AuthScheme")) {
            if (request.isGet()) {
                return "" + this.getAuthScheme();
            } else {
                this.setAuthScheme(request.getIntValue());
                return "";
            }
        } else if (request.matches("ExpandRecurringEvents")) {
            if (request.isGet()) {
                return this.expandRecurring ? "True" : "False";
            } else {
                this.expandRecurring = request.getBooleanValue();
                return "";
            }
        } else if (request.matches("DueDate")) {
            if (request.isGet()) {
                return this.getDue();
            } else {
                this.setDue(request.getValue());
                return "";
            }
        } else if (request.matches("StartCalendar")) {
            // Calendar building is driven by gets: StartCalendar clears icsWriter and writes the
            // header, each BuildEvent appends a component from the current fields, and EndCalendar
            // appends the footer and returns the text.
            if (request.isGet()) {
                this.icsWriter.clear();
                this.writeCalendarHeader(this.icsWriter, false);
            }

            return "";
        } else if (request.matches("BuildEvent")) {
            if (request.isGet()) {
                this.writeComponent(this.icsWriter);
            }

            return "";
        } else if (request.matches("EndCalendar")) {
            if (request.isGet()) {
                this.writeCalendarFooter(this.icsWriter);
                return this.icsWriter.getText();
            } else {
                return "";
            }
        } else if (request.matches("RecurrenceExceptionDatesAttrs")) {
            // The comma-separated EXDATE attribute list that writeMultiProperty pairs with the
            // EXDATE values.
            if (request.isGet()) {
                return this.recurrence.getExDateAttrs();
            } else {
                this.recurrence.setExDateAttrs(request.getValue());
                return "";
            }
        } else {
            return super.handleProperty(request);
        }
    }
}
