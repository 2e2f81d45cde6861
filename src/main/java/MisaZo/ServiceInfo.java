/*
 * Holds nine values describing a service entry: path, size, namespace, prefix, name, format,
 * query, type and label. This class sets them only in its constructors and exposes them through
 * getters, with cloning left to the superclass.
 */
package MisaZo;

public class ServiceInfo extends InfoItem{
	private String name, path, namespace, prefix, query, format;
	private long size;
	private String type, label;

	/**
	 * The argument order differs from the field order: path and size come first, then namespace,
	 * prefix, name, format, query, type and label.
	 */
	public ServiceInfo(String path, long size, String namespace, String prefix, String name, String format, String query, String type, String label){
		this.name = name;
		this.namespace = namespace;
		this.prefix = prefix;
		this.path = path;
		this.query = query;
		this.format = format;
		this.size = size;
		this.type = type;
		this.label = label;
	}

	/**
	 * Every string starts empty and size starts at 0, so getters on such an instance return empty
	 * strings rather than null.
	 */
	public ServiceInfo(){
		this.name = "";
		this.namespace = "";
		this.prefix = "";
		this.path = "";
		this.query = "";
		this.format = "";
		this.size = 0;
		this.type = "";
		this.label = "";
	}

	public String getName(){
		return this.name;
	}

	public String getNamespace(){
		return this.namespace;
	}

	public String getPrefix(){
		return this.prefix;
	}

	public String getPath(){
		return this.path;
	}

	public String getQuery(){
		return this.query;
	}

	public String getFormat(){
		return this.format;
	}

	public long getSize(){
		return this.size;
	}

	public String getType(){
		return this.type;
	}

	public String getLabel(){
		return this.label;
	}

	@Override
	public Object clone()throws CloneNotSupportedException{
		// Public override that returns the superclass clone and keeps its
		// CloneNotSupportedException.
		return super.clone();
	}
}
