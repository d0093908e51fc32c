package app.core;

/**
 * Resource id constants.
 */
public abstract class DrawableIds2 {
	/**
	 * Each value uses the Android packed resource id layout 0xPPTTEEEE: a package byte, a type
	 * byte, then a 16-bit entry index. For example, 0x7f080077 splits into package 0x7f, type 0x08
	 * and entry 0x0077, which is 119. Every field in this class shares the 0x7f08 prefix, so all
	 * of them are one resource type.
	 */
	public static int drawable_a = 0x7f080077;
	/**
	 * Values rise strictly from one field to the next, so no two fields here hold the same id.
	 * Keep that order when adding a field so a duplicate shows up next to its neighbour.
	 */
	public static int drawable_b = 0x7f080078;
	/**
	 * These fields are public static but not final, so they are not compile-time constants.
	 * Callers read the current value at run time, any code can reassign it, and none of them can
	 * be used as a switch case label.
	 */
	public static int drawable_c = 0x7f080079;
	public static int drawable_d = 0x7f08007a;
	/**
	 * No field here holds entry 0x007b. Entry indices have gaps, so an id cannot be inferred from
	 * the field before or after it.
	 */
	public static int drawable_e = 0x7f08007c;
	public static int drawable_f = 0x7f080093;
	public static int drawable_g = 0x7f080094;
	public static int drawable_h = 0x7f0800ab;
	public static int drawable_i = 0x7f0800b2;
	public static int drawable_j = 0x7f0800db;
	public static int drawable_k = 0x7f0800dc;
	public static int drawable_l = 0x7f0800dd;
	public static int drawable_m = 0x7f0800e1;
	public static int drawable_n = 0x7f0800e4;
	public static int drawable_o = 0x7f0800ee;
	public static int drawable_p = 0x7f0800ef;
	public static int drawable_q = 0x7f0800f2;
	public static int drawable_r = 0x7f0800f7;
	public static int drawable_s = 0x7f0800fa;
	public static int drawable_t = 0x7f080125;
	public static int drawable_u = 0x7f080126;
	public static int drawable_v = 0x7f080127;
	public static int drawable_w = 0x7f08012b;
	public static int drawable_x = 0x7f080145;
	public static int drawable_y = 0x7f08016c;
	public static int drawable_z = 0x7f08016d;
	public static int drawable_A = 0x7f08017d;
	public static int drawable_B = 0x7f080185;
	public static int drawable_C = 0x7f08018b;
	public static int drawable_D = 0x7f08018e;
	public static int drawable_E = 0x7f08019d;
	public static int drawable_F = 0x7f0801a6;
	/**
	 * The entry index jumps from 0x01a6 to 0x0228 here, and no field in this class covers the
	 * indices in between.
	 */
	public static int drawable_G = 0x7f080228;
	public static int drawable_H = 0x7f08022b;
	public static int drawable_I = 0x7f080230;
	public static int drawable_J = 0x7f08023e;
	public static int drawable_K = 0x7f080246;
	public static int drawable_L = 0x7f08024b;
	public static int drawable_M = 0x7f08024f;
	public static int drawable_N = 0x7f080259;
	public static int drawable_O = 0x7f08025a;
	public static int drawable_P = 0x7f08025b;
	public static int drawable_Q = 0x7f080264;
	public static int drawable_R = 0x7f080267;
	public static int drawable_S = 0x7f080269;
	public static int drawable_T = 0x7f08026a;
	public static int drawable_U = 0x7f08026b;
	public static int drawable_V = 0x7f080294;
	public static int drawable_W = 0x7f080298;
	public static int drawable_X = 0x7f08029c;
	public static int drawable_Y = 0x7f0802a7;
	public static int drawable_Z = 0x7f0802b6;
	/**
	 * Names run a to z, then A to Z, then start again with a numeric suffix (a0, b0, ...). Name
	 * order follows ascending value.
	 */
	public static int drawable_a0 = 0x7f0802b8;
	public static int drawable_b0 = 0x7f0802bc;
	public static int drawable_c0 = 0x7f0802bf;
	public static int drawable_d0 = 0x7f0802c0;
	public static int drawable_e0 = 0x7f0802ca;
	public static int drawable_f0 = 0x7f0802cf;
	public static int drawable_g0 = 0x7f0802e6;
	public static int drawable_h0 = 0x7f0802e7;
	public static int drawable_i0 = 0x7f0802ef;
	public static int drawable_j0 = 0x7f080307;
	public static int drawable_k0 = 0x7f08030f;
	public static int drawable_l0 = 0x7f080310;
	public static int drawable_m0 = 0x7f080312;
	public static int drawable_n0 = 0x7f08031c;
	public static int drawable_o0 = 0x7f08031d;
	public static int drawable_p0 = 0x7f08031e;
	public static int drawable_q0 = 0x7f080337;
	public static int drawable_r0 = 0x7f080338;
	public static int drawable_s0 = 0x7f08033b;
	public static int drawable_t0 = 0x7f08033e;
	public static int drawable_u0 = 0x7f080344;
	public static int drawable_v0 = 0x7f080345;
	public static int drawable_w0 = 0x7f080347;
	public static int drawable_x0 = 0x7f08035a;
	public static int drawable_y0 = 0x7f080368;
	public static int drawable_z0 = 0x7f08038e;
	public static int drawable_A0 = 0x7f080394;
	public static int drawable_B0 = 0x7f08039b;
	public static int drawable_C0 = 0x7f0803a1;
	public static int drawable_D0 = 0x7f0803a6;
	public static int drawable_E0 = 0x7f0803ab;
	public static int drawable_F0 = 0x7f0803f4;
	public static int drawable_G0 = 0x7f0803fa;
	public static int drawable_H0 = 0x7f080411;
	public static int drawable_I0 = 0x7f080412;
	public static int drawable_J0 = 0x7f08042a;
	public static int drawable_K0 = 0x7f08042b;
	public static int drawable_L0 = 0x7f08042c;
	public static int drawable_M0 = 0x7f080440;
	public static int drawable_N0 = 0x7f080442;
	public static int drawable_O0 = 0x7f080443;
	public static int drawable_P0 = 0x7f080445;
	public static int drawable_Q0 = 0x7f08044b;
	public static int drawable_R0 = 0x7f080454;
	public static int drawable_S0 = 0x7f080487;
	public static int drawable_T0 = 0x7f08048f;
	public static int drawable_U0 = 0x7f0804b6;
	public static int drawable_V0 = 0x7f0804b8;
	public static int drawable_W0 = 0x7f0804bb;
	public static int drawable_X0 = 0x7f0804c4;
	public static int drawable_Y0 = 0x7f0804cb;
	public static int drawable_Z0 = 0x7f0804e5;
	public static int drawable_a1 = 0x7f0804ed;
	public static int drawable_b1 = 0x7f0804f8;
	public static int drawable_c1 = 0x7f080500;
	public static int drawable_d1 = 0x7f080519;
	public static int drawable_e1 = 0x7f08051b;
	public static int drawable_f1 = 0x7f080540;
	public static int drawable_g1 = 0x7f080546;
	public static int drawable_h1 = 0x7f080568;
	public static int drawable_i1 = 0x7f08056f;
	public static int drawable_j1 = 0x7f080581;
	public static int drawable_k1 = 0x7f080583;
	public static int drawable_l1 = 0x7f080585;
	public static int drawable_m1 = 0x7f080586;
	public static int drawable_n1 = 0x7f080588;
	public static int drawable_o1 = 0x7f08058a;
	public static int drawable_p1 = 0x7f08058b;
	public static int drawable_q1 = 0x7f08058d;
	/**
	 * This is the highest entry index in the class: 0x059a, which is 1434. The entry part is 16
	 * bits, so it can never exceed 0xffff.
	 */
	public static int drawable_r1 = 0x7f08059a;
}
