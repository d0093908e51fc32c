/*
 * Repeat periods; any switch on this type must handle all three constants.
 */
package app.core;

public enum Frequency {
	
	DAILY,
	WEEKLY,
	MONTHLY
	
}
