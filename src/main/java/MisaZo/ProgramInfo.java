package MisaZo;

/**
 * What a server says about itself to a client that logs in: its program's name.
 */
class ProgramInfo {
	String programName = "";
}
