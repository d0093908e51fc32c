/*
 * Static helpers that interpret a SocialChallenge: they classify its goal from the first
 * aggregate, the collection and the optimization settings, then turn that class into localized
 * titles and formatted values. They also evaluate start and end days, check sharing and edit
 * permissions, and validate user-entered dates. getGoalType and getMetricField run the same
 * is…Goal checks, and formatChallengeValue passes their results to formatGoalValue, while
 * getChallengeTitle runs the checks in its own order to pick a label builder. User post results
 * become challenges through an RxJava Observable, or sets of challenge ids. The validators report
 * a failed check with a toast; the format helpers log an exception and return an empty string; the
 * only shared mutable state is showRanksByDefault.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.ralnoto.tracker.legacy.activities.FriendActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.AggregationOperator;
import com.ralnoto.tracker.legacy.model.beans.Aggregate;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParameter;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.ChallengesResult;
import com.ralnoto.tracker.legacy.model.beans.Condition;
import com.ralnoto.tracker.legacy.model.beans.CreateChallengeRequest;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.Optimization;
import com.ralnoto.tracker.legacy.model.beans.Permission;
import com.ralnoto.tracker.legacy.model.beans.Recipient;
import com.ralnoto.tracker.legacy.model.beans.Sharing;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserPost;
import com.ralnoto.tracker.legacy.model.beans.UserPostsResult;
import com.ralnoto.tracker.legacy.model.beans.challenges.ChallengeCustom;
import com.ralnoto.tracker.legacy.model.beans.coach.PostObject;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import resources.R;

/**
 * Declared abstract and holding only static members and nested types, so it is used as a namespace
 * rather than instantiated.
 */
public abstract class ChallengeUtils {

    /**
     * Collection type string compared against SocialChallenge.getCollection() by the goal checks;
     * summaries challenges qualify only for the sum and above goals.
     */
    public static final String SUMMARIES_COLLECTION = CreateChallengeRequest.Collection.SUMMARIES.getType();
    /**
     * Moves collection type; it is the only collection accepted by isMaxOptimizedGoal and
     * isFastestInTimeGoal.
     */
    public static final String MOVES_COLLECTION = CreateChallengeRequest.Collection.MOVES.getType();
    /**
     * Mutable and shared by every caller; showRanks returns it for team challenges whose custom
     * settings give no rank visibility, so changing it changes those results app-wide.
     */
    public static boolean showRanksByDefault = true;

    /**
     * Copies a post's fields onto a SocialChallenge builder, passing media through
     * Format.removeSocialMedia first. Aggregates, parameters and custom settings are not set here,
     * so the goal checks on the result see whatever the builder leaves for them.
     */
    private static SocialChallenge toSocialChallenge(PostObject postObject) {
        return new SocialChallenge.Builder()
                .id(postObject.getId())
                .media(Format.removeSocialMedia(postObject.getMedia()))
                .conditions(postObject.getConditions())
                .collection(postObject.getCollection())
                .description(postObject.getDescription())
                .endTime(postObject.getEndTime())
                .expirationTime(postObject.getExpirationTime())
                .hasTeams(postObject.hasTeams())
                .kind(postObject.getKind())
                .links(postObject.getLinks())
                .modificationTime(postObject.getModificationTime())
                .name(postObject.getName())
                .participantCount(postObject.getParticipantsCount())
                .sharing(postObject.getSharing())
                .startTime(postObject.getStartTime())
                .subject(postObject.getSubject())
                .teamCount(postObject.getTeamCount())
                .valid(postObject.getValid())
                .build();
    }

    /**
     * True by either of two routes: a messages-collection challenge whose first aggregate has the
     * MAX participant operator, or any condition that hasNutritionQuizValue accepts. Null
     * conditions in the list are skipped.
     */
    public static boolean isNutritionChallenge(SocialChallenge socialChallenge) {
        final String collection = socialChallenge.getCollection();
        final List<Aggregate> aggregates = socialChallenge.getAggregates();
        // The empty check comes before equals so a null collection gives false rather than an
        // exception, and the first aggregate is null-checked before its operator is read.
        if (!TextUtils.isEmpty(collection) && collection.equals(CreateChallengeRequest.Collection.MESSAGES.getType())
                && CommonUtils.isNotEmptyCollection(aggregates)
                && aggregates.get(0) != null && AggregationOperator.MAX.equals(aggregates.get(0).getParticipantOperator())) {
            return true;
        }
        final List<Condition> conditions = socialChallenge.getConditions();
        // With no conditions the second route cannot match, so the method ends here.
        if (CommonUtils.isNullOrEmptyCollection(conditions)) {
            return false;
        }
        for (Condition condition : conditions) {
            if (condition != null && hasNutritionQuizValue(condition)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches only when all six parts agree: optimization present, moves collection, participant
     * operator "max", optimization goal "max", constraint operator "lte" and a non-empty
     * constraint function. Any missing piece gives false, and getChallengeTitle then tries the
     * next check.
     */
    public static boolean isMaxOptimizedGoal(SocialChallenge socialChallenge) {
        final List<Aggregate> aggregates = socialChallenge.getAggregates();
        if (CommonUtils.isNullOrEmptyCollection(aggregates)) {
            return false;
        }
        final Aggregate aggregate = aggregates.get(0);
        final Optimization optimization = aggregate.getOptimization();
        return (optimization != null)
                && MOVES_COLLECTION.equals(socialChallenge.getCollection())
                && "max".equals(aggregate.getParticipantOperator())
                && "max".equals(optimization.getGoal())
                && "lte".equals(optimization.getConstraintOperator())
                && !TextUtils.isEmpty(optimization.getConstraintFunction());
    }

    /**
     * Requires the first aggregate's participant operator to be "above" in either the moves or the
     * summaries collection; the team operator is not consulted.
     */
    public static boolean isAboveParticipantGoal(SocialChallenge socialChallenge) {
        final List<Aggregate> aggregates = socialChallenge.getAggregates();
        return !CommonUtils.isNullOrEmptyCollection(aggregates)
                && "above".equals(aggregates.get(0).getParticipantOperator())
                && (MOVES_COLLECTION.equals(socialChallenge.getCollection()) || SUMMARIES_COLLECTION.equals(socialChallenge.getCollection()));
    }

    /**
     * Team operator "above" plus participant operator "sum". Because isSumGoal rejects team
     * operator "above", the two checks never match the same challenge.
     */
    public static boolean isAboveTeamSumGoal(SocialChallenge socialChallenge) {
        final List<Aggregate> aggregates = socialChallenge.getAggregates();
        if (CommonUtils.isNullOrEmptyCollection(socialChallenge.getAggregates())) {
            return false;
        }
        final Aggregate aggregate = aggregates.get(0);
        return (MOVES_COLLECTION.equals(socialChallenge.getCollection()) || SUMMARIES_COLLECTION.equals(socialChallenge.getCollection()))
                && "above".equals(aggregate.getTeamOperator())
                && "sum".equals(aggregate.getParticipantOperator());
    }

    /**
     * Looks only at the optimization (constraint "gte", goal "min", non-empty constraint function)
     * and the moves collection, not at the participant operator. It can therefore match together
     * with the sum or above checks, and then the caller's order decides the result.
     */
    public static boolean isFastestInTimeGoal(SocialChallenge socialChallenge) {
        final List<Aggregate> aggregates = socialChallenge.getAggregates();
        if (CommonUtils.isNullOrEmptyCollection(aggregates)) {
            return false;
        }
        final Optimization optimization = aggregates.get(0).getOptimization();
        return (optimization != null) && MOVES_COLLECTION.equals(socialChallenge.getCollection())
                && "gte".equals(optimization.getConstraintOperator())
                && "min".equals(optimization.getGoal())
                && !TextUtils.isEmpty(optimization.getConstraintFunction());
    }

    /**
     * A null or blank team operator passes the "not above" test, so a plain participant "sum"
     * counts here, as do team operators such as "sum".
     */
    public static boolean isSumGoal(SocialChallenge socialChallenge) {
        final List<Aggregate> aggregates = socialChallenge.getAggregates();
        if (CommonUtils.isNullOrEmptyCollection(aggregates)) {
            return false;
        }
        final Aggregate aggregate = aggregates.get(0);
        return (MOVES_COLLECTION.equals(socialChallenge.getCollection()) || SUMMARIES_COLLECTION.equals(socialChallenge.getCollection()))
                && !"above".equals(aggregate.getTeamOperator())
                && "sum".equals(aggregate.getParticipantOperator());
    }

    /**
     * The field must equal the message object kind and the values must contain "nutrition_quiz"
     * exactly; null values are treated as an empty list.
     */
    private static boolean hasNutritionQuizValue(Condition condition) {
        if (condition.getField().equals(ObjectKind.MESSAGE.getKind())) {
            for (String value : (java.util.Collection<String>) CommonUtils.nullToEmptyCollection(condition.getValues())) {
                if ("nutrition_quiz".equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True as soon as any condition's field is "activity", whatever its values; null or empty
     * conditions give false.
     */
    public static boolean hasActivityCondition(SocialChallenge socialChallenge) {
        final List<Condition> conditions = socialChallenge.getConditions();
        if (conditions != null && !conditions.isEmpty()) {
            for (Condition condition : conditions) {
                if ("activity".equals(condition.getField())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Only a ChallengeException whose type is JOIN_TO_ANOTHER_TEAM counts; any other throwable, or
     * null, gives false.
     */
    public static boolean isJoinToAnotherTeamError(Throwable throwable) {
        if (throwable != null && (throwable instanceof ChallengeException)) {
            ChallengeException challengeException = (ChallengeException) throwable;
            ChallengeErrorType challengeErrorType = challengeException.getErrorType();
            return challengeErrorType != null && challengeErrorType == ChallengeErrorType.JOIN_TO_ANOTHER_TEAM;
        }
        return false;
    }

    /**
     * The metric comes from getMetricField, so it depends on the goal classification, and
     * comparison ignores case. The generic "distance" field is not among the seven names, and a
     * null metric gives false.
     */
    public static boolean isDistanceGoal(SocialChallenge challenge) {
        final String metric = ChallengeUtils.getMetricField(challenge);
        return "cycledistance".equalsIgnoreCase(metric) ||
                "skidistance".equalsIgnoreCase(metric) ||
                "stepdistance".equalsIgnoreCase(metric) ||
                "swimdistance".equalsIgnoreCase(metric) ||
                "waterdistance".equalsIgnoreCase(metric) ||
                "walkdistance".equalsIgnoreCase(metric) ||
                "rundistance".equalsIgnoreCase(metric);
    }

    // Maps a challenge metric to the code of the matching catalog activity.
    public static String getActivityCode(String metric) {
        // Each name is compared case-insensitively, so "RunDistance" gives "running". Both
        // stepdistance and walkdistance map to "walking", "nutrition_quiz" (the metric
        // getMetricField gives quiz challenges) maps to "nutrition", and any other value, null
        // included, falls back to "general_workout_session".
        if ("cycledistance".equalsIgnoreCase(metric)) {
            return "cycling";
        }
        if ("skidistance".equalsIgnoreCase(metric)) {
            return "skiing_downhill";
        }
        if ("stepdistance".equalsIgnoreCase(metric)) {
            return "walking";
        }
        if ("swimdistance".equalsIgnoreCase(metric)) {
            return "freestyle";
        }
        if ("waterdistance".equalsIgnoreCase(metric)) {
            return "paddle_boating";
        }
        if ("nutrition_quiz".equalsIgnoreCase(metric)) {
            return "nutrition";
        }
        if ("walkdistance".equalsIgnoreCase(metric)) {
            return "walking";
        }
        return "rundistance".equalsIgnoreCase(metric) ? "running" : "general_workout_session";
    }

    /**
     * Quiz challenges win first; then the goal checks run as sum, team sum, above participant, max
     * optimized, fastest. This differs from getGoalType, which tries team sum last, so a challenge
     * matching both team sum and fastest gets the most-members title here but FASTEST_IN_TIME
     * there.
     */
    public static String getChallengeTitle(Context context, SocialChallenge socialChallenge, String badgeTitle) {
        if (socialChallenge.isQuizChallenge()) {
            return context.getString(R.string.nutrition_quiz_goal);
        }
        if (isSumGoal(socialChallenge)) {
            return getTotalLabel(context, socialChallenge);
        }
        if (isAboveTeamSumGoal(socialChallenge)) {
            return getMostMembersLabel(context, socialChallenge);
        }
        if (isAboveParticipantGoal(socialChallenge)) {
            return getMostDaysLabel(context, socialChallenge);
        }
        if (isMaxOptimizedGoal(socialChallenge)) {
            return getMostInDurationLabel(context, socialChallenge);
        }
        if (isFastestInTimeGoal(socialChallenge)) {
            return getFastestInTimeLabel(context, socialChallenge);
        }
        // Reached for challenges that match no goal check, such as those without aggregates.
        return badgeTitle; // fallback
    }

    public static boolean isIndividual(SocialChallenge socialChallenge) {
        return !socialChallenge.getHasTeams();
    }

    /**
     * Picks the plural noun shown next to a count, teams for team challenges and participants
     * otherwise.
     */
    public static String getParticipantLabel(Context context, SocialChallenge socialChallenge) {
        return socialChallenge.getHasTeams() ? context.getString(R.string.teams) : context.getString(R.string.participants);
    }

    /**
     * Null when the list is null or empty; the element itself is returned as is and may be null.
     */
    private static Aggregate getFirstAggregate(SocialChallenge socialChallenge) {
        final List<Aggregate> aggregates = socialChallenge.getAggregates();
        if (CommonUtils.isNullOrEmptyCollection(aggregates)) {
            return null;
        }
        return aggregates.get(0);
    }

    // Title of a most-days goal.
    private static String getMostDaysLabel(Context context, SocialChallenge socialChallenge) {
        // Null only without aggregates, which isAboveParticipantGoal already excludes on the
        // getChallengeTitle path.
        final Aggregate aggregate = getFirstAggregate(socialChallenge);
        if (aggregate == null) {
            return null;
        }
        final String teamOperator = aggregate.getTeamOperator();
        // Blank team operator selects the generic template, "sum" the team template, and any other
        // value the per-user template.
        String resourceLabel = isBlank(teamOperator)
                ? context.getString(R.string.most_days_template)
                : ("sum".equals(teamOperator))
                ? context.getString(R.string.most_team_days_template) : context.getString(R.string.most_user_days_template);

        final String fieldLabel = getFieldLabel(context, aggregate.getField());
        // A missing participant threshold becomes 0. It is narrowed to float because
        // formatConstraintValue takes a float.
        final float constraintValue = (float) CommonUtils.doubleOrDefault(aggregate.getParticipantThreshold(), 0.0);
        // The template receives two strings, the field label and the threshold formatted for
        // MOST_DAYS. With field "steps" and threshold 10000, formatConstraintValue takes the steps
        // case and gives formatCountWithLabel(10000).
        return formatString(context, resourceLabel, fieldLabel, formatConstraintValue(context, aggregate.getField(), constraintValue, SocialChallenge.GoalType.MOST_DAYS));
    }

    // Title of a most-members goal.
    private static String getMostMembersLabel(Context context, SocialChallenge socialChallenge) {
        final Aggregate aggregate = getFirstAggregate(socialChallenge);
        if (aggregate == null) {
            return null;
        }
        final String resourceLabel = context.getString(R.string.most_members_template);
        // The team threshold goes through formatGoalValue with MOST_MEMBERS. For field "steps" and
        // threshold 5.7 that branch floors it to "5", while energy and distance fields get their
        // measure formatting.
        return formatString(context, resourceLabel, getFieldLabel(context, aggregate.getField()), formatGoalValue(context, aggregate.getField(), (float) CommonUtils.doubleOrDefault(aggregate.getTeamThreshold(), 0.0), SocialChallenge.GoalType.MOST_MEMBERS));
    }

    // Title of a most-in-duration goal.
    private static String getMostInDurationLabel(Context context, SocialChallenge socialChallenge) {
        final Aggregate aggregate = getFirstAggregate(socialChallenge);
        if (aggregate == null) {
            return null;
        }
        // Template choice follows the same blank / "sum" / other rule as getMostDaysLabel.
        final String teamOperator = aggregate.getTeamOperator();
        final Optimization optimization = aggregate.getOptimization();
        if (optimization == null) {
            return null;
        }
        String resourceLabel;
        if (isBlank(teamOperator)) {
            resourceLabel = context.getString(R.string.most_in_time_template);
        } else {
            resourceLabel = ("sum".equals(teamOperator))
                    ? context.getString(R.string.most_team_in_time_template)
                    : context.getString(R.string.most_user_in_time_template);
        }
        String function;
        // "normenergy" is stripped to "energy", so the label and the value formatting both use the
        // energy case. getFunction() must not be null here, as equals is called on it.
        if (optimization.getFunction().equals("normenergy")) {
            function = optimization.getFunction().replace("norm", "");
        } else {
            function = optimization.getFunction();
        }
        // The value shown is the optimization's constraint value formatted as MOST_IN_DURATION.
        // For an energy function that makes formatConstraintValue use formatDurationShort, the
        // time limit, rather than an energy amount.
        return formatString(context, resourceLabel, ChallengeUtils.getFieldLabel(context, function),
                formatConstraintValue(context, function, optimization.getConstraintValue(), SocialChallenge.GoalType.MOST_IN_DURATION));
    }

    private static String getTotalLabel(Context context, SocialChallenge socialChallenge) {
        final Aggregate aggregate = getFirstAggregate(socialChallenge);
        if (aggregate == null) {
            return null;
        }
        final String teamOperator = aggregate.getTeamOperator();
        // Same blank / "sum" / other rule; only the field label is passed, so the chosen label
        // template takes one argument.
        final String challengeLabel = (isBlank(teamOperator))
                ? context.getString(R.string.total_steps_label)
                : ("sum".equals(teamOperator))
                ? context.getString(R.string.total_team_steps_label) : context.getString(R.string.total_user_steps_label);
        return formatString(context, challengeLabel, getFieldLabel(context, aggregate.getField()));
    }

    // Title of a fastest-in-time goal.
    private static String getFastestInTimeLabel(Context context, SocialChallenge socialChallenge) {
        final Aggregate aggregate = getFirstAggregate(socialChallenge);
        if (aggregate == null) {
            return null;
        }
        final Optimization optimization = aggregate.getOptimization();
        if (optimization == null) {
            return null;
        }
        final String resourceLabel = context.getString(R.string.fastest_in_time_template);
        // The constraint function gives both the label and the target formatting.
        // formatTargetValue has cases only for steps, ascent, descent, distance, energy,
        // normenergy and duration, so a field such as rundistance yields an empty value string.
        return formatString(context, resourceLabel,
                getFieldLabel(context, optimization.getConstraintFunction()),
                formatTargetValue(context, optimization.getConstraintFunction(), optimization.getConstraintValue(), SocialChallenge.GoalType.FASTEST_IN_TIME));
    }

    /**
     * The params fill the template in order. If the template needs more arguments than given, or a
     * conversion does not fit a string, String.format throws; the exception is then logged, an
     * error toast is shown and "" is returned. Extra params are ignored.
     */
    public static String formatString(Context context, String message, String... params) {
        try {
            return String.format(message, params);
        } catch (Exception ex) {
            Logger2.logException(ex);
            Toaster.showToast(context, R.string.phrase_error);
        }
        return "";
    }

    /**
     * True for null or empty, through TextUtils.isEmpty.
     */
    private static boolean isBlank(String value) {
        return TextUtils.isEmpty(value);
    }

    /**
     * True when any sharing subject has kind "group". A null sharing, null subject list or null
     * subject counts as no group.
     */
    public static boolean hasGroupSharing(SocialChallenge socialChallenge) {
        final Sharing sharing = socialChallenge.getSharing();
        if (sharing != null) {
            for (Subject subject : (java.util.Collection<Subject>) CommonUtils.nullToEmptyCollection(sharing.getSubjects())) {
                if (subject != null && "group".equals(subject.getKind())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return the catalog activity names of the challenge's activity condition, comma separated, or null
     * @throws DataRepository.NoActivitiesException
     */
    public static String getActivitiesText(SocialChallenge socialChallenge) throws DataRepository.NoActivitiesException {
        // Only the first condition whose field is "activity" is used; later activity conditions
        // are ignored.
        final List<Condition> conditions = socialChallenge.getConditions();
        if (conditions == null || conditions.isEmpty()) {
            return null;
        }
        List<String> codes = null;
        for (Condition condition : conditions) {
            if ("activity".equals(condition.getField())) {
                codes = condition.getValues();
                break;
            }
        }
        if (codes == null || codes.isEmpty()) {
            return null;
        }
        // DataRepository.getActivityNames may throw NoActivitiesException, which this method
        // passes on to its caller.
        final List<String> activityNames = DataRepository.getActivityNames(codes);
        if (activityNames == null || activityNames.isEmpty()) {
            return null;
        }
        StringBuilder activities = new StringBuilder();
        for (final String name : activityNames) {
            activities.append(name);
            // Each name is followed by ", ". deleteCharAt(length - 2) then removes only the last
            // comma and keeps its space: names "A" and "B" build "A, B, ", and the result is "A, B
            // ". Callers get one trailing space.
            activities.append(", ");
        }
        activities.deleteCharAt(activities.length() - 2);
        return activities.toString();
    }

    // Icon of the challenge's activity, or a glyph code for nutrition quizzes.
    public static String getChallengeIcon(Context context, SocialChallenge socialChallenge) {
        // Without conditions there is neither an activity nor a quiz to pick an icon from.
        final List<Condition> conditions = socialChallenge.getConditions();
        if (CommonUtils.isNullOrEmptyCollection(conditions)) {
            return null;
        }
        List<String> codes = null;
        for (Condition condition : conditions) {
            // The loop stops at the first activity condition. A nutrition quiz condition earlier
            // in the list returns first, so the order of the conditions decides which icon wins.
            if (condition.getField().equals("activity")) {
                codes = condition.getValues();
                break;
            }
            if (hasNutritionQuizValue(condition)) {
                // The icon string is "/0x" plus the lowercase hex of the first code point of the
                // nutrition glyph string resource, with no leading zeros.
                return "/0x" + Integer.toHexString(context.getString(R.string.nutrition_quiz_glyph).codePointAt(0));
            }
        }
        if (CommonUtils.isNullOrEmptyCollection(codes)) {
            return null;
        }
        // Only the first activity code is looked up. applyOrDefault is given null as its default,
        // and a missing catalog activity also ends in null.
        final CatalogActivity activity = (CatalogActivity) CommonUtils.applyOrDefault(codes.get(0),
                code -> AppUtils.getCatalogActivity((String) code), null);
        if (activity == null) {
            return null;
        }
        return activity.getIcon();
    }

    public static boolean isUserSubject(SocialChallenge challenge) {
        final Subject subject = challenge.getSubject();
        // Subject kind must be "user"; a subject with a null kind is not guarded and would throw
        // on equals.
        return subject != null && subject.getKind().equals("user");
    }

    public static boolean isCurrentUserSubject(SocialChallenge challenge) {
        final String currentUserId = AppUtils.getCurrentUserId();
        final Subject subject = challenge.getSubject();
        // Adds the current-user match to isUserSubject. Without a signed-in user id the result is
        // false, and the subject id must be non-null since equals is called on it.
        return subject != null && currentUserId != null && subject.getKind().equals("user")
                && subject.getId().equals(currentUserId);
    }

    public static boolean isOwnedByCurrentUser(SocialChallenge challenge) {
        if (!isUserSubject(challenge)) {
            return false;
        }
        final Subject subject = challenge.getSubject();
        final String currentUserId = AppUtils.getCurrentUserId();
        // Gives the same answer as isCurrentUserSubject for the same challenge, but calls equals
        // on the current user id, so a null subject id yields false instead of an exception.
        return (subject != null) && (currentUserId != null) && currentUserId.equals(subject.getId());
    }

    public static boolean isSharedWithUser(SocialChallenge socialChallenge) {
        if (socialChallenge.getSharing() == null) {
            return false;
        }
        // Reads the sharing's user flag, with Boolean.FALSE passed as the fallback for a null
        // flag.
        return CommonUtils.firstNonNullBoolean(socialChallenge.getSharing().getUser(), Boolean.FALSE);
    }

    public static boolean isDiscussionNotification(String notifyType) {
        // Exactly two notification type strings count; null gives false.
        return "challenge_discussion_notification_commented".equals(notifyType)
                || "challenge_discussion_notification_responded".equals(notifyType);
    }

    public static boolean isStartTimeValid(Context context, SocialChallenge socialChallenge) {
        // If parsing fails the start stays at the epoch, new Date(0), and that value is still
        // checked below instead of the method returning early.
        Date startTime = new Date(0);
        try {
            startTime = DateUtils2.parseIsoDateCalendar(socialChallenge.getStartTime()).getTime();
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
        // When the start day has passed the check succeeds without any message.
        if (DateUtils2.hasStartOfDayPassed(startTime)) {
            return true;
        }
        // Otherwise the start date is formatted with the date_yy_mm_dd pattern resource and shown
        // in a message, so a false result always comes with visible feedback.
        final String parsedStartDate = DateUtils2.formatDateWithPattern(context.getString(R.string.date_yy_mm_dd), DateUtils2.parseIsoDateSafe(socialChallenge.getStartTime()));
        final String dateDescription = CommonUtils.getFormattedString(context, R.string.today_or_later, parsedStartDate);
        Toaster.showMessage(context, dateDescription);
        return false;
    }

    public static boolean isEndedInPast(SocialChallenge socialChallenge) {
        if (socialChallenge == null) {
            return false;
        }
        // A null challenge is not ended. Otherwise the result is exactly what
        // DateUtils2.isNoonTime gives for the raw end-time string.
        return DateUtils2.isNoonTime(socialChallenge.getEndTime());
    }

    /**
     * Zero means a date was never set. The checks run in order: missing start, missing end, then
     * end before start, and each failure shows its own toast. Equal times pass; start 1000 with
     * end 500 fails on the third check.
     */
    public static boolean validateDateRange(Context context, long startTime, long endTime) {
        if (startTime == 0) {
            showToast(context, R.string.bad_start_date);
            return false;
        }
        if (endTime == 0) {
            showToast(context, R.string.bad_end_date);
            return false;
        }
        if (new Date(endTime).before(new Date(startTime))) {
            showToast(context, R.string.duration_no_older_then);
            return false;
        }
        return true;
    }

    /**
     * A zero time is treated as unset and reported with the end-date message, whatever the date is
     * used for.
     */
    public static boolean validateDate(Context context, long time) {
        if (time == 0) {
            showToast(context, R.string.bad_end_date);
            return false;
        }
        return true;
    }

    /**
     * Null and empty messages both fail and show the enter-a-message toast.
     */
    public static boolean validateNotEmpty(Context context, String message) {
        if (TextUtils.isEmpty(message)) {
            showToast(context, R.string.enter_a_message);
            return false;
        }
        return true;
    }

    /**
     * For every input this returns the same boolean as validateDateRange; only the order-failure
     * message differs (start_before_end instead of the duration message). Equal start and end
     * pass.
     */
    public static boolean validateDateOrder(Context context, long startTime, long endTime) {
        if (startTime == 0) {
            showToast(context, R.string.bad_start_date);
            return false;
        } else if (endTime == 0) {
            showToast(context, R.string.bad_end_date);
            return false;
        } else if (startTime > endTime) {
            showToast(context, R.string.start_before_end);
            return false;
        }
        return true;
    }

    private static void showToast(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only ParseException is caught and turned into false; other runtime exceptions from parsing
     * or the date check still propagate.
     */
    public static boolean hasValidStartSafe(SocialChallenge socialChallenge) {
        try {
            return hasValidStart(socialChallenge);
        } catch (ParseException e) {
            Logger2.logException(e);
        }
        return false;
    }

    /**
     * A challenge is considered as in progress if it has started and hasn't ended.
     */
    public static boolean hasStarted(SocialChallenge socialChallange) {
        // The start is compared with the end of today rather than the current instant, so a
        // challenge that begins later today already counts as started. It also requires that the
        // challenge has not ended.
        return !hasEnded(socialChallange) && DateUtils2.getEndOfToday().after(DateUtils2.parseUtcDate(socialChallange.getStartTime()));
    }

    /**
     * A challenge has ended if it's end-time is in the past.
     */
    public static boolean hasEnded(SocialChallenge socialChallange) {
        // parseUtcDate is used here, while the start and end millisecond helpers use
        // parseIsoDateCalendar.
        final Date date = DateUtils2.parseUtcDate(socialChallange.getEndTime());
        // Stepping back 1 ms moves an end-time of exactly midnight into the previous day, so that
        // previous day becomes the last day of the challenge.
        date.setTime(date.getTime() - 1);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        final Date localEndDate = DateUtils2.setToEndOfDay(calendar);
        // Ended only when today's end lies after the end of the last local day. On the last day
        // itself the two are the same, so the result is false until the next day.
        return DateUtils2.getEndOfToday().after(localEndDate);
    }

    public static String getAcquisitionLabel(Context context, SocialChallenge challenge) {
        final List<Condition> conditions = challenge.getConditions();
        // Every acquisition condition is scanned. The first value that is automatic or manual
        // decides the label, unknown values are skipped, and no match leaves the "any" label.
        if (!CommonUtils.isNullOrEmptyCollection(conditions)) {
            for (Condition condition : conditions) {
                if ("acquisition".equals(condition.getField())) {
                    for (String value : (java.util.Collection<String>) CommonUtils.nullToEmptyCollection(condition.getValues())) {
                        if (UserMove.Acquisition.AUTOMATIC.getType().equals(value)) {
                            return context.getString(R.string.acquisition_automatic);
                        } else if (UserMove.Acquisition.MANUAL.getType().equals(value)) {
                            return context.getString(R.string.acquisition_manual);
                        }
                    }
                }
            }
        }
        return context.getString(R.string.acquisition_any);
    }

    public static long toLocalTime(long time) {
        // The result is DateUtils2.noonOfDay(time) with no further work here.
        return DateUtils2.noonOfDay(time);
    }

    public static boolean hasValidStart(SocialChallenge socialChallenge) throws ParseException {
        // Throws ParseException on an unparsable start; hasValidStartSafe wraps this call for
        // callers that want false instead.
        return DateUtils2.hasStartOfDayPassed(DateUtils2.parseIsoDateCalendar(socialChallenge.getStartTime()).getTime());
    }

    public static String getFieldLabel(Context context, String field) {
        // Stays "" for fields with no switch case and when valueOf fails, as it does for an
        // unknown name or a null field.
        String result = "";
        try {
            // Field.valueOf matches enum constant names exactly, so the field string must use the
            // same lowercase spelling.
            final SocialChallenge.Field challengeField = SocialChallenge.Field.valueOf(field);
            switch (challengeField) {
                case steps:
                    result = context.getString(R.string.metric_label_steps);
                    break;
                // The generic distance field and all seven activity distances share one label.
                case distance:
                case cycledistance:
                case rundistance:
                case skidistance:
                case stepdistance:
                case swimdistance:
                case walkdistance:
                case waterdistance:
                    result = context.getString(R.string.metric_label_distance);
                    break;
                case ascent:
                    result = context.getString(R.string.metric_label_ascent);
                    break;
                case descent:
                    result = context.getString(R.string.metric_label_descent);
                    break;
                case energy:
                    result = context.getString(R.string.metric_label_burned_energy);
                    break;
                // energy and normenergy show the same burned-energy label.
                case normenergy:
                    result = context.getString(R.string.metric_label_burned_energy);
                    break;
                case duration:
                    result = context.getString(R.string.metric_moving);
                    break;
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
        return result;
    }

    private static boolean isSubsetParameter(ChallengeParameter challengeParameter) {
        // A null key is mapped to "" first, so it never matches "subset" and does not throw.
        return CommonUtils.nullToEmptyString(challengeParameter.getKey()).equals("subset");
    }

    /**
     * Returns the value of the first "subset" parameter. A missing parameter list, no subset
     * parameter, or a null or empty value all give "".
     */
    public static String getParameterValue(SocialChallenge challenge) {
        final List<ChallengeParameter> challengeParameters = challenge.getParameters();
        if (CommonUtils.isNotEmptyCollection(challengeParameters)) {
            final ChallengeParameter challengeParameter = (ChallengeParameter) CollectionUtils.findFirst(challengeParameters, parameter -> isSubsetParameter((ChallengeParameter) parameter));
            if (challengeParameter != null) {
                final String challengeParameterValue = challengeParameter.getValue();
                if (!TextUtils.isEmpty(challengeParameterValue)) {
                    return challengeParameterValue;
                }
            }
        }
        return "";
    }

    public static int getParameterInt(SocialChallenge challenge) {
        int value = 0;

        try {
            // "12" gives 12. An empty value, a decimal such as "3.5" or a number outside int range
            // throws NumberFormatException, which is logged at info level, and the result stays 0.
            value = Integer.valueOf(getParameterValue(challenge));
        } catch (NumberFormatException nfe) {
            Logger2.logInfo(nfe.toString());
        }

        return value;
    }

    public static long getStartTimeMillis(SocialChallenge challenge) {
        // 0 on parse failure, which validateDateRange and validateDateOrder treat as unset.
        long time = 0;
        try {
            final Date startTime = DateUtils2.parseIsoDateCalendar(challenge.getStartTime()).getTime();
            time = startTime.getTime();
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
        return time;
    }

    public static long getEndTimeMillis(SocialChallenge challenge) {
        long time = 0;
        try {
            final Date endTime = DateUtils2.parseIsoDateCalendar(challenge.getEndTime()).getTime();
            time = endTime.getTime();
            // The end is moved to DateUtils2.noonOfDay only when isEndedInPast holds for the
            // challenge; a parse failure leaves 0.
            if (isEndedInPast(challenge)) {
                time = DateUtils2.noonOfDay(time);
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
        return time;
    }

    public static SocialChallenge.GoalType getGoalType(SocialChallenge socialChallenge) {
        // The checks run in this order: sum gives MOST, above participant MOST_DAYS, max optimized
        // MOST_IN_DURATION, fastest FASTEST_IN_TIME and team sum MOST_MEMBERS. Quiz and other
        // unmatched challenges give null, which makes formatChallengeValue skip formatting.
        return isSumGoal(socialChallenge) ? SocialChallenge.GoalType.MOST
                : (isAboveParticipantGoal(socialChallenge))
                ? SocialChallenge.GoalType.MOST_DAYS
                : (isMaxOptimizedGoal(socialChallenge))
                ? SocialChallenge.GoalType.MOST_IN_DURATION
                : (isFastestInTimeGoal(socialChallenge))
                ? SocialChallenge.GoalType.FASTEST_IN_TIME
                : (isAboveTeamSumGoal(socialChallenge))
                ? SocialChallenge.GoalType.MOST_MEMBERS
                : null;
    }

    public static Observable fromUserPosts(UserPostsResult userPostsResult) {
        // The Observable does its work anew in emitChallenges for each subscription. It emits one
        // ChallengesResult and completes, or emits an error.
        return Observable.create(emitter -> emitChallenges(userPostsResult, emitter));
    }

    private static void emitChallenges(UserPostsResult userPostsResult, ObservableEmitter emitter) {
        try {
            final List<SocialChallenge> socialChallenges = new ArrayList<>();
            // Null post data is treated as an empty list, so an empty ChallengesResult is still
            // emitted.
            for (UserPost userPost : (java.util.Collection<UserPost>) CommonUtils.nullToEmptyCollection(userPostsResult.getData())) {
                final PostObject postObject = userPost.getObject();
                // Only posts whose object kind is challenge are kept; others, such as participant
                // posts, are dropped.
                if (ObjectKind.CHALLENGE.getKind().equals(postObject.getKind())) {
                    socialChallenges.add(ChallengeUtils.toSocialChallenge(postObject));
                }
            }
            emitter.onNext(new ChallengesResult.Builder().data(socialChallenges).build());
            emitter.onComplete();
        } catch (Throwable ex) {
            Logger2.logException(ex);
            emitter.onError(ex);
        }
    }

    /**
     * Collects the ids of challenges the posts show participation in: the post must be a
     * challenge-participant object whose inner object is a challenge. The HashSet drops duplicate
     * ids.
     */
    public static Set getParticipantChallengeIds(UserPostsResult userPostsResult) {
        final Set challengeIds = new HashSet();
        for (UserPost userPost : (java.util.Collection<UserPost>) CommonUtils.nullToEmptyCollection(userPostsResult.getData())) {
            final PostObject postObject = userPost.getObject();
            if (ObjectKind.CHALLENGE_PARTICIPANT.getKind().equals(postObject.getKind())) {
                final UserMove challengeMove = postObject.getInnerObject();
                if (ObjectKind.CHALLENGE.getKind().equals(challengeMove.getKind())) {
                    challengeIds.add(challengeMove.getId());
                }
            }
        }
        return challengeIds;
    }

    /**
     * Unlike getParticipantChallengeIds, this takes the ids of posts that are challenges
     * themselves; the HashSet drops duplicates.
     */
    public static Set getChallengeIds(UserPostsResult userPostsResult) {
        final Set challengeIds = new HashSet();
        for (UserPost userPost : (java.util.Collection<UserPost>) CommonUtils.nullToEmptyCollection(userPostsResult.getData())) {
            final UserMove userMove = userPost.getObject();
            if (ObjectKind.CHALLENGE.getKind().equals(userMove.getKind())) {
                challengeIds.add(userMove.getId());
            }
        }
        return challengeIds;
    }

    public static String formatGoalValue(Context context, String field, double finalValue, SocialChallenge.GoalType goalType) {
        // Stays "" when valueOf fails or when the tail below is not reached.
        String value = "";
        try {
            final SocialChallenge.Field challengeField = SocialChallenge.Field.valueOf(field);
            // MOST_MEMBERS is handled before the switch. normenergy uses formatMeasure, energy
            // formatAmount, any distance field formatDistanceWithUnit, and everything else is
            // floored to a whole number, so 12.9 members shows "12".
            if (goalType == SocialChallenge.GoalType.MOST_MEMBERS) {
                value = (SocialChallenge.Field.normenergy.toString().equals(challengeField.toString()))
                        ? MeasureFormatter.formatMeasure(finalValue, context.getResources())
                        : (SocialChallenge.Field.energy.toString().equals(challengeField.toString()))
                        ? MeasureFormatter.formatAmount(finalValue, context.getResources())
                        : (SocialChallenge.Field.distance.toString().equals(challengeField.toString())
                        || SocialChallenge.Field.walkdistance.toString().equals(challengeField.toString())
                        || SocialChallenge.Field.cycledistance.toString().equals(challengeField.toString())
                        || SocialChallenge.Field.skidistance.toString().equals(challengeField.toString())
                        || SocialChallenge.Field.stepdistance.toString().equals(challengeField.toString())
                        || SocialChallenge.Field.swimdistance.toString().equals(challengeField.toString())
                        || SocialChallenge.Field.rundistance.toString().equals(challengeField.toString())
                        || SocialChallenge.Field.waterdistance.toString().equals(challengeField.toString()))
                        ? MeasureFormatter.formatDistanceWithUnit(finalValue)
                        : Integer.toString((int) Math.floor(finalValue));
                return value;
            }
            switch (challengeField) {
                case steps:
                    // Steps show a plain whole number for MOST_DAYS and a count with its label
                    // otherwise.
                    return (goalType == SocialChallenge.GoalType.MOST_DAYS) ? UnitConverter.toWholeString(finalValue)
                            : UnitConverter.formatCountWithLabel(context, finalValue);
                case distance:
                case walkdistance:
                case cycledistance:
                case skidistance:
                case stepdistance:
                case swimdistance:
                case waterdistance:
                case rundistance:
                    if (goalType == SocialChallenge.GoalType.MOST_DAYS) {
                        return UnitConverter.formatWholeWithUnit(context, finalValue);
                    }
                    // Distance fields outside MOST_DAYS leave the switch and are formatted by the
                    // tail below.
                    break;
                case ascent:
                case descent:
                    // Ascent and descent always fall to the tail; for MOST_DAYS that gives
                    // toWholeString.
                    break;
                case energy:
                    return goalType == SocialChallenge.GoalType.MOST_DAYS ? UnitConverter.toWholeString(finalValue)
                            : MeasureFormatter.formatAmount(finalValue, context.getResources());
                case normenergy:
                    return goalType == SocialChallenge.GoalType.MOST_DAYS ? UnitConverter.toWholeString(finalValue)
                            : MeasureFormatter.formatMeasure(finalValue, context.getResources());
                case duration:
                    return goalType == SocialChallenge.GoalType.MOST_DAYS ? UnitConverter.toWholeString(finalValue)
                            : DateUtils2.formatElapsedTime(Math.round(finalValue), false);
                default:
                    return "";
            }
            // Tail for distance, ascent and descent: FASTEST_IN_TIME shows elapsed time, MOST_DAYS
            // a whole number, anything else a distance with unit. For example, rundistance with
            // MOST arrives here and gets formatDistanceWithUnit.
            value = goalType == SocialChallenge.GoalType.FASTEST_IN_TIME ? DateUtils2.formatElapsedTime(Math.round(finalValue), false)
                    : goalType == SocialChallenge.GoalType.MOST_DAYS ? UnitConverter.toWholeString(finalValue)
                    : MeasureFormatter.formatDistanceWithUnit(finalValue);
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
        return value;
    }

    public static String formatChallengeValue(Context context, double value, SocialChallenge socialChallenge) {
        // Returns null, not "", when a non-quiz challenge has no metric or no goal type.
        String goalValue = null;
        if (socialChallenge.isQuizChallenge()) {
            goalValue = formatQuizGoal(context, value, socialChallenge);
        } else if (socialChallenge.isElvoNor()) {
            // Truncates toward zero, so 7.9 is shown as "7".
            goalValue = String.valueOf((int) value);
        } else {
            // Quiz and isElvoNor challenges are handled above, so the "nutrition_quiz" and
            // "contest" values that getMetricField can give never reach formatGoalValue from here.
            final String metric = getMetricField(socialChallenge);
            final SocialChallenge.GoalType goalType = getGoalType(socialChallenge);
            if ((metric != null) && (goalType != null)) {
                goalValue = formatGoalValue(context, metric, value, goalType);
            }
        }
        return goalValue;
    }

    public static String getMetricField(SocialChallenge socialChallenge) {
        final Aggregate aggregate = getFirstAggregate(socialChallenge);
        // This early return comes first, so a quiz or isElvoNor challenge without aggregates also
        // gets null rather than "nutrition_quiz" or "contest".
        if (aggregate == null) {
            return null;
        }
        // Uses the same check order as getGoalType, so the field returned belongs to the goal type
        // that getGoalType reports.
        if (isSumGoal(socialChallenge)) {
            // most
            return aggregate.getField();
        } else if (isAboveParticipantGoal(socialChallenge)) {
            // most days
            return aggregate.getField();
        } else if (isMaxOptimizedGoal(socialChallenge)) {
            // most in duration
            final Optimization optimization = aggregate.getOptimization();
            if (optimization == null) {
                return null;
            }
            // The raw function is returned, e.g. "normenergy" stays as is, unlike
            // getMostInDurationLabel which strips it to "energy".
            return optimization.getFunction();
        } else if (isFastestInTimeGoal(socialChallenge)) {
            // fastest in time
            final Optimization optimization = aggregate.getOptimization();
            if (optimization == null) {
                return null;
            }
            return optimization.getConstraintFunction();
        } else if (isAboveTeamSumGoal(socialChallenge)) {
            // most team members
            return aggregate.getField();
        } else if (socialChallenge.isQuizChallenge()) {
            return "nutrition_quiz";
        } else if (socialChallenge.isElvoNor()) {
            return "contest";
        }
        return null;
    }

    public static String formatTargetValue(Context context, String field, float finalValue, SocialChallenge.GoalType goalType) {
        // Stays "" for fields without a case, including the activity distance fields, and when
        // valueOf fails.
        String value = "";
        try {
            final SocialChallenge.Field challengeField = SocialChallenge.Field.valueOf(field);
            switch (challengeField) {
                case steps:
                    value = UnitConverter.formatCountWithLabel(context, finalValue);
                    break;
                case ascent:
                case descent:
                case distance:
                    // MOST_IN_DURATION formats the value as a short duration; every other goal
                    // type gets a distance with unit.
                    value = (goalType == SocialChallenge.GoalType.MOST_IN_DURATION) ? UnitConverter.formatDurationShort(context, finalValue)
                            : MeasureFormatter.formatDistanceWithUnit(finalValue);
                    break;
                case energy:
                    value = (goalType == SocialChallenge.GoalType.MOST_IN_DURATION) ? UnitConverter.formatDurationShort(context, finalValue)
                            : MeasureFormatter.formatAmount((double) finalValue, context.getResources());
                    break;
                case normenergy:
                    value = (goalType == SocialChallenge.GoalType.MOST_IN_DURATION) ? UnitConverter.formatDurationShort(context, finalValue)
                            : MeasureFormatter.formatMeasure(finalValue, context.getResources());
                    break;
                case duration:
                    value = UnitConverter.formatDurationShort(context, finalValue);
                    break;
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
        return value;
    }

    /**
     * Like formatTargetValue, except for the MOST_MEMBERS branch and for ascent, descent and
     * distance, which are formatted as durations under FASTEST_IN_TIME too.
     */
    public static String formatConstraintValue(Context context, String field, float finalValue, SocialChallenge.GoalType goalType) {
        String value = "";
        try {
            final SocialChallenge.Field challengeField = SocialChallenge.Field.valueOf(field);
            // MOST_MEMBERS: normenergy uses formatMeasure and every other field is floored to a
            // whole number, e.g. 4.8 gives "4".
            if (goalType == SocialChallenge.GoalType.MOST_MEMBERS) {
                value = (SocialChallenge.Field.normenergy.toString().equals(challengeField.toString()))
                        ? MeasureFormatter.formatMeasure(finalValue, context.getResources())
                        : Integer.toString((int) Math.floor(finalValue));
                return value;
            }
            switch (challengeField) {
                case steps:
                    // Steps ignore the goal type and always show a count with its label.
                    value = UnitConverter.formatCountWithLabel(context, finalValue);
                    break;
                case ascent:
                case descent:
                case distance:
                    value = (goalType == SocialChallenge.GoalType.MOST_IN_DURATION) ? UnitConverter.formatDurationShort(context, finalValue)
                            : (goalType == SocialChallenge.GoalType.FASTEST_IN_TIME) ? UnitConverter.formatDurationShort(context, finalValue)
                            : MeasureFormatter.formatDistanceWithUnit(finalValue);
                    break;
                case energy:
                    value = (goalType == SocialChallenge.GoalType.MOST_IN_DURATION) ? UnitConverter.formatDurationShort(context, finalValue)
                            : MeasureFormatter.formatAmount((double) finalValue, context.getResources());
                    break;
                case normenergy:
                    // For MOST_DAYS, energy and normenergy fall to formatAmount and formatMeasure,
                    // since only MOST_IN_DURATION switches them to durations.
                    value = (goalType == SocialChallenge.GoalType.MOST_IN_DURATION) ? UnitConverter.formatDurationShort(context, finalValue)
                            : MeasureFormatter.formatMeasure(finalValue, context.getResources());
                    break;
                case duration:
                    value = UnitConverter.formatDurationShort(context, finalValue);
                    break;
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
        return value;
    }

    private static String formatQuizGoal(Context context, double goalValue, SocialChallenge challenge) {
        // Any exception from formatDouble is logged and turns into "".
        try {
            return UnitConverter.formatDouble(goalValue);
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
        return "";
    }

    /**
     * True when the permission's recipient is userId and either the privilege is "all" or
     * "challenge" or the role is in RoleWithEditChallengesAccess. userId and permission must be
     * non-null; hasEditAccess guards only the permission.
     */
    public static boolean hasChallengeEditPrivilege(String userId, Permission permission) {
        final String privilege = permission.getPrivilege();
        final Recipient recipient = permission.getRecipient();
        final String role = permission.getRole();
        final boolean privilegeEdit = (privilege != null) && (privilege.equals("all") || privilege.equals("challenge"));
        final boolean roleEdit = (role != null) && Permission.RoleWithEditChallengesAccess.contains(role);
        return (recipient != null) && userId.equals(recipient.getId()) && (privilegeEdit || roleEdit);
    }

    /**
     * A null permission means no edit access.
     */
    public static boolean hasEditAccess(String userId, Permission permission) {
        if (permission != null) {
            return hasChallengeEditPrivilege(userId, permission);
        }
        return false;
    }

    /**
     * The recipient must be the signed-in user, and the privilege must parse as a
     * Permission.Privilege name (exact case) equal to all or challenge. Unlike
     * hasChallengeEditPrivilege, the role is not consulted.
     */
    public static boolean isSharedWithMe(Permission permission, SocialChallenge challenge) {
        if (permission == null) {
            return false;
        }
        final String currentUserId = AppUtils.getCurrentUserId();
        if (TextUtils.isEmpty(currentUserId)) {
            return false;
        }
        final Recipient recipient = permission.getRecipient();
        if ((recipient == null) || !currentUserId.equals(recipient.getId())) {
            return false;
        }
        final String privilege = permission.getPrivilege();
        if (TextUtils.isEmpty(privilege)) {
            return false;
        }
        Permission.Privilege privilegeType = null;
        try {
            // valueOf throws for a name outside the enum; that case is logged and counts as not
            // shared.
            privilegeType = Permission.Privilege.valueOf(privilege);
        } catch (Exception ex) {
            Logger2.logException(ex);
            return false;
        }
        return (privilegeType == Permission.Privilege.all) || (privilegeType == Permission.Privilege.challenge);
    }

    public static boolean isNotShared(SocialChallenge challenge) {
        // Also true when the challenge has no sharing at all, since isSharedWithUser returns false
        // then.
        return !isSharedWithUser(challenge);
    }

    /**
     * Checked in order: best-photo-by-jury challenges never show ranks and individual challenges
     * always do. Team challenges follow the custom hide flag, or showRanksByDefault when the
     * custom settings or the flag are missing; a flag of TRUE hides ranks.
     */
    public static boolean showRanks(SocialChallenge challenge) {
        if (challenge.isBestPhotoByJury()) {
            return false;
        }
        if (ChallengeUtils.isIndividual(challenge)) {
            return true; // challenge is individual, show ranks
        }
        final ChallengeCustom custom = challenge.getCustom();
        if (custom == null) {
            return showRanksByDefault; // team challenge without custom settings
        }
        final Boolean rankVisibility = custom.isHideParticipantRanks();
        if (rankVisibility == null) {
            return showRanksByDefault; // team challenge without a rank visibility value
        }
        return !rankVisibility;
    }

    /**
     * Each constant carries the lowercase field name returned by getFieldName, e.g. ENERGY gives
     * "energy".
     */
    public enum ChallengeMetricType {
        SAMPLES("samples"), STEPS("steps"), DISTANCE("distance"), ASCENT("ascent"), DESCENT("descent"), ENERGY("energy");

        private String value;

        ChallengeMetricType(String value) {
            this.value = value;
        }

        public String getFieldName() {
            return value;
        }
    }

    /**
     * Its only value is tested by isJoinToAnotherTeamError.
     */
    public enum ChallengeErrorType {
        JOIN_TO_ANOTHER_TEAM
    }

    /**
     * Checked exception carrying a ChallengeErrorType and no message; isJoinToAnotherTeamError
     * reads the type to recognise this error.
     */
    public static class ChallengeException extends Exception {
        private ChallengeErrorType errorType;

        public ChallengeException(ChallengeErrorType errorType) {
            this.errorType = errorType;
        }

        public ChallengeErrorType getErrorType() {
            return errorType;
        }
    }

    /**
     * When the feature is disabled, the user sees a no-access toast instead of the friend screen.
     */
    public static void openFriendActivity(Context context, String friendId, boolean isEnabled, TrackingState trackingState) {
        if (isEnabled) {
            FriendActivity.start(context, friendId, trackingState);
        } else {
            Toaster.showToast(context, R.string.no_access_to_feature);
        }
    }

    /**
     * A null bundle gives null. Otherwise the team is read from the parcelable stored under
     * "ChallengeUtils:KEY_TEAM" and unwrapped with Parceler, so it must have been saved with
     * Parcels under that exact key.
     */
    public static ChallengeTeam getTeamFromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        return org.parceler.Parcels.unwrap(bundle.getParcelable("ChallengeUtils:KEY_TEAM"));
    }

    /**
     * Compares only name, end time and description, each null-safe through Objects.equals; ids are
     * not compared, and both challenges must be non-null.
     */
    public static boolean isSameChallenge(SocialChallenge first, SocialChallenge second) {
        return Objects.equals(first.getName(), second.getName())
                && Objects.equals(first.getEndTime(), second.getEndTime())
                && Objects.equals(first.getDescription(), second.getDescription());
    }

    /**
     * A challenge can still be joined until it has ended.
     */
    public static boolean isJoinable(SocialChallenge challenge) {
        // Uses the day boundary of hasEnded, so a challenge can still be joined on its last day.
        return !hasEnded(challenge);
    }

    /**
     * The leaderboard of a public challenge is open to everyone; otherwise only participants see it.
     */
    public static boolean isLeaderboardPublic(SocialChallenge challenge) {
        // Only an explicit TRUE public flag counts; a missing sharing or a null flag means not
        // public.
        return challenge.getSharing() != null && Boolean.TRUE.equals(challenge.getSharing().getThePublic());
    }

    /**
     * Whether a non-participant may see the rows of the leaderboard.
     */
    public static boolean hasAccess(SocialChallenge challenge) {
        // Gives the same result as isLeaderboardPublic; participation is not considered here.
        return isLeaderboardPublic(challenge);
    }

    /**
     * A challenge is upcoming while it has neither started nor ended.
     */
    public static boolean isUpcoming(SocialChallenge challenge) {
        // hasStarted already requires not ended, so this is true only when the challenge has not
        // ended and starts at or after the end of today. A challenge starting later today is
        // started, not upcoming.
        return !hasStarted(challenge) && !hasEnded(challenge);
    }

    /**
     * The discussion is shown unless the challenge's custom settings hide comments.
     */
    public static boolean isDiscussionVisible(SocialChallenge challenge) {
        final ChallengeCustom custom = challenge.getCustom();
        // Comments are hidden only by an explicit TRUE hide flag; missing custom settings or a
        // null flag keep the discussion visible.
        return custom == null || !Boolean.TRUE.equals(custom.isHideComments());
    }
}
