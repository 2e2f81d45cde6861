package MisaZo;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import org.junit.Test;

/** Scripts parsed and run by class call (ScriptDefinition), their text written to the request's output. */
public class ScriptEngineTest {
	static final String RSB = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"";

	static String run(String name, String script, String... input) throws ConnectorException2 {
		DataRow row = new DataRow();
		for (int i = 0; i < input.length; i += 2) {
			row.set(input[i], input[i + 1]);
		}
		ScriptRequest request = new ScriptRequest(row, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		request.output = out;
		new ScriptDefinition(name, script).run(request);
		return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
	}

	@Test
	public void textCatchAndEnumRunWithTheirItems() throws Exception {
		assertEquals("caught OperationNotFound: No operation is named nosuch.|done",
				run("t.rsb", RSB + "><rsb:call op=\"nosuch\"/>not written<rsb:catch code=\"x, OperationNotFound\">caught [_error.code]: [_error.message]</rsb:catch>"
						+ "<rsb:finally>|done</rsb:finally></rsb:script>"));
		assertEquals("a=1 (first);b=2;b=3;", run("t.rsb", RSB + "><rsb:enum>[_attr]=[_value | rtrim]<rsb:first> (first)</rsb:first>;</rsb:enum></rsb:script>",
				"a", "1  ", "b#", "2", "b#", "3"));
		assertEquals("x2 TWO", run("t.rsb", RSB + "><rsb:info><input name=\"b\" default=\"two\"/></rsb:info>['x[b]' | replace('two', '2')] [_input.b | replace('two', 'TWO')]</rsb:script>"));
	}

	@Test
	public void elementsRefuseWhatTheyCannotRun() throws Exception {
		String[][] cases = { { "t.rsb", RSB + "><rsb:first/></rsb:script>", "rsb:first can only be within rsb:call or rsb:enum." },
				{ "t.rsb", RSB + "><rsb:set attr=\"x\"/></rsb:script>", "Unknown tag rsb:set." },
				{ "t.rsb", RSB + " size=\"1\"/>", "Unknown attribute \"size\"." },
				{ "t.rsb", RSB + "><rsb:notequals attr=\"a\"/></rsb:script>", "Attribute 'attr' and 'value' must be specified for rsb:notequal." },
				{ "t.rsb", RSB + " lang=\"js\">x = [1];</rsb:script>", "No operation is named jsExecute." },
				{ "t.rsb", RSB + "><rsb:restrict user=\"admin\"/></rsb:script>", "This user is not allowed access to the requested resource." },
				{ "t.rsb", RSB + "><rsb:call op=\"nosuch\"/><rsb:catch code=\"other\"/></rsb:script>", "No operation is named nosuch." },
				{ "t.rsd", RSB + "><rsb:info><input name=\"a\" required=\"true\"/></rsb:info></rsb:script>", "The input a of t.rsd is required." },
				{ "t.rsb", RSB + "><rsb:call op=\"x\">", "t.rsb is not well-formed: XML document structures must start and end within the same entity." } };
		for (String[] c : cases) {
			try {
				run(c[0], c[1]);
				fail(c[1]);
			} catch (ConnectorException2 e) {
				assertEquals(c[1], c[2], e.getMessage());
			}
		}
		assertEquals("", run("t.rsb", cases[7][1]));
	}
}
