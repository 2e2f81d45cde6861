package MisaZo;

/** A script element's handler that takes in its children as they are parsed (rsb:catch, rsb:info, ...). */
public interface ChildContainer {
	void addChild(ScriptNode child) throws ScriptException;
}
