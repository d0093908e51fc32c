/*
 * Turns stored challenge templates (ActiveAndroid rows of ChallengeTemplateDB) into app-side
 * objects, and supplies UI helpers for titles, labels, hints and input limits. getChallengeType
 * works out a ChallengeType from a template's collection string plus its aggregates and
 * conditions. getAllTemplates and loadTemplateDetails both call it first, then pass the type on to
 * ChallengeTemplateDbUtils to read the criteria. The other static helpers map a type or field name
 * to string resources, read through TrackerApplication's application context. No state is kept
 * between calls.
 */
package com.ralnoto.tracker.legacy.features.challenges.template;

import android.content.Context;
import android.net.Uri;
import android.text.InputFilter;
import android.text.TextUtils;

import app.core.ResourceIds;
import app.core.TrackerApplication;
import goals.ChallengeGoalText;
import app.challenges3.ChallengeTemplate;
import barcode.StringUtils;

import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.features.challenges.template.db.ChallengeTemplateDB;
import com.ralnoto.tracker.legacy.features.challenges.template.db.ChallengeTemplateDbUtils;
import com.ralnoto.tracker.legacy.model.AggregationOperator;
import com.ralnoto.tracker.legacy.model.beans.Aggregate;
import com.ralnoto.tracker.legacy.model.beans.Condition;
import com.ralnoto.tracker.legacy.model.beans.CreateChallengeRequest;
import com.ralnoto.tracker.legacy.model.beans.Sharing;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils.ChallengeMetricType;
import com.ralnoto.tracker.legacy.utils.RangeInputFilter;

import java.util.ArrayList;
import java.util.List;

import challenges.ChallengeType;

public abstract class ChallengeTemplateUtils {

	// Derives the challenge category from the template's collection and its aggregates.
	private static ChallengeType getChallengeType(ChallengeTemplateDB template) {
		// Stays null when no rule matches. A null type makes buildChallengeTitle return "" and is
		// also passed on to the criteria lookups.
		ChallengeType type = null;

		// Aggregates are read once per call. Conditions are only queried in the MESSAGES and MEDIA
		// branches, and only once a matching aggregate is found.
		List<Aggregate> aggregates = ChallengeTemplateDbUtils.getAggregates(template.getId());

		if (CreateChallengeRequest.Collection.MOVES.getType().equals(template.collection)) {
			for (Aggregate aggregate : aggregates) {
				// Only aggregates on one of these six metric fields are considered; any other
				// field leaves the type unchanged.
				if (ChallengeMetricType.SAMPLES.getFieldName().equalsIgnoreCase(aggregate.getField()) ||
						ChallengeMetricType.STEPS.getFieldName().equalsIgnoreCase(aggregate.getField()) ||
						ChallengeMetricType.DISTANCE.getFieldName().equalsIgnoreCase(aggregate.getField()) ||
						ChallengeMetricType.ASCENT.getFieldName().equalsIgnoreCase(aggregate.getField()) ||
						ChallengeMetricType.DESCENT.getFieldName().equalsIgnoreCase(aggregate.getField()) ||
						ChallengeMetricType.ENERGY.getFieldName().equalsIgnoreCase(aggregate.getField())) {

					// The participant operator picks the type: MIN gives fastest time, MAX gives
					// in-duration, ABOVE gives days-with, and SUM depends on the team operator.
					if (AggregationOperator.MIN.getOperator().equalsIgnoreCase(aggregate.getParticipantOperator())) {
						type = ChallengeType.TRACK_THE_MOST_FASTEST_TIME;
					} else if (AggregationOperator.MAX.getOperator().equalsIgnoreCase(aggregate.getParticipantOperator())) {
						type = ChallengeType.TRACK_THE_MOST_IN_DURATION;
					} else if (AggregationOperator.ABOVE.getOperator().equalsIgnoreCase(aggregate.getParticipantOperator())) {
						type = ChallengeType.TRACK_THE_MOST_DAYS_WITH;
					} else if (AggregationOperator.SUM.getOperator().equalsIgnoreCase(aggregate.getParticipantOperator())) {
						// For example, a SUM participant with an ABOVE team operator gives
						// members-to-track. Any other team operator, including null
						// (equalsIgnoreCase(null) is false), gives plain TRACK_THE_MOST.
						if (AggregationOperator.ABOVE.getOperator().equalsIgnoreCase(aggregate.getTeamOperator())) {
							type = ChallengeType.TRACK_THE_MOST_MEMBERS_TO_TRACK;
						} else {
							type = ChallengeType.TRACK_THE_MOST;
						}
					}

					// The first aggregate that yields a type wins. Aggregates with unrecognised
					// operators leave type null, so the loop moves on to the next one.
					if (type != null) {
						break;
					}
				}
			}

		} else if (CreateChallengeRequest.Collection.SUMMARIES.getType().equals(template.collection)) {
			// Unlike MOVES, summaries apply no field check, so any aggregate's operators can
			// decide the type.
			for (Aggregate aggregate : aggregates) {
				if (AggregationOperator.ABOVE.getOperator().equalsIgnoreCase(aggregate.getParticipantOperator())) {
					type = ChallengeType.TRACK_THE_MOST_DAYS_WITH;
				} else if (AggregationOperator.SUM.getOperator().equalsIgnoreCase(aggregate.getParticipantOperator())) {
					if (AggregationOperator.ABOVE.getOperator().equalsIgnoreCase(aggregate.getTeamOperator())) {
						type = ChallengeType.TRACK_THE_MOST_MEMBERS_TO_TRACK;
					} else {
						type = ChallengeType.TRACK_THE_MOST;
					}
				}
				if (type != null) {
					break;
				}
			}

		} else if (CreateChallengeRequest.Collection.MESSAGES.getType().equals(template.collection)) {
			for (Aggregate aggregate : aggregates) {
				// Only a solveCount aggregate with a MAX participant operator can make a quiz.
				// Conditions are re-read from the database for each such aggregate.
				if ("solveCount".equalsIgnoreCase(aggregate.getField())) {
					if (AggregationOperator.MAX.getOperator().equalsIgnoreCase(aggregate.getParticipantOperator())) {

						List<Condition> conditions = ChallengeTemplateDbUtils.getConditions(template.getId());
						for (Condition condition : conditions) {
							// Only the first value of each condition is compared, and the
							// condition's field is not checked here.
							if (condition.getValues() != null && condition.getValues().size() > 0 &&
									"nutrition_quiz".equalsIgnoreCase(condition.getValues().get(0))) {

								type = ChallengeType.NUTRITION_QUIZ;

								// This break leaves only the condition loop; the check below then
								// ends the aggregate loop.
								break;
							}
						}
					}
				}

				if (type != null) {
					break;
				}
			}

		} else if (CreateChallengeRequest.Collection.MEDIA.getType().equals(template.collection)) {
			for (Aggregate aggregate : aggregates) {
				if (AggregationOperator.SUM.getOperator().equalsIgnoreCase(aggregate.getParticipantOperator())) {
					List<Condition> conditions = ChallengeTemplateDbUtils.getConditions(template.getId());
					for (Condition condition : conditions) {
						// Media needs a condition whose field is "type" and whose first value is
						// "contest"; otherwise type stays null.
						if ("type".equalsIgnoreCase(condition.getField())) {
							if (condition.getValues() != null && condition.getValues().size() > 0 &&
									"contest".equalsIgnoreCase(condition.getValues().get(0))) {

								type = ChallengeType.BEST_PHOTO_BY_LIKES;
								break;
							}
						}
					}
				}

				if (type != null) {
					break;
				}
			}
		}
		// Null when the collection is not one of the four handled, when there are no aggregates,
		// or when no aggregate matches.
		return type;
	}

	/**
	 * Builds the title as the category's title string with its trailing ellipsis removed, a space,
	 * then the goal formatted under a per-type ChallengeGoalText key. It returns "" when the
	 * category is null or the goal is empty, even for types whose title ignores the goal.
	 */
	public static String buildChallengeTitle(ChallengeType category, String goal) {

		Context context = TrackerApplication.getAppContext();

		String title = "";
		if (category != null && !TextUtils.isEmpty(goal)) {
			// Categories without a case here leave the title as "".
			switch (category) {
				case TRACK_THE_MOST: {
					String template = StringUtils.removeSuffix(context.getString(category.getTitleResId()), StringUtils.ELLIPSIS);
					title = template + " " + ChallengeGoalText.format(ChallengeGoalText.total, goal);
					break;
				}
				case TRACK_THE_MOST_DAYS_WITH: {
					String template = StringUtils.removeSuffix(context.getString(category.getTitleResId()), StringUtils.ELLIPSIS);
					title = template + " " + ChallengeGoalText.format(ChallengeGoalText.daysWith, goal);
					break;
				}
				case TRACK_THE_MOST_IN_DURATION: {
					// In-duration reuses TRACK_THE_MOST's title string instead of its own.
					String template = StringUtils.removeSuffix(context.getString(ChallengeType.TRACK_THE_MOST.getTitleResId()), StringUtils.ELLIPSIS);
					title = template + " " + ChallengeGoalText.format(ChallengeGoalText.duration, goal);
					break;
				}
				case TRACK_THE_MOST_FASTEST_TIME: {
					String template = StringUtils.removeSuffix(context.getString(category.getTitleResId()), StringUtils.ELLIPSIS);
					title = template + " " + ChallengeGoalText.format(ChallengeGoalText.fastestTime, goal);
					break;
				}
				case TRACK_THE_MOST_MEMBERS_TO_TRACK: {
					String template = StringUtils.removeSuffix(context.getString(category.getTitleResId()), StringUtils.ELLIPSIS);
					title = template + " " + ChallengeGoalText.format(ChallengeGoalText.membersToTrack, goal);
					break;
				}
				// These three types use the title resource unchanged and do not use the goal.
				case NUTRITION_QUIZ:
					title = context.getString(category.getTitleResId());
					break;
				case BEST_PHOTO_BY_LIKES:
					title = context.getString(category.getTitleResId());
					break;
				case BEST_PHOTO_BY_JURY:
					title = context.getString(category.getTitleResId());
					break;
			}
		}

		return title;
	}

	/**
	 * Only the seven distance fields known to getDistanceLabel get a specific label; any other
	 * field, including null, gets the default label.
	 */
	public static String getFieldName(String field) {

		Context context = TrackerApplication.getAppContext();
		String label = getDistanceLabel(field);
		return TextUtils.isEmpty(label) ? context.getString(ResourceIds.field_label_default) : label;
	}

	/**
	 * Joins with ", ", so ["a", "b"] gives "a, b". The separator depends on the builder's length,
	 * so ["", "b"] gives "b" with no leading comma.
	 */
	public static String joinStrings(List<String> values) {

		if (values == null || values.isEmpty()) {
			return "";
		}

		StringBuilder result = new StringBuilder();
		for (String value : values) {
			if (result.length() != 0) {
				result.append(", ");
			}
			result.append(value);
		}

		return result.toString();
	}

	public static List<ChallengeTemplate> getAllTemplates() {

		List<ChallengeTemplate> result = new ArrayList<>();

		// Newest-modified templates come first, ordered on the ModificationTime column.
		List<ChallengeTemplateDB> dbList = new Select().from(ChallengeTemplateDB.class)
		                                               .orderBy("ModificationTime DESC")
		                                               .execute();

		if (dbList != null) {
			for (ChallengeTemplateDB challengeTemplateDB : dbList) {
				ChallengeTemplate template = new ChallengeTemplate();

				template.id = challengeTemplateDB.getId();
				template.name = challengeTemplateDB.name;
				template.imageUrl = challengeTemplateDB.image;
				// The category may be null. The goal lookup on the next line receives it either
				// way.
				template.category = ChallengeTemplateUtils.getChallengeType(challengeTemplateDB);
				template.goal = ChallengeTemplateDbUtils.getCriteriaParameter(challengeTemplateDB.getId(), template.category);

				// Fills the activities and icon into the template object in place.
				ChallengeTemplateDbUtils.getActivitiesAndIcon(challengeTemplateDB, template);
				result.add(template);
			}
		}

		return result;
	}

	/**
	 * Adds one RangeInputFilter after the existing filters and keeps them. The duration check
	 * comes first, so the in-duration category wins over any parameter. For example, "steps" with
	 * one existing filter returns a two-element array with a 0 to 100000 range filter last. An
	 * unrecognised parameter returns the input array unchanged, which may be null.
	 */
	public static InputFilter[] addValueRangeFilter(ChallengeType category, InputFilter[] filters, String parameter) {

		InputFilter valueFilter = null;
		if (SocialChallenge.Field.duration.name().equalsIgnoreCase(parameter) || ChallengeType.TRACK_THE_MOST_IN_DURATION == category) {
			valueFilter = new RangeInputFilter(0f, 1020f);
		} else if ("nutrition_quiz".equalsIgnoreCase(parameter)) {
			valueFilter = new RangeInputFilter(0f, 40f);
		} else if (SocialChallenge.Field.steps.name().equalsIgnoreCase(parameter)) {
			valueFilter = new RangeInputFilter(0f, 100000f);
		} else if (SocialChallenge.Field.energy.name().equalsIgnoreCase(parameter)
				|| SocialChallenge.Field.normenergy.name().equalsIgnoreCase(parameter)
				|| SocialChallenge.Field.distance.name().equalsIgnoreCase(parameter)
				|| SocialChallenge.Field.walkdistance.name().equalsIgnoreCase(parameter)
				|| SocialChallenge.Field.ascent.name().equalsIgnoreCase(parameter)
				|| SocialChallenge.Field.descent.name().equalsIgnoreCase(parameter)
				|| SocialChallenge.Field.swimdistance.name().equalsIgnoreCase(parameter)
				|| SocialChallenge.Field.stepdistance.name().equalsIgnoreCase(parameter)
				|| SocialChallenge.Field.cycledistance.name().equalsIgnoreCase(parameter)
				|| SocialChallenge.Field.skidistance.name().equalsIgnoreCase(parameter)
				|| SocialChallenge.Field.waterdistance.name().equalsIgnoreCase(parameter)
				|| SocialChallenge.Field.rundistance.name().equalsIgnoreCase(parameter)) {
			valueFilter = new RangeInputFilter(0f, 10000000f);
		}

		if (valueFilter != null) {
			// A null or empty input array yields a one-element array holding only the range
			// filter.
			if (filters != null && filters.length != 0) {
				// Arrays have a fixed length, so a larger copy is made and the caller's array is
				// left as it was.
				InputFilter[] newFilters = new InputFilter[filters.length + 1];
				System.arraycopy(filters, 0, newFilters, 0, filters.length);
				newFilters[filters.length] = valueFilter;
				filters = newFilters;
			} else {
				filters = new InputFilter[] {
						valueFilter
				};
			}
		}
		return filters;
	}

	/**
	 * Matches case-insensitively. stepdistance and walkdistance share the walk_distance string,
	 * and any other field returns null.
	 */
	public static String getDistanceLabel(String field) {
		String result = null;

		Context context = TrackerApplication.getAppContext();

		if ("cycledistance".equalsIgnoreCase(field)) {
			result = context.getString(ResourceIds.cycle_distance);
		} else if ("skidistance".equalsIgnoreCase(field)) {
			result = context.getString(ResourceIds.ski_distance);
		} else if ("stepdistance".equalsIgnoreCase(field)) {
			result = context.getString(ResourceIds.walk_distance);
		} else if ("swimdistance".equalsIgnoreCase(field)) {
			result = context.getString(ResourceIds.swim_distance);
		} else if ("waterdistance".equalsIgnoreCase(field)) {
			result = context.getString(ResourceIds.water_distance);
		} else if ("walkdistance".equalsIgnoreCase(field)) {
			result = context.getString(ResourceIds.walk_distance);
		} else if ("rundistance".equalsIgnoreCase(field)) {
			result = context.getString(ResourceIds.run_distance);
		}

		return result;
	}


	/**
	 * Reads the template row whose _id equals challengeId. When no row exists, the draft is
	 * returned with its default field values and nothing filled in.
	 */
	public static CreateChallengeTemplateDetailsFragment.ChallengeDraft loadTemplateDetails(long challengeId) {

		CreateChallengeTemplateDetailsFragment.ChallengeDraft draft = new CreateChallengeTemplateDetailsFragment.ChallengeDraft();


		ChallengeTemplateDB template = new Select().from(ChallengeTemplateDB.class)
		                                           .where("_id = ?", challengeId)
		                                           .executeSingle();

		if (template != null) {
			draft.id = challengeId;
			draft.name = template.name;
			// The type must be set first, because both criteria lookups below take it as an
			// argument.
			draft.type = getChallengeType(template);
			draft.criteriaField = ChallengeTemplateDbUtils.getCriteriaParameter(template.getId(), draft.type);
			draft.threshold = ChallengeTemplateDbUtils.getCriteriaValue(template.getId(), draft.type);
			// A threshold is required exactly when a stored criteria value exists.
			draft.thresholdRequired = draft.threshold != null;
			draft.description = template.description;
			// photoUri is only set for a non-empty image string; otherwise it keeps its default.
			if (!TextUtils.isEmpty(template.image)) {
				draft.photoUri = Uri.parse(template.image);
			}

			draft.collection = template.collection;
			draft.hasTeams = template.hasTeams;
			draft.teamOperator = ChallengeTemplateDbUtils.getAggregateTeamOperator(challengeId);


			draft.activities = ChallengeTemplateDbUtils.getActivities(challengeId);
			draft.aggregates = ChallengeTemplateDbUtils.getAggregates(challengeId);
			draft.conditions = ChallengeTemplateDbUtils.getConditions(challengeId);
			draft.parameters = ChallengeTemplateDbUtils.getParameters(challengeId);

			// Sharing is not read from the template; every draft starts shared with the user only,
			// not with a group or the public.
			draft.sharing = new Sharing.Builder()
					.group(false)
					.thePublic(false)
					.user(true)
					.build();
		}

		return draft;
	}

	/**
	 * Uses the same duration-first order as addValueRangeFilter. Only normenergy gets the energy
	 * hint; plain energy and the distance fields fall through to the default hint.
	 */
	public static int getFieldHintResId(String parameter, ChallengeType category) {
		int hintResId;
		if (SocialChallenge.Field.duration.name().equalsIgnoreCase(parameter) || ChallengeType.TRACK_THE_MOST_IN_DURATION == category) {
			hintResId = ResourceIds.field_hint_duration;
		} else if (SocialChallenge.Field.normenergy.name().equalsIgnoreCase(parameter)) {
			hintResId = ResourceIds.field_hint_energy;
		} else if ("nutrition_quiz".equalsIgnoreCase(parameter)) {
			hintResId = ResourceIds.field_hint_nutrition_quiz;
		} else if (SocialChallenge.Field.steps.name().equalsIgnoreCase(parameter)) {
			hintResId = ResourceIds.field_hint_steps;
		} else {
			hintResId = ResourceIds.field_hint_default;
		}
		return hintResId;
	}
}
