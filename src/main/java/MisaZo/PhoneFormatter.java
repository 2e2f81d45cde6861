package MisaZo;

/** Format phone: the html page sized for a phone's screen (the viewport is the device's width). */
class PhoneFormatter extends HtmlFormatter {

	protected String meta() {
		return "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>";
	}
}
