/*
 * Holds numeric status codes as package-private constants whose names repeat their values. The
 * numbering has gaps, so 107 to 110, 123 and 136 to 149 have no constant here.
 */
package MisaZo;

public class StatusCodes
{
	
	/**
	 * Each is a compile-time constant, so classes that use it copy the number into their own code
	 * and keep the old value until they are recompiled.
	 */
	static final int code100 = 100;
	static final int code101 = 101;
	static final int code102 = 102;
	static final int code103 = 103;
	static final int code104 = 104;
	static final int code105 = 105;
	static final int code106 = 106;
	static final int code111 = 111;
	static final int code112 = 112;
	static final int code113 = 113;
	static final int code114 = 114;
	static final int code115 = 115;
	static final int code116 = 116;
	static final int code117 = 117;
	static final int code118 = 118;
	static final int code119 = 119;
	static final int code120 = 120;
	static final int code121 = 121;
	static final int code122 = 122;
	static final int code124 = 124;
	static final int code125 = 125;
	static final int code126 = 126;
	static final int code127 = 127;
	static final int code128 = 128;
	static final int code129 = 129;
	static final int code130 = 130;
	static final int code131 = 131;
	static final int code132 = 132;
	static final int code133 = 133;
	static final int code134 = 134;
	static final int code135 = 135;
	
	/**
	 * A second block begins at 150, and 199 stands apart from both.
	 */
	static final int code150 = 150;
	static final int code151 = 151;
	static final int code152 = 152;
	static final int code153 = 153;
	static final int code154 = 154;
	static final int code155 = 155;
	static final int code156 = 156;
	static final int code199 = 199;
}
