/*
 * Mutable static int identifiers for string resources, named for date, time, empty value, title,
 * subtitle and unit labels.
 */
package app.res.ids;

public abstract class StringResIds {

	public static int dateLabel = 2131954236;

	public static int timeLabel = 2131954254;

	public static int emptyValueLabel = 2131954256;

	public static int titleLabel = 2131954257;

	public static int subtitleLabel = 2131954258;

	public static int unitLabel = 2131954259;

	public static int unitLabelShort = 2131954260;
}
