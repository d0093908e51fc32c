/*
 * Turns stored nutrition questionnaire records into display answers and scores. collectAnswers
 * scans the records in list order and the questions in enum order. It takes each question from the
 * first record that has a value for it and attaches that record's self link and time. formatAnswer
 * renders Q15 to Q36 through NutritionFrequency, which maps a fraction from 0 to 1 onto five bands
 * and mirrors the label for keywords listed in a string-array resource. toPoints and perPointValue
 * convert between a fraction and points on a question's limit range.
 */
package com.ralnoto.tracker.legacy.utils;

import android.text.TextUtils;

import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.TrackerApplication;
import app.network3.ResourceLink;

import com.ralnoto.tracker.legacy.holders.NutritionAnswer;
import com.ralnoto.tracker.legacy.model.beans.NutritionDatum;
import com.ralnoto.tracker.legacy.model.db.Nutrition;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class NutritionUtils {

    /**
     * The array starts filled with -1, and an entry is set to its own ordinal once that question
     * is taken. The -1 keeps ordinal 0 apart from an unanswered question.
     */
    private static boolean isAnswered(int[] questionsAnswered,Nutrition.Questions question) {
        return questionsAnswered[question.ordinal()] == question.ordinal();
    }
    /**
     * formatAnswer returns null only for a missing value or a question with no case. A frequency
     * value that matches no band still counts as pending, because labelFor then returns "".
     */
    private static boolean isAnswerPending(int[] questionsAnswered,Nutrition.Questions question,NutritionDatum nutritionDatum) {
        return ((!isAnswered(questionsAnswered,question)) && (formatAnswer(question, nutritionDatum) != null));
    }

    public static Nutrition.Questions questionFromKey(String key) {
        // Drops the first 19 characters, the length of nutrition_question_, so
        // nutrition_question_Q05 yields Q05. A key shorter than 19 characters throws
        // StringIndexOutOfBoundsException.
        return Nutrition.Questions.getQuestionByName(key.substring(19));
    }

    /**
     * Q01 and Q13 go through String.valueOf, Q02 to Q12 and Q14 through two-decimal formatting,
     * and Q15 to Q36 through frequency labels. Each case leaves answer null when its own field is
     * null.
     */
    private static String formatAnswer(Nutrition.Questions q,NutritionDatum nutritionDatum) {
        String answer = null;
        // The id is the keyword that NutritionFrequency looks up in its inverted-keyword set.
        String keyword = q.getId();
        switch (q) {
            case Q01:
                if (nutritionDatum.getQ01() != null) {
                    answer = String.valueOf(nutritionDatum.getQ01());
                }
                break;
            case Q02:
                if (nutritionDatum.getQ02() != null) {
                    answer = MeasureFormatter.formatTwoDecimals(nutritionDatum.getQ02());
                }
                break;
            case Q03:
                if (nutritionDatum.getQ03() != null) {
                    answer = MeasureFormatter.formatTwoDecimals(nutritionDatum.getQ03());
                }
                break;
            case Q04:
                if (nutritionDatum.getQ04() != null) {
                    answer = MeasureFormatter.formatTwoDecimals(nutritionDatum.getQ04());
                }
                break;
            case Q05:
                if (nutritionDatum.getQ05() != null) {
                    answer = MeasureFormatter.formatTwoDecimals(nutritionDatum.getQ05());
                }
                break;
            case Q06:
                if (nutritionDatum.getQ06() != null) {
                    answer = MeasureFormatter.formatTwoDecimals(nutritionDatum.getQ06());
                }
                break;
            case Q07:
                if (nutritionDatum.getQ07() != null) {
                    answer = MeasureFormatter.formatTwoDecimals(nutritionDatum.getQ07());
                }
                break;
            case Q08:
                if (nutritionDatum.getQ08() != null) {
                    answer = MeasureFormatter.formatTwoDecimals(nutritionDatum.getQ08());
                }
                break;
            case Q09:
                if (nutritionDatum.getQ09() != null) {
                    answer = MeasureFormatter.formatTwoDecimals(nutritionDatum.getQ09());
                }
                break;
            case Q10:
                if (nutritionDatum.getQ10() != null) {
                    answer = MeasureFormatter.formatTwoDecimals(nutritionDatum.getQ10());
                }
                break;
            case Q11:
                if (nutritionDatum.getQ11() != null) {
                    answer = MeasureFormatter.formatTwoDecimals(nutritionDatum.getQ11());
                }
                break;
            case Q12:
                if (nutritionDatum.getQ12() != null) {
                    answer = MeasureFormatter.formatTwoDecimals(nutritionDatum.getQ12());
                }
                break;
            case Q13:
                if (nutritionDatum.getQ13() != null) {
                    answer = String.valueOf(nutritionDatum.getQ13());
                }
                break;
            case Q14:
                if (nutritionDatum.getQ14() != null) {
                    answer = MeasureFormatter.formatTwoDecimals(nutritionDatum.getQ14());
                }
                break;
            case Q15:
                if (nutritionDatum.getQ15() != null) {
                    // The boxed value is unboxed to double for labelFor, and the null check above
                    // keeps that unboxing from throwing.
                    answer = NutritionFrequency.labelFor(keyword, nutritionDatum.getQ15());
                }
                break;
            case Q16:
                if (nutritionDatum.getQ16() != null) {
                    answer = NutritionFrequency.labelFor(keyword, nutritionDatum.getQ16());
                }
                break;
            case Q17:
                if (nutritionDatum.getQ17() != null) {
                    answer = NutritionFrequency.labelFor(keyword, nutritionDatum.getQ17());
                }
                break;
            case Q18:
                if (nutritionDatum.getQ18() != null) {
                    answer = NutritionFrequency.labelFor(keyword, nutritionDatum.getQ18());
                }
                break;
            case Q19:
                if (nutritionDatum.getQ19() != null) {
                    answer = NutritionFrequency.labelFor(keyword, nutritionDatum.getQ19());
                }
                break;
            case Q20:
                if (nutritionDatum.getQ20() != null) {
                    answer = NutritionFrequency.labelFor(keyword, nutritionDatum.getQ20());
                }
                break;
            case Q21:
                if (nutritionDatum.getQ21() != null) {
                    answer = NutritionFrequency.labelFor(keyword, nutritionDatum.getQ21());
                }
                break;
            case Q22:
                if (nutritionDatum.getQ22() != null) {
                    answer = NutritionFrequency.labelFor(keyword, nutritionDatum.getQ22());
                }
                break;
            case Q23:
                if (nutritionDatum.getQ23() != null) {
                    answer = NutritionFrequency.labelFor(keyword, nutritionDatum.getQ23());
                }
                break;
            case Q24:
                if (nutritionDatum.getQ24() != null) {
                    answer = NutritionFrequency.labelFor(keyword, nutritionDatum.getQ24());
                }
                break;
            case Q25:
                if (nutritionDatum.getQ25() != null) {
                    answer = NutritionFrequency.labelFor(keyword, nutritionDatum.getQ25());
                }
                break;
            case Q26:
                if (nutritionDatum.getQ26() != null) {
                    answer = NutritionFrequency.labelFor(keyword, nutritionDatum.getQ26());
                }
                break;
            case Q27:
                if (nutritionDatum.getQ27() != null) {
                    answer = NutritionFrequency.labelFor(keyword, nutritionDatum.getQ27());
                }
                break;
            case Q28:
                if (nutritionDatum.getQ28() != null) {
                    answer = NutritionFrequency.labelFor(keyword, nutritionDatum.getQ28());
                }
                break;
            case Q29:
                if (nutritionDatum.getQ29() != null) {
                    answer = NutritionFrequency.labelFor(keyword, nutritionDatum.getQ29());
                }
                break;
            case Q30:
                if (nutritionDatum.getQ30() != null) {
                    answer = NutritionFrequency.labelFor(keyword, nutritionDatum.getQ30());
                }
                break;
            case Q31:
                if (nutritionDatum.getQ31() != null) {
                    answer = NutritionFrequency.labelFor(keyword, nutritionDatum.getQ31());
                }
                break;
            case Q32:
                if (nutritionDatum.getQ32() != null) {
                    answer = NutritionFrequency.labelFor(keyword, nutritionDatum.getQ32());
                }
                break;
            case Q33:
                if (nutritionDatum.getQ33() != null) {
                    answer = NutritionFrequency.labelFor(keyword, nutritionDatum.getQ33());
                }
                break;
            case Q34:
                if (nutritionDatum.getQ34() != null) {
                    answer = NutritionFrequency.labelFor(keyword, nutritionDatum.getQ34());
                }
                break;
            case Q35:
                if (nutritionDatum.getQ35() != null) {
                    answer = NutritionFrequency.labelFor(keyword, nutritionDatum.getQ35());
                }
                break;
            case Q36:
                if (nutritionDatum.getQ36() != null) {
                    answer = NutritionFrequency.labelFor(keyword, nutritionDatum.getQ36());
                }
                break;
            // A question without a case gives null, so it is never collected.
            default:
                break;
            }
        return answer;
    }

    /**
     * Returns a raw list of NutritionAnswer. Take record A with Q01 and Q02, record B with Q01 and
     * Q03, and nQuestions 3: the result is A.Q01, A.Q02, B.Q03. With nQuestions of 0 or less the
     * size never matches, so every question that has a value is collected. An empty record list
     * gives an empty result.
     */
    public static List collectAnswers(List<NutritionDatum> nutritionDatumList, int nQuestions) {
        List answerList = new ArrayList<>();
        int[] questionsAnswered = new int[Nutrition.Questions.values().length];
        Arrays.fill(questionsAnswered, -1);
        for (NutritionDatum nutritionDatum : nutritionDatumList) {
            for (Nutrition.Questions question : Nutrition.Questions.values()) {
                if ((isAnswerPending(questionsAnswered,question,nutritionDatum))) {
                        // Marking the question makes every later record skip it.
                        questionsAnswered[question.ordinal()] = question.ordinal();
                        // formatAnswer runs again here to produce the text that isAnswerPending
                        // already checked for null.
                        answerList.add(new NutritionAnswer(
                                question,
                                getSelfLink(nutritionDatum),
                                parseTime(nutritionDatum),
                                formatAnswer(question, nutritionDatum)));
                    // The size is checked after each add, so a positive nQuestions is never
                    // exceeded.
                    if (answerList.size() == nQuestions) {
                        return answerList;
                    }
                    }
                }
            }
        return answerList;
    }

    /**
     * Any parse failure, including a null calendar, is logged and replaced by the current time.
     */
    private static Date parseTime(NutritionDatum nutritionDatum) {
        Date date;
        try {
            date = DateUtils2.parseIsoDateCalendar(nutritionDatum.getTime()).getTime();
        } catch (Exception e) {
            Logger2.logException(e);
            date = new Date();
        }
        return date;
    }

    private static String getSelfLink(NutritionDatum nutritionDatum) {
        // If the lookup throws anything, the link falls back to "".
        String link = "";
        try {
            link = ResourceLink.findDecodedServerPath(nutritionDatum.getLinks(), "self");
        } catch (Throwable e) {
            Logger2.logException(e);
        }
        return link;
    }

    /**
     * Checks by ordinal, so Q15 to Q36 must stay contiguous in the enum. These are the questions
     * that formatAnswer labels as frequencies.
     */
    public static boolean isScaleQuestion(Nutrition.Questions question) {
        return ((question.ordinal() >= Nutrition.Questions.Q15.ordinal()) &&
                (question.ordinal() <= Nutrition.Questions.Q36.ordinal()));
    }

    public static boolean isQuestionKey(String key) {
        // The prefix may appear anywhere in the key, not only at its start.
        return key.contains("nutrition_question_");
    }

    /**
     * The point count is second - first + 1, and the product is rounded half up. For a limit of
     * (0, 4) there are 5 points, so 0.5 gives Math.round(2.5) = 3. doubleOrDefault is given 0. as
     * the fallback for the answer.
     */
    public static int toPoints(Nutrition.Questions question, Double answer) {
        return (int)Math.round(CommonUtils.doubleOrDefault(answer,0.) *
                ((question.getLimit().second - question.getLimit().first) + 1 ));
    }

    /**
     * Divides by the same point count as toPoints, so with a limit of (0, 4), 3 points give 0.6.
     * Because toPoints rounds, this is not an exact inverse.
     */
    public static double perPointValue(Nutrition.Questions question, double points) {
            return points / ((question.getLimit().second - question.getLimit().first) + 1);
    }


	/**
	 * Each band covers (lowerBound, upperBound]. NEVER has equal bounds, so it matches only
	 * exactly 0. labelFor and previousLabel both depend on the declaration order.
	 */
	public enum NutritionFrequency {
		ALWAYS(0.75, 1.0, ResourceIds.frequencyAlways),
		OFTEN(0.5, 0.75, ResourceIds.frequencyOften),
		OCCASIONALLY(0.25, 0.5, ResourceIds.frequencyOccasionally),
		RARELY(0, 0.25, ResourceIds.frequencyRarely),
		NEVER(0, 0, ResourceIds.frequencyNever);

		private final double lowerBound;
		private final double upperBound;
		private final int labelResId;
        /**
         * Each constant loads the same keyword array in its constructor, so the application
         * instance must exist before the enum is first used.
         */
        private final Set keywords;
        /**
         * This is set after all constants are built, and only previousLabel reads it.
         */
        private static final int VALUE_COUNT = NutritionFrequency.values().length;

		NutritionFrequency(double lowerBound, double upperBound, int labelResId) {
			this.lowerBound = lowerBound;
			this.upperBound = upperBound;
			this.labelResId = labelResId;
			this.keywords = new HashSet(Arrays.asList(TrackerApplication.getInstance2().getResources().getStringArray(LayoutIds.invertedFrequencyKeys)));
		}

        /**
         * Because && binds tighter than ||, a band matches when lower < value <= upper, or when
         * its bounds are equal and the value equals them. So 0.8 gives ALWAYS, and 0.75 fails
         * ALWAYS's strict lower bound and gives OFTEN. 0 gives NEVER, and a value above 1 or below
         * 0 gives "".
         */
        public static String labelFor(String keyword, double value) {
            for (NutritionFrequency nutritionFrequency : NutritionFrequency.values()) {
                if (((nutritionFrequency.upperBound >= value) &&
                        (value > (nutritionFrequency.lowerBound))) ||
                        (nutritionFrequency.upperBound == nutritionFrequency.lowerBound) &&
                                nutritionFrequency.upperBound == value) {
                    if (nutritionFrequency.keywords.contains(keyword)) {
                        return previousLabel(nutritionFrequency);
                    }
                    return TrackerApplication.getInstance2().getString(nutritionFrequency.labelResId);
                    }
                }
            return "";
        }

        // label of the frequency mirrored from the opposite end of the scale
        private static String previousLabel(NutritionFrequency freq) {
            try {
                // With five constants, ordinal i maps to 4 - i: ALWAYS to NEVER, OFTEN to RARELY,
                // and OCCASIONALLY to itself.
                int last = NutritionFrequency.VALUE_COUNT - (freq.ordinal() + 1);
                return TrackerApplication.getInstance2().getString(NutritionFrequency.values()[last].labelResId);
            } catch (Throwable e) {
                Logger2.logException(e);
            }
            return "";
        }

		/**
		 * Matches against labels in the current locale and returns null when none is equal.
		 */
		public static NutritionFrequency fromLabel(String label) {
			for (NutritionFrequency mode : values()) {
				if (TextUtils.equals(mode.getLabel(), label)) {
					return mode;
				}
			}
			return null;
		}

		public String getLabel() {
            return TrackerApplication.getInstance2() != null ? TrackerApplication.getInstance2().getString(labelResId) : "";
		}

        /**
         * ALWAYS weighs 0.0 for a listed keyword and 1.0 otherwise, OFTEN 0.25 or 0.75, and NEVER
         * 1.0 or 0.0.
         */
        public double weightFor(String keyword) {
            return (keywords.contains(keyword)) ? (1 - upperBound) : upperBound;
        }
	}

}
