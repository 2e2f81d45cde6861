package MisaZo;

/**
 * The HTML that includes a page's scripts and style sheets: "css" and
 * "javascript" link each of the comma-separated paths; "jquery" loads jQuery
 * and "clearBody" clears the body's margin and padding, as the YUI pages do.
 */
class ResourceIncludes {
	static String render(String paths, String kind) {
		if (kind.equals("jquery"))
			return "<script type='text/javascript' src='/jquery.js'></script>\r\n";
		if (kind.equals("clearBody"))
			return "<style type='text/css'>\r\nbody {\r\n    margin:0;\r\n    padding:0;\r\n}\r\n</style>\r\n";
		StringBuilder html = new StringBuilder();
		for (String path : paths.split(",")) {
			if (kind.equals("css"))
				html.append("<link rel='stylesheet' type='text/css' href='").append(path).append("' />\r\n");
			else
				html.append("<script type='text/javascript' src='").append(path).append("'></script>\r\n");
		}
		return html.toString();
	}
}
