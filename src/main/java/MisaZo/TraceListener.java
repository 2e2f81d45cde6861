/*
 * Callback interface for trace output: implementers receive entries, pairs, triples, warnings,
 * timed and detailed events, coded messages, bare codes, numeric events and level changes, with
 * the listed arguments.
 */
package MisaZo;

public interface TraceListener {
	public void onEntry(String proc, int frame, String name);
	public void onPair(String proc, String event);
	public void onTriple(String proc, String name, String event);
	public void onWarning(String proc, String level, String level2);
	public void onTimedEvent(String proc, String event, 
		String frame, String time, String min, long max);
	public void onDetailedEvent(String proc, long frame, 
    	String arg1,  String arg2, String arg3, String lex4, 
    	String proc5, String event6, String event7);
	
	public void onCodeMessage(int code, String message);
	public void onCode(int code);
	public void onNumericEvent(int pos, long value, int p3, String p4);
	public void onLevel(int level);
}
