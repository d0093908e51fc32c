/*
 * Reads a challenge template's stored rows (aggregates, optimizations, conditions, parameters)
 * through ActiveAndroid Select queries and turns them into model beans or single values.
 * Aggregate, condition and parameter rows are matched on the challengeTemplate column with the
 * template id. Optimization rows instead hang off an aggregate row's id through templateAggregate,
 * so every optimization lookup first loads the template's aggregates and then queries once per
 * aggregate. getCriteriaParameter and getCriteriaValue switch on the challenge type to pick which
 * single-value getter answers. getActivitiesAndIcon fills a ChallengeTemplate handed in rather
 * than returning a value.
 */
package com.ralnoto.tracker.legacy.features.challenges.template.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.model.AggregationOperator;
import com.ralnoto.tracker.legacy.model.beans.Aggregate;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParameter;
import com.ralnoto.tracker.legacy.model.beans.Condition;
import com.ralnoto.tracker.legacy.model.beans.Optimization;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import challenges.ChallengeType;
import app.challenges3.ChallengeTemplate;
import app.core.ResourceIds;
import app.core.TrackerApplication;

/**
 * Every method runs fresh queries on each call and keeps nothing between calls, so a caller that
 * needs several values pays for several queries.
 */
public class ChallengeTemplateDbUtils {
    /**
     * executeSingle yields only the first matching aggregate row, so for a template with several
     * aggregates only that row's field comes back; null when the template has no aggregate.
     */
    @Nullable
    public static String getAggregateField(long challengeTemplateId) {
        ChallengeTemplateAggregateDB challengeTemplateAggregateDB = new Select().from(ChallengeTemplateAggregateDB.class).where("challengeTemplate = ?", challengeTemplateId)
                .executeSingle();
        return challengeTemplateAggregateDB != null ? challengeTemplateAggregateDB.field : null;
    }

    /**
     * Scans the aggregates in query order and returns the first non-null participantThreshold, so
     * a first row without a threshold does not hide one stored on a later row; null when no row
     * has one or there are no rows.
     */
    @Nullable
    public static Double getAggregateParticipantThreshold(Long challengeTemplateId) {
        List<ChallengeTemplateAggregateDB> list = new Select().from(ChallengeTemplateAggregateDB.class).where("challengeTemplate = ?", challengeTemplateId).execute();
        if (list != null) {
            for (ChallengeTemplateAggregateDB challengeTemplateAggregateDB : list) {
                if (challengeTemplateAggregateDB.participantThreshold != null) return challengeTemplateAggregateDB.participantThreshold;
            }
        }
        return null;
    }

    /**
     * Unlike the threshold getters, this looks only at the first aggregate row's teamOperator,
     * even when a later row has one; the stored value is converted by
     * AggregationOperator.getOperator, which decides the result for an unrecognised value.
     */
    @Nullable
    public static AggregationOperator getAggregateTeamOperator(Long challengeTemplateId) {
        List<ChallengeTemplateAggregateDB> list = new Select().from(ChallengeTemplateAggregateDB.class).where("challengeTemplate = ?", challengeTemplateId).execute();
        if (list != null && !list.isEmpty()) {
            return AggregationOperator.getOperator(list.get(0).teamOperator);
        }
        return null;
    }

    /**
     * Same first-non-null scan as getAggregateParticipantThreshold, applied to teamThreshold.
     */
    @Nullable
    public static Double getAggregateTeamThreshold(Long challengeTemplateId) {
        List<ChallengeTemplateAggregateDB> list = new Select().from(ChallengeTemplateAggregateDB.class).where("challengeTemplate = ?", challengeTemplateId).execute();
        if (list != null) {
            for (ChallengeTemplateAggregateDB challengeTemplateAggregateDB : list) {
                if (challengeTemplateAggregateDB.teamThreshold != null) return challengeTemplateAggregateDB.teamThreshold;
            }
        }
        return null;
    }

    /**
     * Builds one Aggregate per row in query order, copying the stored values as they are, and
     * attaches the optimization found by that row's own id, which costs one extra query per
     * aggregate. The result is an empty list, not null, when there are no rows.
     */
    @NonNull
    public static List<Aggregate> getAggregates(long challengeTemplateId) {
        List<ChallengeTemplateAggregateDB> list = new Select().from(ChallengeTemplateAggregateDB.class).where("challengeTemplate = ?", challengeTemplateId).execute();
        List<Aggregate> aggregates = new ArrayList<>();
        if (list != null) {
            for (ChallengeTemplateAggregateDB challengeTemplateAggregateDB : list) {
                aggregates.add(new Aggregate
                        .AggregateBuilder()
                        .field(challengeTemplateAggregateDB.field)
                        .participantOperator(challengeTemplateAggregateDB.participantOperator)
                        .participantThreshold(challengeTemplateAggregateDB.participantThreshold)
                        .teamOperator(challengeTemplateAggregateDB.teamOperator)
                        .teamThreshold(challengeTemplateAggregateDB.teamThreshold)
                        .optimization(getOptimization(challengeTemplateAggregateDB.getId()))
                        .build());
            }
        }
        return aggregates;
    }

    /**
     * Reads only the first condition row whose field is "activity" and maps each stored catalogue
     * key to its CatalogActivity name. Keys with no catalogue entry are dropped without notice, so
     * stored values ["a", "b"] where only "a" exists give a single name.
     */
    @NonNull
    public static List<String> getActivities(long challengeTemplateId) {
        ChallengeTemplateConditionDB challengeTemplateConditionDB = new Select().from(ChallengeTemplateConditionDB.class)
                .where("challengeTemplate = ?", challengeTemplateId).and("field = ?", "activity").executeSingle();
        List<String> activities = new LinkedList<>();
        if (challengeTemplateConditionDB != null && challengeTemplateConditionDB.values != null) {
            for (String val : challengeTemplateConditionDB.values) {
                CatalogActivity catalogActivity = new Select().from(CatalogActivity.class).where("Key = ?", val).executeSingle();
                if (catalogActivity != null) {
                    activities.add(catalogActivity.getName());
                }
            }
        }
        return activities;
    }

    /**
     * Requires challengeTemplate.category to be set, and for the fallback also goal. Nutrition
     * quizzes get the fixed icon "nutrition" and photo-by-likes contests get a string resource;
     * both return without touching details. Every other category goes through the activity
     * condition.
     */
    public static void getActivitiesAndIcon(ChallengeTemplateDB challengeTemplateDB, ChallengeTemplate challengeTemplate) {
        if (ChallengeType.NUTRITION_QUIZ == challengeTemplate.category) challengeTemplate.icon = "nutrition";
        else if (ChallengeType.BEST_PHOTO_BY_LIKES == challengeTemplate.category)
            challengeTemplate.icon = TrackerApplication.getInstance2().getString(ResourceIds.best_photo_icon);
        else {
            ChallengeTemplateConditionDB challengeTemplateConditionDB = new Select().from(ChallengeTemplateConditionDB.class)
                    .where("challengeTemplate = ?", challengeTemplateDB.getId()).and("field = ?", "activity").executeSingle();
            // The icon is the raw first stored key, while details holds resolved catalogue names,
            // so the two can disagree when that key is missing from the catalogue. details is
            // replaced only on this branch. An existing row whose values array is empty also falls
            // to the goal-based branch.
            if (challengeTemplateConditionDB != null && challengeTemplateConditionDB.values != null && challengeTemplateConditionDB.values.length > 0) {
                challengeTemplate.icon = challengeTemplateConditionDB.values[0];
                challengeTemplate.details = new LinkedList<>();
                for (String val : challengeTemplateConditionDB.values) {
                    CatalogActivity catalogActivity = new Select().from(CatalogActivity.class).where("Key = ?", val).executeSingle();
                    if (catalogActivity != null) {
                        challengeTemplate.details.add(catalogActivity.getName());
                    }
                }
            } else {
                // No activity condition: derive the icon from the goal
                challengeTemplate.icon = ChallengeUtils.getActivityCode(challengeTemplate.goal);
            }
        }
    }


    /**
     * Gives one Condition per row whose values array is non-null. Rows with null values are
     * skipped, but an empty array still produces a Condition with an empty list. Arrays.asList
     * wraps the stored array in a fixed-size list backed by it.
     */
    @NonNull
    public static List<Condition> getConditions(long challengeTemplateId) {
        List<ChallengeTemplateConditionDB> conditionDBS = new Select().from(ChallengeTemplateConditionDB.class)
                .where("challengeTemplate = ?", challengeTemplateId).execute();
        List<Condition> conditions = new ArrayList<>();
        if (conditionDBS != null) {
            for (ChallengeTemplateConditionDB challengeTemplateConditionDB : conditionDBS) {
                if (challengeTemplateConditionDB.values != null) {
                    conditions.add(new Condition
                            .ConditionBuilder()
                            .field(challengeTemplateConditionDB.field)
                            .values(Arrays.asList(challengeTemplateConditionDB.values))
                            .build());
                }
            }
        }
        return conditions;
    }

    /**
     * Picks the string that names a type's criterion: the aggregate field for the track-the-most
     * counting variants, the optimization function for duration, the constraint function for
     * fastest time, and fixed strings for the quiz and both photo contests. A null type or any
     * other type gives null.
     */
    @Nullable
    public static String getCriteriaParameter(long challengeTemplateId, ChallengeType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case TRACK_THE_MOST:
            case TRACK_THE_MOST_DAYS_WITH:
            case TRACK_THE_MOST_MEMBERS_TO_TRACK:
                return getAggregateField(challengeTemplateId);
            case TRACK_THE_MOST_IN_DURATION:
                return getOptimizationFunction(challengeTemplateId);
            case TRACK_THE_MOST_FASTEST_TIME:
                return getOptimizationConstraintFunction(challengeTemplateId);
            case NUTRITION_QUIZ:
                return "nutrition_quiz";
            case BEST_PHOTO_BY_JURY:
            case BEST_PHOTO_BY_LIKES:
                return "contest";
            default:
                return null;
        }
    }

    /**
     * Walks every aggregate and overwrites function whenever an optimization row exists, so the
     * last aggregate with an optimization wins, even if its function is null. For example,
     * aggregates A (function "f1") and B (function "f2") give "f2".
     */
    @Nullable
    public static String getOptimizationFunction(long challengeTemplateId) {
        List<ChallengeTemplateAggregateDB> list = new Select().from(ChallengeTemplateAggregateDB.class).where("challengeTemplate = ?", challengeTemplateId).execute();
        String function = null;
        if (list != null) {
            for (ChallengeTemplateAggregateDB challengeTemplateAggregateDB : list) {
                ChallengeTemplateOptimizationDB challengeTemplateOptimizationDB = new Select().from(ChallengeTemplateOptimizationDB.class)
                        .where("templateAggregate = ?", challengeTemplateAggregateDB.getId()).executeSingle();
                if (challengeTemplateOptimizationDB != null) function = challengeTemplateOptimizationDB.function;
            }
        }
        return function;
    }

    /**
     * Takes an aggregate row id, not a template id. A null constraintValue becomes 0 and a stored
     * Double is narrowed to float, so the built Optimization cannot tell a missing constraint from
     * a zero one.
     */
    @Nullable
    public static Optimization getOptimization(long templateAggregateId) {
        ChallengeTemplateOptimizationDB challengeTemplateOptimizationDB = new Select().from(ChallengeTemplateOptimizationDB.class)
                .where("templateAggregate = ?", templateAggregateId).executeSingle();
        if (challengeTemplateOptimizationDB != null) {
            return new Optimization.OptimizationBuilder()
                    .goal(challengeTemplateOptimizationDB.goal)
                    .function(challengeTemplateOptimizationDB.function)
                    .constraintFunction(challengeTemplateOptimizationDB.constraintFunction)
                    .constraintOperator(challengeTemplateOptimizationDB.constraintOperator)
                    .constraintValue(challengeTemplateOptimizationDB.constraintValue == null ? 0 : challengeTemplateOptimizationDB.constraintValue.floatValue())
                    .build();
        }
        return null;
    }

    /**
     * Same last-wins scan as getOptimizationFunction, applied to constraintFunction.
     */
    @Nullable
    public static String getOptimizationConstraintFunction(long challengeTemplateId) {
        List<ChallengeTemplateAggregateDB> list = new Select().from(ChallengeTemplateAggregateDB.class).where("challengeTemplate = ?", challengeTemplateId).execute();
        String constraintFunction = null;
        if (list != null) {
            for (ChallengeTemplateAggregateDB challengeTemplateAggregateDB : list) {
                ChallengeTemplateOptimizationDB challengeTemplateOptimizationDB = new Select().from(ChallengeTemplateOptimizationDB.class)
                        .where("templateAggregate = ?", challengeTemplateAggregateDB.getId()).executeSingle();
                if (challengeTemplateOptimizationDB != null)
                    constraintFunction = challengeTemplateOptimizationDB.constraintFunction;
            }
        }
        return constraintFunction;
    }

    /**
     * Returns constraintValue from the first aggregate that has an optimization row, even when
     * that value is null; later aggregates are then not consulted. This is first-wins, whereas the
     * function getters above are last-wins, so with several optimized aggregates the value and the
     * function can come from different rows.
     */
    @Nullable
    public static Double getOptimizationConstraintValue(Long challengeTemplateId) {
        List<ChallengeTemplateAggregateDB> list = new Select().from(ChallengeTemplateAggregateDB.class).where("challengeTemplate = ?", challengeTemplateId).execute();
        if (list != null) {
            for (ChallengeTemplateAggregateDB challengeTemplateAggregateDB : list) {
                ChallengeTemplateOptimizationDB challengeTemplateOptimizationDB = new Select().from(ChallengeTemplateOptimizationDB.class)
                        .where("templateAggregate = ?", challengeTemplateAggregateDB.getId()).executeSingle();
                if (challengeTemplateOptimizationDB != null) {
                    return challengeTemplateOptimizationDB.constraintValue;
                }
            }
        }
        return null;
    }

    /**
     * Numeric companion to getCriteriaParameter: duration and fastest-time read the optimization
     * constraint value, days-with reads the participant threshold, and members-to-track reads the
     * team threshold. A null type or any other type gives null.
     */
    @Nullable
    public static Double getCriteriaValue(@NonNull Long challengeTemplateId, @Nullable ChallengeType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case TRACK_THE_MOST_IN_DURATION:
            case TRACK_THE_MOST_FASTEST_TIME:
                return getOptimizationConstraintValue(challengeTemplateId);
            case TRACK_THE_MOST_DAYS_WITH:
                return getAggregateParticipantThreshold(challengeTemplateId);
            case TRACK_THE_MOST_MEMBERS_TO_TRACK:
                return getAggregateTeamThreshold(challengeTemplateId);
            case NUTRITION_QUIZ:
                // The quiz amount is stored as text and parsed with Integer.valueOf, so "10"
                // becomes 10.0, while text that is not an integer makes this method throw
                // NumberFormatException.
                String amount = getQuizQuestionsAmount(challengeTemplateId);
                return amount == null ? null : Integer.valueOf(amount).doubleValue();
            default:
                return null;
        }
    }

    /**
     * One ChallengeParameter per row in query order, with key and value copied as stored;
     * duplicate keys are all kept.
     */
    @NonNull
    public static List<ChallengeParameter> getParameters(long challengeTemplateId) {
        List<ChallengeTemplateParameterDB> list = new Select().from(ChallengeTemplateParameterDB.class).where("challengeTemplate = ?", challengeTemplateId).execute();
        List<ChallengeParameter> parameters = new ArrayList<>();
        if (list != null) {
            for (ChallengeTemplateParameterDB challengeTemplateParameterDB : list) {
                parameters.add(new ChallengeParameter
                        .ChallengeParameterBuilder()
                        .key(challengeTemplateParameterDB.key)
                        .value(challengeTemplateParameterDB.value)
                        .build());
            }
        }
        return parameters;
    }

    /**
     * The key match ignores case, so "Subset" and "SUBSET" also count. The value is returned as
     * raw text, or null when no such parameter exists.
     */
    public static String getQuizQuestionsAmount(long challengeTemplateId) {
        List<ChallengeTemplateParameterDB> list = new Select().from(ChallengeTemplateParameterDB.class).where("challengeTemplate = ?", challengeTemplateId).execute();
        // The last "subset" parameter wins
        String amount = null;
        if (list != null) {
            for (ChallengeTemplateParameterDB challengeTemplateParameterDB : list) {
                if ("subset".equalsIgnoreCase(challengeTemplateParameterDB.key)) {
                    amount = challengeTemplateParameterDB.value;
                }
            }
        }
        return amount;
    }
}
