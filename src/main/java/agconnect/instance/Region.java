/*
 * Defines a fixed set of regions, each holding a private int code. Equality and hash use only that
 * code, and getCode maps the code to a two-letter string.
 */
package agconnect.instance;

import java.util.Arrays;

public final class Region {
	private final int code;

    public static final Region DEFAULT = new Region(0);
    public static final Region CHINA = new Region(1);
    public static final Region GERMANY = new Region(2);
    public static final Region RUSSIA = new Region(3);
    public static final Region SINGAPORE = new Region(4);

    private Region(int code) {
        this.code = code;
    }

    private int hash(Object... objects) {
        return Arrays.hashCode(objects);
    }

    /**
     * Codes 1 to 4 map to CN, DE, RU and SG. DEFAULT's code 0 falls through to UNKNOWN.
     */
    public String getCode() {
        switch (code) {
            case 1:
                return "CN";
            case 2:
                return "DE";
            case 3:
                return "RU";
            case 4:
                return "SG";
            default:
                return "UNKNOWN";
        }
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || Region.class != other.getClass()) {
            return false;
        }

        Region region = (Region) other;
        return code == region.code;
    }

    /**
     * Arrays.hashCode over the single boxed code gives 31 + code; for example, GERMANY yields 33.
     */
    public int hashCode() {
        return hash(new Object[]{code});
    }
}
