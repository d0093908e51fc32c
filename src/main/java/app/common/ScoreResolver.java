/*
 * Maps a numeric score to a text resource id by testing it against the ScoreBand ranges in the
 * order LOW, FAIR, GOOD, VERY_GOOD, EXCELLENT, with one method per score kind and one more that
 * maps a subscore Category. Each score method starts from null, takes the first band whose range
 * contains the score, and returns that band's id from ResourceIdsPrimary, or from StringIds for
 * sleep. Some bands hold two candidate ids and pick one at random on each call, so the same score
 * can give different ids across calls. A null score, or one that no band contains, is logged and
 * yields null. Callers reach the class through the single INSTANCE, and it holds no per-call
 * state.
 */
package app.common;

import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.utils.Logger2;

import kotlin.collections.CollectionsKt;
import kotlin.random.Random;
import app.ranges.IntRange2;
import app.resources.ResourceIdsPrimary;
import app.resources.StringIds;

/**
 * <p>
 * This class is responsible for resolving the text resources for scores.
 */
public final class ScoreResolver
{

	/**
	 * The only instance; the private constructor below stops any other from being created.
	 */
	public static final ScoreResolver INSTANCE = new ScoreResolver();

	private ScoreResolver()
	{

	}

	/**
	 * This method returns the Activity text based on the score it receives.
	 *
	 * @return text resource id, or null for an invalid score
	 */
	public final Integer getActivityScoreRes(Integer score)
	{
		// Stays null unless a band matches, so null is the result both for a null score and for a
		// score outside every band.
		Integer textRes = null;

		// Bands are tested from LOW upward and the first match wins; if the band bounds were
		// edited to overlap, the lower band would take the shared scores.
		IntRange2 low = ScoreBand.LOW.getRange();
		// The null check comes first and short-circuits, so contains is never called with null; a
		// null score fails every test and ends at the log call.
		if(score != null && low.contains(score))
		{
			// LOW activity has two candidate texts; the array and the list built from it are
			// recreated on every call.
			Integer[] muscleVariations = new Integer[] {ResourceIdsPrimary.activityLowFirst, ResourceIdsPrimary.activityLowSecond};
			// Kotlin's random picks one element of the list with Random.Default, so two calls with
			// a score of 100 may return different ids; the list always has two elements, so random
			// cannot fail on an empty list here.
			textRes = CollectionsKt.random(CollectionsKt.listOf(muscleVariations), Random.Default);
		}
		else
		{
			IntRange2 fair = ScoreBand.FAIR.getRange();
			if(score != null && fair.contains(score))
			{
				// From FAIR upward each band maps to one fixed id: a score of 500, inside FAIR's
				// 480 to 549 bounds and outside LOW's, returns activityFair on every call.
				textRes = ResourceIdsPrimary.activityFair;
			}
			else
			{
				IntRange2 good = ScoreBand.GOOD.getRange();
				if(score != null && good.contains(score))
				{
					textRes = ResourceIdsPrimary.activityGood;
				}
				else
				{
					IntRange2 veryGood = ScoreBand.VERY_GOOD.getRange();
					if(score != null && veryGood.contains(score))
					{
						textRes = ResourceIdsPrimary.activityVeryGood;
					}
					else
					{
						IntRange2 excellent = ScoreBand.EXCELLENT.getRange();
						if(score != null && excellent.contains(score))
						{
							textRes = ResourceIdsPrimary.activityExcellent;
						}
						else
						{
							// Reached for null and for any score that no band contains, such as
							// 1200 or -1; the value is only logged and textRes is still null.
							Logger2.logInfo("The score is invalid: " + score);
						}
					}
				}
			}
		}
		// Callers must handle a null return, since it marks both a missing and an out-of-band
		// score.
		return textRes;
	}

	/**
	 * This method returns the Sleep text based on the score it receives.
	 *
	 * @return text resource id, or null for an invalid score
	 */
	public final Integer getSleepScoreRes(Integer score)
	{
		// Same band chain as the activity method, but every band maps to a single fixed id, and
		// the ids come from StringIds rather than ResourceIdsPrimary.
		Integer textRes = null;

		IntRange2 low = ScoreBand.LOW.getRange();
		if(score != null && low.contains(score))
		{
			// No random choice here, so a LOW sleep score gives the same id on every call.
			textRes = StringIds.sleepLow;
		}
		else
		{
			IntRange2 fair = ScoreBand.FAIR.getRange();
			if(score != null && fair.contains(score))
			{
				textRes = StringIds.sleepFair;
			}
			else
			{
				IntRange2 good = ScoreBand.GOOD.getRange();
				if(score != null && good.contains(score))
				{
					textRes = StringIds.sleepGood;
				}
				else
				{
					IntRange2 veryGood = ScoreBand.VERY_GOOD.getRange();
					if(score != null && veryGood.contains(score))
					{
						textRes = StringIds.sleepVeryGood;
					}
					else
					{
						IntRange2 excellent = ScoreBand.EXCELLENT.getRange();
						if(score != null && excellent.contains(score))
						{
							textRes = StringIds.sleepExcellent;
						}
						else
						{
							// Null or out-of-band score: the value is logged and null is returned.
							Logger2.logInfo("The score is invalid: " + score);
						}
					}
				}
			}
		}
		return textRes;
	}

	/**
	 * This method returns the Nutrition text based on the score it receives.
	 *
	 * @return text resource id, or null for an invalid score
	 */
	public final Integer getNutritionScoreRes(Integer score)
	{
		// Same band chain with one fixed ResourceIdsPrimary id per band, so the result depends
		// only on the score.
		Integer textRes = null;
		IntRange2 low = ScoreBand.LOW.getRange();
		if(score != null && low.contains(score))
		{
			textRes = ResourceIdsPrimary.nutritionLow;
		}
		else
		{
			IntRange2 fair = ScoreBand.FAIR.getRange();
			if(score != null && fair.contains(score))
			{
				textRes = ResourceIdsPrimary.nutritionFair;
			}
			else
			{
				IntRange2 good = ScoreBand.GOOD.getRange();
				if(score != null && good.contains(score))
				{
					textRes = ResourceIdsPrimary.nutritionGood;
				}
				else
				{
					IntRange2 veryGood = ScoreBand.VERY_GOOD.getRange();
					if(score != null && veryGood.contains(score))
					{
						textRes = ResourceIdsPrimary.nutritionVeryGood;
					}
					else
					{
						IntRange2 excellent = ScoreBand.EXCELLENT.getRange();
						if(score != null && excellent.contains(score))
						{
							textRes = ResourceIdsPrimary.nutritionExcellent;
						}
						else
						{
							// A score of 1001 is above EXCELLENT's upper bound of 1000, so it
							// lands here and the method returns null.
							Logger2.logInfo("The score is invalid: " + score);
						}
					}
				}
			}
		}

		return textRes;
	}

	/**
	 * This method returns the Mindfulness text based on the score it receives.
	 *
	 * @return text resource id, or null for an invalid score
	 */
	public final Integer getMindfulnessScoreRes(Integer score)
	{
		// Same first-match chain as the nutrition method; each band gives exactly one mindfulness
		// id.
		Integer textRes = null;

		IntRange2 low = ScoreBand.LOW.getRange();
		if(score != null && low.contains(score))
		{
			textRes = ResourceIdsPrimary.mindfulnessLow;
		}
		else
		{
			IntRange2 fair = ScoreBand.FAIR.getRange();
			if(score != null && fair.contains(score))
			{
				textRes = ResourceIdsPrimary.mindfulnessFair;
			}
			else
			{
				IntRange2 good = ScoreBand.GOOD.getRange();
				if(score != null && good.contains(score))
				{
					textRes = ResourceIdsPrimary.mindfulnessGood;
				}
				else
				{
					IntRange2 veryGood = ScoreBand.VERY_GOOD.getRange();
					if(score != null && veryGood.contains(score))
					{
						textRes = ResourceIdsPrimary.mindfulnessVeryGood;
					}
					else
					{
						IntRange2 excellent = ScoreBand.EXCELLENT.getRange();
						if(score != null && excellent.contains(score))
						{
							textRes = ResourceIdsPrimary.mindfulnessExcellent;
						}
						else
						{
							// No fallback text is chosen for an invalid score; the caller receives
							// null.
							Logger2.logInfo("The score is invalid: " + score);
						}
					}
				}
			}
		}
		return textRes;
	}

	/**
	 * This method returns the Physical Health text based on the score it receives.
	 *
	 * @return text resource id, or null for an invalid score
	 */
	public final Integer getPhysicalHealthScoreRes(Integer score)
	{
		// Physical health follows the same chain; a score of 650 falls within VERY_GOOD's 610 to
		// 679 bounds and returns physicalHealthVeryGood.
		Integer textRes = null;

		IntRange2 low = ScoreBand.LOW.getRange();
		if(score != null && low.contains(score))
		{
			textRes = ResourceIdsPrimary.physicalHealthLow;
		}
		else
		{
			IntRange2 fair = ScoreBand.FAIR.getRange();
			if(score != null && fair.contains(score))
			{
				textRes = ResourceIdsPrimary.physicalHealthFair;
			}
			else
			{
				IntRange2 good = ScoreBand.GOOD.getRange();
				if(score != null && good.contains(score))
				{
					textRes = ResourceIdsPrimary.physicalHealthGood;
				}
				else
				{
					IntRange2 veryGood = ScoreBand.VERY_GOOD.getRange();
					if(score != null && veryGood.contains(score))
					{
						textRes = ResourceIdsPrimary.physicalHealthVeryGood;
					}
					else
					{
						IntRange2 excellent = ScoreBand.EXCELLENT.getRange();
						if(score != null && excellent.contains(score))
						{
							textRes = ResourceIdsPrimary.physicalHealthExcellent;
						}
						else
						{
							// Null and out-of-band scores end here and yield null.
							Logger2.logInfo("The score is invalid: " + score);
						}
					}
				}
			}
		}
		return textRes;
	}

	/**
	 * This method returns the SelfControl text based on the score it receives.
	 *
	 * @return text resource id, or null for an invalid score
	 */
	public final Integer getSelfControlScoreRes(Integer score)
	{
		// Self-control uses the same five-band chain with one fixed id per band.
		Integer textRes = null;

		IntRange2 low = ScoreBand.LOW.getRange();
		if(score != null && low.contains(score))
		{
			textRes = ResourceIdsPrimary.selfControlLow;
		}
		else
		{
			IntRange2 fair = ScoreBand.FAIR.getRange();
			if(score != null && fair.contains(score))
			{
				textRes = ResourceIdsPrimary.selfControlFair;
			}
			else
			{
				IntRange2 good = ScoreBand.GOOD.getRange();
				if(score != null && good.contains(score))
				{
					textRes = ResourceIdsPrimary.selfControlGood;
				}
				else
				{
					IntRange2 veryGood = ScoreBand.VERY_GOOD.getRange();
					if(score != null && veryGood.contains(score))
					{
						textRes = ResourceIdsPrimary.selfControlVeryGood;
					}
					else
					{
						IntRange2 excellent = ScoreBand.EXCELLENT.getRange();
						if(score != null && excellent.contains(score))
						{
							textRes = ResourceIdsPrimary.selfControlExcellent;
						}
						else
						{
							// Logged only; textRes keeps its initial null.
							Logger2.logInfo("The score is invalid: " + score);
						}
					}
				}
			}
		}
		return textRes;
	}

	/**
	 * This method returns the Mental Wellbeing text based on the score it receives.
	 *
	 * @return text resource id, or null for an invalid score
	 */
	public final Integer getMentalWellbeingScoreRes(Integer score)
	{
		// Mental wellbeing uses the same five-band chain with one fixed id per band.
		Integer textRes = null;

		IntRange2 low = ScoreBand.LOW.getRange();
		if(score != null && low.contains(score))
		{
			textRes = ResourceIdsPrimary.mentalWellbeingLow;
		}
		else
		{
			IntRange2 fair = ScoreBand.FAIR.getRange();
			if(score != null && fair.contains(score))
			{
				textRes = ResourceIdsPrimary.mentalWellbeingFair;
			}
			else
			{
				IntRange2 good = ScoreBand.GOOD.getRange();
				if(score != null && good.contains(score))
				{
					textRes = ResourceIdsPrimary.mentalWellbeingGood;
				}
				else
				{
					IntRange2 veryGood = ScoreBand.VERY_GOOD.getRange();
					if(score != null && veryGood.contains(score))
					{
						textRes = ResourceIdsPrimary.mentalWellbeingVeryGood;
					}
					else
					{
						IntRange2 excellent = ScoreBand.EXCELLENT.getRange();
						if(score != null && excellent.contains(score))
						{
							textRes = ResourceIdsPrimary.mentalWellbeingExcellent;
						}
						else
						{
							// Null and out-of-band scores end here and yield null.
							Logger2.logInfo("The score is invalid: " + score);
						}
					}
				}
			}
		}
		return textRes;
	}

	/**
	 * This method returns the Heart text based on the score it receives.
	 *
	 * @return text resource id, or null for an invalid score
	 */
	public final Integer getHeartScoreRes(Integer score)
	{
		// Heart uses the same chain; a score of 700 passes the four lower bands and matches
		// EXCELLENT's 680 to 1000 bounds, returning heartExcellent.
		Integer textRes = null;

		IntRange2 low = ScoreBand.LOW.getRange();
		if(score != null && low.contains(score))
		{
			textRes = ResourceIdsPrimary.heartLow;
		}
		else
		{
			IntRange2 fair = ScoreBand.FAIR.getRange();
			if(score != null && fair.contains(score))
			{
				textRes = ResourceIdsPrimary.heartFair;
			}
			else
			{
				IntRange2 good = ScoreBand.GOOD.getRange();
				if(score != null && good.contains(score))
				{
					textRes = ResourceIdsPrimary.heartGood;
				}
				else
				{
					IntRange2 veryGood = ScoreBand.VERY_GOOD.getRange();
					if(score != null && veryGood.contains(score))
					{
						textRes = ResourceIdsPrimary.heartVeryGood;
					}
					else
					{
						IntRange2 excellent = ScoreBand.EXCELLENT.getRange();
						if(score != null && excellent.contains(score))
						{
							textRes = ResourceIdsPrimary.heartExcellent;
						}
						else
						{
							// Null and out-of-band scores end here and yield null.
							Logger2.logInfo("The score is invalid: " + score);
						}
					}
				}
			}
		}
		return textRes;
	}

	/**
	 * This method returns the Stress text based on the score it receives.
	 *
	 * @return text resource id, or null for an invalid score
	 */
	public final Integer getStressScoreRes(Integer score)
	{
		// Stress uses the same five-band chain with one fixed id per band.
		Integer textRes = null;

		IntRange2 low = ScoreBand.LOW.getRange();
		if(score != null && low.contains(score))
		{
			textRes = ResourceIdsPrimary.stressLow;
		}
		else
		{
			IntRange2 fair = ScoreBand.FAIR.getRange();
			if(score != null && fair.contains(score))
			{
				textRes = ResourceIdsPrimary.stressFair;
			}
			else
			{
				IntRange2 good = ScoreBand.GOOD.getRange();
				if(score != null && good.contains(score))
				{
					textRes = ResourceIdsPrimary.stressGood;
				}
				else
				{
					IntRange2 veryGood = ScoreBand.VERY_GOOD.getRange();
					if(score != null && veryGood.contains(score))
					{
						textRes = ResourceIdsPrimary.stressVeryGood;
					}
					else
					{
						IntRange2 excellent = ScoreBand.EXCELLENT.getRange();
						if(score != null && excellent.contains(score))
						{
							textRes = ResourceIdsPrimary.stressExcellent;
						}
						else
						{
							// Null and out-of-band scores end here and yield null.
							Logger2.logInfo("The score is invalid: " + score);
						}
					}
				}
			}
		}
		return textRes;
	}

	/**
	 * This method returns the multi score text based on the score it receives.
	 *
	 * @return text resource id, or null for an invalid score
	 */
	public final Integer getMultiScoreRes(Integer score)
	{
		// Unlike the single-text methods, three bands here (LOW, FAIR and VERY_GOOD) choose
		// between two texts at random, while GOOD and EXCELLENT return a fixed id.
		Integer textRes = null;

		IntRange2 low = ScoreBand.LOW.getRange();
		if(score != null && low.contains(score))
		{
			Integer[] veryPoorTexts = new Integer[] {ResourceIdsPrimary.multiLowFirst, ResourceIdsPrimary.multiLowSecond};

			// Each call draws again, so repeated LOW scores may alternate between the first and
			// second text.
			textRes = CollectionsKt.random(CollectionsKt.listOf(veryPoorTexts), Random.Default);
		}
		else
		{
			IntRange2 fair = ScoreBand.FAIR.getRange();
			if(score != null && fair.contains(score))
			{
				Integer[] poorTexts = new Integer[] {ResourceIdsPrimary.multiFairFirst, ResourceIdsPrimary.multiFairSecond};

				// FAIR also picks one of its two texts at random on each call.
				textRes = CollectionsKt.random(CollectionsKt.listOf(poorTexts), Random.Default);
			}
			else
			{
				IntRange2 good = ScoreBand.GOOD.getRange();
				if(score != null && good.contains(score))
				{
					// GOOD sits between two randomised bands yet returns a single fixed id.
					textRes = ResourceIdsPrimary.multiGood;
				}
				else
				{
					IntRange2 veryGood = ScoreBand.VERY_GOOD.getRange();
					if(score != null && veryGood.contains(score))
					{
						Integer[] greatTexts = new Integer[] {ResourceIdsPrimary.multiVeryGoodFirst, ResourceIdsPrimary.multiVeryGoodSecond};

						// VERY_GOOD picks one of its two texts at random on each call.
						textRes = CollectionsKt.random(CollectionsKt.listOf(greatTexts), Random.Default);
					}
					else
					{
						IntRange2 excellent = ScoreBand.EXCELLENT.getRange();
						if(score != null && excellent.contains(score))
						{
							textRes = ResourceIdsPrimary.multiExcellent;
						}
						else
						{
							// Null and out-of-band scores end here and yield null.
							Logger2.logInfo("The score is invalid: " + score);
						}
					}
				}
			}
		}
		// May be null; for a LOW, FAIR or VERY_GOOD score the id also varies from call to call.
		return textRes;
	}

	/**
	 * This method returns the Subscore text based on the subscoreCategory it receives.
	 *
	 * @return text resource id, or null for an invalid category
	 */
	public final Integer getSubscoreRes(Category subscoreCategory)
	{
		Integer textRes = null;

		// Checked before the switch because switching on a null enum reference throws
		// NullPointerException; the log line here therefore always prints null.
		if(subscoreCategory == null)
		{
			Logger2.logInfo("The subscoreCategory is invalid: " + subscoreCategory);
			return null;
		}

		// Seven assessment categories have a subscore text; any Category constant not listed below
		// falls to default.
		switch(subscoreCategory)
		{
			case ASSESSMENT_ACTIVITY:
			{
				textRes = ResourceIdsPrimary.subscoreActivity;
			}
			break;
			case ASSESSMENT_MINDFULNESS:
			{
				textRes = ResourceIdsPrimary.subscoreMindfulness;
			}
			break;
			case ASSESSMENT_SLEEP:
			{
				textRes = ResourceIdsPrimary.subscoreSleep;
			}
			break;
			case ASSESSMENT_SELFCONTROL:
			{
				textRes = ResourceIdsPrimary.subscoreSelfControl;
			}
			break;
			case ASSESSMENT_NUTRITION:
			{
				textRes = ResourceIdsPrimary.subscoreNutrition;
			}
			break;
			case ASSESSMENT_MENTALWELLBEING:
			{
				textRes = ResourceIdsPrimary.subscoreMentalWellbeing;
			}
			break;
			case ASSESSMENT_PHYSICALHEALTH:
			{
				textRes = ResourceIdsPrimary.subscorePhysicalHealth;
			}
			break;
			default:
				// Unlisted categories are logged and yield null, the same result as a null
				// category.
				Logger2.logInfo("The subscoreCategory is invalid: " + subscoreCategory);
				break;

		}
		// Null unless one of the seven listed cases matched.
		return textRes;
	}
}
