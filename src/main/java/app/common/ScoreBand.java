/*
 * Five score bands, each holding fixed IntRange2 bounds; ScoreResolver lists them by hand, so a
 * new constant is not picked up automatically.
 */
package app.common;

import app.ranges.IntRange2;

public enum ScoreBand
{
	LOW(new IntRange2(0, 479)),
	FAIR(new IntRange2(480, 549)),
	GOOD(new IntRange2(550, 609)),
	VERY_GOOD(new IntRange2(610, 679)),
	EXCELLENT(new IntRange2(680, 1000));

	private final IntRange2 range;

	ScoreBand(IntRange2 range)
	{
		this.range = range;
	}

	public final IntRange2 getRange()
	{
		return range;
	}
}
