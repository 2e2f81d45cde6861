package MisaZo;

public class PathRootFunction extends BaseFunction implements Formatter {
	
	public String getDescription() {
		StringBuilder sb = new StringBuilder();	
		sb.append("<rsb:info title='[rss:attr | ").append(ConnectorUtils.getFunctionName(this)).append("()]'");
		sb.append(" desc='Returns the root directory for the specified path string.'>");		
		sb.append("<ns prefix='Path'           name='http://www.vendor.example/formatters/path' />");
		sb.append("<output desc='The root directory path.'/>");
		sb.append("</rsb:info>");
		return sb.toString();
	}

	@Override
	public String format(String path, String[] params) throws ConnectorException2 {
		// An empty path returns an empty string without calling getPathRoot.
		if (ConnectorUtils.isEmpty(path))
			return "";
		return ConnectorUtils.getPathRoot(path);
	}
}
