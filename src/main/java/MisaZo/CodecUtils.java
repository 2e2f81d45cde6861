package MisaZo;

class CodecUtils {
	static String errorMessage(int code) {
		return code == 105 ? "Unexpected end of input." : "Codec error " + code + ".";
	}
}
