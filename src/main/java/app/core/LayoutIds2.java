package app.core;

/**
 * Resource id constants.
 */
public abstract class LayoutIds2 {
	/**
	 * Same 0xPPTTEEEE layout with type byte 0x0b, so these ids cannot equal any 0x08 id. layout_a
	 * is entry 3.
	 */
	public static int layout_a = 0x7f0b0003;
	public static int layout_b = 0x7f0b000f;
	public static int layout_c = 0x7f0b0010;
	public static int layout_d = 0x7f0b0011;
	public static int layout_e = 0x7f0b0012;
	public static int layout_f = 0x7f0b0013;
	public static int layout_g = 0x7f0b001b;
	public static int layout_h = 0x7f0b001c;
	public static int layout_i = 0x7f0b0020;
	public static int layout_j = 0x7f0b004e;
	public static int layout_k = 0x7f0b004f;
	public static int layout_l = 0x7f0b0066;
	public static int layout_m = 0x7f0b0068;
	public static int layout_n = 0x7f0b0069;
	public static int layout_o = 0x7f0b006a;
	public static int layout_p = 0x7f0b006b;
	public static int layout_q = 0x7f0b006c;
}
