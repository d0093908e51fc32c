/*
 * Number helpers: boxed constants, a total-order double comparison, null-tolerant checks and
 * formatting, and parsers that fall back to a default instead of throwing. DoubleRange is a
 * mutable inclusive interval that can clamp values and round its bounds.
 */
package com.ralnoto.tracker.legacy.utils;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * Contains number-related utility methods.
 */
public abstract class NumberUtils {

	/**
	 * Each constant is made with a constructor, so it is a separate object from the autoboxed
	 * value of the same number. Compare with equals, not ==.
	 */
	public static final Long ZERO_LONG = new Long(0L);
	public static final Long ONE_LONG = new Long(1L);
	public static final Long MINUS_ONE_LONG = new Long(-1L);
	public static final Integer ZERO_INTEGER = new Integer(0);
	public static final Integer ONE_INTEGER = new Integer(1);
	public static final Integer MINUS_ONE_INTEGER = new Integer(-1);
	public static final Short ZERO_SHORT = new Short((short) 0);
	public static final Short ONE_SHORT = new Short((short) 1);
	public static final Short MINUS_ONE_SHORT = new Short((short) -1);
	public static final Byte ZERO_BYTE = new Byte((byte) 0);
	public static final Byte ONE_BYTE = new Byte((byte) 1);
	public static final Byte MINUS_ONE_BYTE = new Byte((byte) -1);
	public static final Double ZERO_DOUBLE = new Double(0.0);
	public static final Double ONE_DOUBLE = new Double(1.0);
	public static final Double MINUS_ONE_DOUBLE = new Double(-1.0);
	public static final Float ZERO_FLOAT = new Float(0.0f);
	public static final Float ONE_FLOAT = new Float(1.0f);
	public static final Float MINUS_ONE_FLOAT = new Float(-1.0f);

	/**
	 * Orders values like Double.compare: NaN sorts above positive infinity, and two NaNs are equal
	 * because doubleToLongBits maps every NaN to one bit pattern.
	 */
	public static int compareDoubles(double d1, double d2) {
        if (d1 < d2)
            return -1;           // Neither val is NaN, d1 is smaller
        if (d1 > d2)
            return 1;            // Neither val is NaN, d1 is larger

        long thisBits = Double.doubleToLongBits(d1);
        long anotherBits = Double.doubleToLongBits(d2);

        return (thisBits == anotherBits ? 0 : // Values are equal
                (thisBits < anotherBits ? -1 : // (-0.0, 0.0) or (!NaN, NaN)
                1)); // (0.0, -0.0) or (NaN, !NaN)
    }

	/**
	 * A null value gives ""; a null format falls back to String.valueOf.
	 */
	public static String formatDouble(Double value, DecimalFormat decimalFormat) {
		String result = "";
		if (value != null) {
			result = (decimalFormat != null) ? decimalFormat.format(value) : String.valueOf(value);
		}
		return result;
	}

	/**
	 * @param value to check
	 * @return true, if value is a Double != NaN and != 0
	 */
	public static boolean isNonZeroDouble(Double value) {
		// Infinities count as non-zero here, unlike in isValid.
		return (value != null) && !value.isNaN() && (value.doubleValue() != 0);
	}

	/** True for a non-null, finite value (zero included). */
	public static boolean isValid(Double value) {
		return value != null && !value.isNaN() && !value.isInfinite();
	}

	public static boolean isNonZeroInteger(Integer value) {
		return (value != null) && (value.intValue() != 0);
	}

	/**
	 * Double.parseDouble trims whitespace, so " 2.5 " parses. Integer.parseInt does not, so
	 * parseIntOr returns the default for " 5".
	 */
	public static double parseDoubleOr(String value, double defaultValue) {
		if (value == null) return defaultValue;
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * A real zero cannot be told apart from null or unparsable text.
	 */
	public static float parseFloat(String value) {return NumberUtils.parseFloatOr(value, 0f);}
	public static float parseFloatOr(String value, float defaultValue) {
		if (value == null) return defaultValue;
		try {
			return Float.parseFloat(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static int parseIntOr(String value, int defaultValue) {
		if (value == null) return defaultValue;
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}


	// range limitation for double values
	public static class DoubleRange {
		/**
		 * Both bounds are inclusive, and nothing checks that min <= max.
		 */
		double min, max;
		public DoubleRange(double min, double max) {
			this.min = min;
			this.max = max;
		}
		/**
		 * Comparisons with NaN are false, so NaN is never outside the range and clamp returns it
		 * unchanged.
		 */
		public boolean isOutside(double value) {return value < min || value > max;}
		/** Same as isOutside. */
		public boolean excludes(double value) {return isOutside(value);}
		public double clamp(double value) {        // limit value to range; returns the clamped value
			// In the range [0, 10], 12 becomes 10 and -3 becomes 0.
			if (value < min) value = min;
			else if (value > max) value = max;
			return value;
		}
		/**
		 * Changes this range in place and returns it. min is rounded first, so if rounding max
		 * throws, min keeps its new value and the exception is only logged.
		 */
		public DoubleRange shiftBy(int places) {
			try {
				min = UnitConverter.roundHalfUp(min, places);
				max = UnitConverter.roundHalfUp(max, places);
			} catch (ParseException e) {
				Logger2.logException(e);
			}
			return this;
		}
		public double getMin() {return min;}
		public double getMax() {return max;}
	}
}
