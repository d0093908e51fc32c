/*
 * Lists the server paths and link prefixes the app recognises, each enum constant carrying its
 * string as the path of DeepLinkPattern. The paths are relative, with no leading slash, and are
 * grouped by area under functions/, resources/ or internal/. Several paths are prefixes of others,
 * such as TRACK of TRACK_STEPS or COACH of COACH_GOALS, so a plain prefix comparison also matches
 * the shorter entry. The last four entries are schemes or link starts, not server paths.
 */
package endpoints

import app.common.DeepLinkPattern

/**
 * The constructor parameter itself overrides the interface property, so every constant exposes its
 * string directly as path.
 */
enum class ApiEndpoint(override val path: String) : DeepLinkPattern {
    SIGNED_LINK("signed_link"),

    CONNECTIONS("functions/track/connections"),

    TRACK_SLEEP("functions/track/sleep"),

    TRACK_ACTIVITY("functions/track/activity"),
    /**
     * Uses an underscore, functions/track_activity, so it is not a sub-path of TRACK like the
     * three entries around it.
     */
    TRACK_PARTICULAR_ACTIVITY("functions/track_activity"),

    TRACK_STEPS("functions/track/steps"),
    /**
     * Parent of CONNECTIONS, TRACK_SLEEP, TRACK_ACTIVITY and TRACK_STEPS; each of them starts with
     * this path plus a slash.
     */
    TRACK("functions/track"),

    // user directory
    USER_DIRECTORY("functions/social/userdirectory"),
    INVITE_USER("functions/social/inviteuser"),
    CHALLENGES("functions/social/challenges"),

    RESOURCES_CHALLENGES("resources/challenges"),

    RESOURCES_CHALLENGE("resources/challenge"),
    /**
     * The string keeps the literal <id> placeholder in the middle, so a challenge id has to be put
     * in its place before the path names a real leaderboard.
     */
    RESOURCES_CHALLENGES_LEADERBOARD("resources/challenges/<id>/leaderboard"),
    RESOURCES_CHALLENGE_TEAMS("resources/challengeteams"),

    // endpoints content
    RESOURCES_PROGRAM("resources/program/id"),
    RESOURCES_PROGRAM_BY_KEY("resources/program"),
    EVENT_BY_ID("resources/event/id"),
    EVENT_BY_KEY("resources/event"),
    EVENT_SESSION_BY_ID("resources/eventsession/id"),
    EVENT_SESSION_BY_KEY("resources/eventsession"),
    ARTICLE_BY_ID("resources/article/id"),
    ARTICLE_BY_KEY("resources/article"),
    PARTNER_CONTENT_BY_ID("resources/partnercontent/id"),
    PARTNER_CONTENT_BY_KEY("resources/partnercontent"),
    PROMOTION_BY_ID("resources/promotion/id"),
    PROMOTION_BY_KEY("resources/promotion"),
    
    CHALLENGE_TEMPLATES("functions/challengetemplates"),
    SOCIAL("functions/social"),

    COACH_SETTINGS("functions/coach/coachsettings"),
    COACH_GOALS("functions/coach/goals"),
    COACH_PROGRAMS("functions/coach/programs"),
    ACHIEVEMENTS("functions/coach/achievements"),

    // coach: articles
    ARTICLES("functions/coach/articles"),
    /**
     * Parent of the coach settings, goals, programs, achievements and articles paths above.
     */
    COACH("functions/coach"),

    // points
    POINTS_HISTORY("functions/points/history"),
    /**
     * Prefix of POINTS_HISTORY and CHECK_POINTS.
     */
    POINTS("functions/points"),

    // settings
    APP_SETTINGS("functions/settings/appsettings"),
    PROFILE("functions/settings/profile"),
    MEMBERSHIP("functions/settings/platformsettings/membership"),
    LICENSE_CODE("functions/settings/platformsettings/licensecode"),
    PRIVACY("functions/settings/platformsettings/privacy"),

    QUALITY_OF_LIFE_QUESTIONS("functions/me/feelings/quality_of_life_questions"),
    BLOOD_PRESSURE("functions/me/body/blood_pressure"),
    BLOOD_GLUCOSE_FASTING("functions/me/body/blood_glucose_fasting"),
    HBA1C("functions/me/body/blood_hba1c"),
    BODY("functions/me/body"),
    BODY_CHOLESTEROL("functions/me/body/cholesterol"),
    BODY_WAIST("functions/me/body/waist"),
    BODY_WEIGHT("functions/me/body/weight"),
    /**
     * The three internal entries start with internal/ instead of functions/ or resources/.
     */
    INTERNAL_WEIGHT_ADD("internal/functions/body/weight/add"),
    INTERNAL_WAIST_ADD("internal/functions/body/waist/add"),
    INTERNAL_CHOLESTEROL_ADD("internal/functions/body/cholesterol/add"),
    ACTIVITIES("functions/me/lifestyle/activities"),
    NUTRITION("functions/me/lifestyle/nutrition"),
    STRESS("functions/me/lifestyle/stress"),
    SLEEP("functions/me/lifestyle/sleep"),
    RESOURCES_COMMENTS("resources/comments"),
    RESOURCES_COMMENT("resources/comment"),
    RESOURCES_USERS("resources/users"),
    RESOURCES_USER("resources/user"),

    FEEDBACK("functions/feedback"),

    LIFESTYLE_QUESTIONS("functions/me/lifestyle/questions"),
    GOALS("functions/goals"),
    /**
     * Filtered goal lists for two areas only, activity and nutrition.
     */
    INTERNAL_GOALS_LIST_FILTERED_ACTIVITY("internal/functions/goals/list/filtered/activity"),
    INTERNAL_GOALS_LIST_FILTERED_NUTRITION("internal/functions/goals/list/filtered/nutrition"),
    BLOCKED_USERS_LIST("functions/blocked_users"),

    RESOURCES_ACHIEVEMENTS("resources/achievements"),
    RESOURCES_ACHIEVEMENT("resources/achievement"),
    RESOURCES_SCOPES("resources/scopes"),
    RESOURCES_SCOPE("resources/scope"),
    FUNCTIONS_SCOPES("functions/scopes"),
    RESOURCES_MOVES("resources/moves"),
    RESOURCES_MOVE("resources/move"),
    RESOURCES_ME("resources/me"),
    RESOURCES_TAG("resources/tag"),
    RESOURCES_MEDIA("resources/media"),
    /**
     * RESOURCES_COMPLETED_GOALS extends this path with /completed.
     */
    RESOURCES_GOALS("resources/goals/list"),
    RESOURCES_COMPLETED_GOALS("resources/goals/list/completed"),

    /**
     * Seven areas, nutrition to mental_wellbeing, use the same suffixes here, in the assessment
     * group and in the subscore_explanation group.
     */
    RESOURCES_SUBSCORE_NUTRITION("resources/subscore/nutrition"),
    RESOURCES_SUBSCORE_ACTIVITY("resources/subscore/activity"),
    RESOURCES_SUBSCORE_SELF_CONTROL("resources/subscore/self_control"),
    RESOURCES_SUBSCORE_MINDFULNESS("resources/subscore/mindfulness"),
    RESOURCES_SUBSCORE_SLEEP("resources/subscore/sleep"),
    RESOURCES_SUBSCORE_PHYSICAL_HEALTH("resources/subscore/physical_health"),
    RESOURCES_SUBSCORE_MENTAL_WELLBEING("resources/subscore/mental_wellbeing"),

    // assessment resources
    RESOURCES_ASSESSMENT_NUTRITION("resources/assessment/nutrition"),
    RESOURCES_ASSESSMENT_ACTIVITY("resources/assessment/activity"),
    RESOURCES_ASSESSMENT_SELF_CONTROL("resources/assessment/self_control"),
    RESOURCES_ASSESSMENT_MINDFULNESS("resources/assessment/mindfulness"),
    RESOURCES_ASSESSMENT_SLEEP("resources/assessment/sleep"),
    RESOURCES_ASSESSMENT_PHYSICAL_HEALTH("resources/assessment/physical_health"),
    RESOURCES_ASSESSMENT_MENTAL_WELLBEING("resources/assessment/mental_wellbeing"),
    /**
     * Assessment has one more entry than the other two groups, initial.
     */
    RESOURCES_ASSESSMENT_INITIAL("resources/assessment/initial"),

    // program session details
    RESOURCES_PROGRAM_SESSION("resources/pelrolix/id"),

    RESOURCES_SUBSCORE_EXPLANATION_NUTRITION("resources/subscore_explanation/nutrition"),
    RESOURCES_SUBSCORE_EXPLANATION_ACTIVITY("resources/subscore_explanation/activity"),
    RESOURCES_SUBSCORE_EXPLANATION_SELF_CONTROL("resources/subscore_explanation/self_control"),
    RESOURCES_SUBSCORE_EXPLANATION_MINDFULNESS("resources/subscore_explanation/mindfulness"),
    RESOURCES_SUBSCORE_EXPLANATION_SLEEP("resources/subscore_explanation/sleep"),
    RESOURCES_SUBSCORE_EXPLANATION_PHYSICAL_HEALTH("resources/subscore_explanation/physical_health"),
    RESOURCES_SUBSCORE_EXPLANATION_MENTAL_WELLBEING("resources/subscore_explanation/mental_wellbeing"),

    // healthscore details
    RESOURCES_HEALTHSCORE_DETAILS("resources/healthscore"),
    /**
     * Sits under resources/goals, unlike GOALS, which is under functions/goals.
     */
    GOAL_DETAILS("resources/goals/key"),

    // points check
    CHECK_POINTS("functions/points/check"),

    // surveys
    INITIAL_ASSESSMENT_SURVEY("resources/surveys/hs_initial"),
    SURVEY("resources/surveys"),

    // link prefixes
    RESOURCES_PHONE("tel:"),
    RESOURCES_EMAIL("mailto:"),
    WEB_LINK("http"),
    WEB_LINK_WITHOUT_SCHEME("www.");

    /**
     * An empty companion object lets other code declare extension functions on
     * ApiEndpoint.Companion.
     */
    companion object
}
