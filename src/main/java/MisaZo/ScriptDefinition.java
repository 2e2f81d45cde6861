package MisaZo;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A script (RSBScript: XML with rsb: tags) and the operation it is. parse gives its elements with the
 * handlers the tag factory makes for their tags. A script name.rsb (or name.rsd) in a folder that a
 * connection's Location property names is the operation name (find): it runs with the operation's inputs
 * as its input, and the items it pushes, collected by FormatSelector, are the operation's rows.
 */
public class ScriptDefinition implements Connector {
	/** The script's file name (name.rsb). */
	public final String name;
	private final File file;
	private final String text;
	/** The elements, once parsed: describe, execute and each run (ScriptFormatter: each item) use them. */
	private ScriptNode parsed;

	public ScriptDefinition(String name, String text) {
		this.name = name;
		this.text = text;
		file = null;
	}

	private ScriptDefinition(File file) {
		name = file.getName();
		this.file = file;
		text = null;
	}

	/** The script name.rsb or name.rsd (name in any case) of folder (a connection's Location; null: none), or null. */
	public static ScriptDefinition find(String name, File folder) {
		File[] files = folder == null ? null : folder.listFiles();
		for (File file : files == null ? new File[0] : files) {
			String n = file.getName();
			if (file.isFile() && n.toLowerCase().matches(".+\\.rs[bd]") && n.substring(0, n.length() - 4).equalsIgnoreCase(name)) {
				return new ScriptDefinition(file);
			}
		}
		return null;
	}

	/** The script's elements: the root's, with its children's. */
	public ScriptNode parse() throws ScriptException {
		if (parsed != null) {
			return parsed;
		}
		final ScriptNode[] root = new ScriptNode[1];
		DefaultHandler handler = new DefaultHandler() {
			private Locator locator;
			private ScriptNode current;
			private final StringBuilder text = new StringBuilder();

			public void setDocumentLocator(Locator locator) {
				this.locator = locator;
			}

			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
				flushText();
				current = new ScriptNode(qName, current, ScriptDefinition.this, locator == null ? 0 : locator.getLineNumber());
				for (int i = 0; i < attributes.getLength(); i++) {
					if (!attributes.getQName(i).startsWith("xmlns")) {
						current.attributes.add(new NodeAttribute(attributes.getQName(i), attributes.getValue(i)));
					}
				}
				root[0] = root[0] == null ? current : root[0];
				try {
					current.handler = create(current);
				} catch (ScriptException e) {
					throw new SAXException(e);
				}
			}

			public void characters(char[] ch, int start, int length) {
				text.append(ch, start, length);
			}

			public void endElement(String uri, String localName, String qName) throws SAXException {
				flushText();
				ScriptNode done = current;
				current = done.getParent();
				added(done);
			}

			private void flushText() throws SAXException {
				if (current != null && text.toString().trim().length() > 0) {
					ScriptNode node = new ScriptNode("#text", current, ScriptDefinition.this, locator == null ? 0 : locator.getLineNumber());
					node.text = text.toString();
					node.handler = new TextElement(node);
					added(node);
				}
				text.setLength(0);
			}

			private void added(ScriptNode node) throws SAXException {
				if (node.getParent() != null && node.getParent().handler instanceof ChildContainer) {
					try {
						((ChildContainer) node.getParent().handler).addChild(node);
					} catch (ScriptException e) {
						throw new SAXException(e);
					}
				}
			}
		};
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(text())), handler);
		} catch (SAXException e) {
			if (e.getException() instanceof ScriptException) {
				throw (ScriptException) e.getException();
			}
			throw new ScriptException("rsb:script", name + " is not well-formed: " + e.getMessage(),
					new SourceLocation(name, e instanceof SAXParseException ? ((SAXParseException) e).getLineNumber() : 0));
		} catch (Exception e) {
			throw new ScriptException("rsb:script", "Unable to read " + name + ": " + ErrorCodeException.messageOf(e), (SourceLocation) null);
		}
		return parsed = root[0];
	}

	private String text() throws Exception {
		return text != null ? text : new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/** The handler of the element's tag: the tag factory (an element whose tag is not rsb: has none). */
	static Object create(ScriptNode node) throws ScriptException {
		String tag = node.getTagName();
		if (!tag.startsWith("rsb:")) {
			return null;
		}
		switch (tag.substring(4)) {
		case "script":
			return new ScriptOperation(node);
		case "info":
			return new InfoElement(node);
		case "try":
			return new TryBlockTag(node);
		case "catch":
			return new CatchElement(node);
		case "finally":
			return new FinallyElement(node);
		case "call":
			return new CallTag(node);
		case "enum":
			return new EnumTag(node);
		case "first":
			return new FirstNode(node);
		case "notequals":
			return new NotEqualsTag(node);
		case "null":
			return new NullAttributeTag(node);
		case "restrict":
			return new RestrictElement(node);
		case "cache":
			return new CacheElement(node);
		case "literal":
			return new LiteralElement(node);
		default:
			throw new ScriptException(tag, "Unknown tag " + tag + ".", node);
		}
	}

	/** The script's rsb:info ("" when it has none or does not parse: execute tells why). */
	public String describe() {
		try {
			ScriptNode root = parse();
			OperationInfo info = root.handler instanceof ScriptOperation ? ((ScriptOperation) root.handler).getInfo() : null;
			return info == null ? "" : info.text;
		} catch (ScriptException e) {
			return "";
		}
	}

	/** Runs the script with the config's inputs as its input; the items it pushes are the config's rows. */
	public void execute(ConfigStore config) throws ConnectorException2 {
		FormatSelector selector = new FormatSelector(null);
		selector.setCollecting(true);
		ScriptRequest request = new ScriptRequest(config.getInputs(), selector);
		run(request);
		selector.finish(request);
		for (Object item : selector.getCollected()) {
			config.getOutput().putAll((DataRow) item);
			config.pushItem(null, null);
		}
	}

	/** Runs the script (its root element) in request, whose calls and formats are then the scripts of its folder. */
	public void run(ScriptRequest request) throws ConnectorException2 {
		ScriptNode root = parse();
		request.context.fileName = name;
		request.folder = file == null ? null : file.getParentFile();
		if (!(root.handler instanceof RequestHandler)) {
			throw new ScriptException("rsb:script", name + " is no script: its root is " + root.getTagName() + ".", root);
		}
		((RequestHandler) root.handler).service(request);
	}
}
