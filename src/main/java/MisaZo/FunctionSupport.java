package MisaZo;

import java.util.ArrayList;
import java.util.List;

/**
 * The SQL functions a data source runs itself; the engine runs the others over
 * the rows that come back. SimpleDB runs none.
 */
public class FunctionSupport {
	public List<String> names = new ArrayList<String>();

	public boolean isSupported(FunctionColumn function) {
		for (String name : names)
			if (name.equalsIgnoreCase(function.name))
				return true;
		return false;
	}
}
