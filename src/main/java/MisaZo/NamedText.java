/*
 * Holds a name and a text body that grows by appending words or fragments. The name can be
 * compared without regard to case.
 */
package MisaZo;

public class NamedText extends Record {
	private String name = "";
	private String text = "";

	public NamedText() {
		this("", "");
	}

	public NamedText(String name, String text) {
		this.name = name;
		this.text = text;

	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setFileText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	/**
	 * A space is added only when text already exists, so appending "a" and then "b" to empty text
	 * gives "a b", not " a b".
	 */
	public void appendWord(String text) {
		if (this.text.length() > 0) {
			this.text += " ";
		}
		this.text += text;

	}

	public void appendText(String text, boolean addSpace) {
		if (this.text.length() > 0 && addSpace) {
			this.text += " ";
		}
		this.text += text;

	}

	public boolean isNamed(String name) {
		return name.equalsIgnoreCase(this.name);
	}

}
