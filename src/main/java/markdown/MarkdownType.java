/*
 * Lists the link targets the renderer recognizes, each with a prefix string that a url is matched
 * against by plain containment, not by parsing. parseMarkdown returns the first constant in
 * declaration order whose prefix occurs anywhere in the url, so a constant whose prefix contains
 * another's must stay above it. findByPriority instead follows the order of HtmlRenderer's
 * priority lists. Prefixes given without a scheme match wherever that path text appears, with or
 * without a scheme. When a link carries no url, HtmlRenderer.getUrl returns the prefix itself.
 */
package markdown;

public enum MarkdownType {

    /**
     * Checked before every other type, so any url containing this prefix resolves here.
     */
    SIGNED_LINK("fenveria://signed_link"),
    CONNECTIONS("fenveria://functions/track/connections"),
    TRACK_SLEEP("fenveria://functions/track/sleep"),
    TRACK_ACTIVITY("fenveria://functions/track/activity"),
    TRACK_PARTICULAR_ACTIVITY("fenveria://functions/track_activity"),
    TRACK_STEPS("fenveria://functions/track/steps"),
    /**
     * Kept after the other track entries because its prefix occurs in all of them, including the
     * one ending in "track_activity".
     */
    TRACK("fenveria://functions/track"),
    USER_DIRECTORY("fenveria://functions/social/userdirectory"),
    INVITE_USER("fenveria://functions/social/inviteuser"),
    /**
     * A challenges url under the social path also contains SOCIAL's prefix; because this constant
     * is listed first, it wins.
     */
    CHALLENGES("functions/social/challenges"),
    RESOURCES_CHALLENGES("resources/challenges"),
    RESOURCES_CHALLENGE("resources/challenge"),
    /**
     * Listed above RESOURCES_PROGRAM_BY_KEY, whose shorter prefix without a scheme also occurs in
     * these urls.
     */
    RESOURCES_PROGRAM("fenveria://resources/program/id"),
    RESOURCES_PROGRAM_BY_KEY("resources/program"),
    EVENT_BY_ID("resources/event/id"),
    EVENT_SESSION_BY_ID("resources/eventsession/id"),
    EVENT_SESSION_BY_KEY("resources/eventsession"),
    /**
     * Kept after the event-session entries, because "resources/event" is also part of
     * "resources/eventsession".
     */
    EVENT_BY_KEY("resources/event"),
    ARTICLE_BY_ID("resources/article/id"),
    ARTICLE_BY_KEY("resources/article"),
    PARTNER_CONTENT_BY_ID("resources/partnercontent/id"),
    PARTNER_CONTENT_BY_KEY("resources/partnercontent"),
    PROMOTION_BY_ID("resources/promotion/id"),
    PROMOTION_BY_KEY("resources/promotion"),
    CHALLENGE_TEMPLATES("functions/challengetemplates"),
    SOCIAL("fenveria://functions/social"),
    COACH_SETTINGS("fenveria://functions/coach/coachsettings"),
    COACH_GOALS("fenveria://functions/coach/goals"),
    COACH_PROGRAMS("fenveria://functions/coach/programs"),
    /**
     * Listed above COACH, whose prefix every coach sub-path contains.
     */
    ACHIEVEMENTS("fenveria://functions/coach/achievements"),
    ARTICLES("fenveria://functions/coach/articles"),
    COACH("fenveria://functions/coach"),
    POINTS_HISTORY("fenveria://functions/points/history"),
    APP_SETTINGS("fenveria://functions/settings/appsettings"),
    PROFILE("fenveria://functions/settings/profile"),
    MEMBERSHIP("fenveria://functions/settings/platformsettings/membership"),
    LICENSE_CODE("fenveria://functions/settings/platformsettings/licensecode"),
    PRIVACY("fenveria://functions/settings/platformsettings/privacy"),
    QUALITY_OF_LIFE_QUESTIONS("fenveria://functions/me/feelings/quality_of_life_questions"),
    BLOOD_PRESSURE("fenveria://functions/me/body/blood_pressure"),
    BLOOD_GLUCOSE_FASTING("fenveria://functions/me/body/blood_glucose_fasting"),
    BLOOD_GLUCOSE_CONTINUOUS("fenveria://functions/me/body/blood_glucose_continuous"),
    HBA1C("fenveria://functions/me/body/blood_hba1c"),
    BODY_CHOLESTEROL("fenveria://functions/me/body/cholesterol"),
    BODY_WAIST("fenveria://functions/me/body/waist"),
    BODY_WEIGHT("fenveria://functions/me/body/weight"),
    /**
     * Listed after the body measurements, whose prefixes all start with this one.
     */
    BODY("fenveria://functions/me/body"),
    ACTIVITIES("fenveria://functions/me/lifestyle/activities"),
    NUTRITION("fenveria://functions/me/lifestyle/nutrition"),
    STRESS("fenveria://functions/me/lifestyle/stress"),
    SLEEP("fenveria://functions/me/lifestyle/sleep"),
    RESOURCES_COMMENTS("fenveria://resources/comments"),
    RESOURCES_COMMENT("fenveria://resources/comment"),
    /**
     * Listed above RESOURCES_USER, whose prefix is the start of this one; the same holds for the
     * other plural and singular pairs.
     */
    RESOURCES_USERS("fenveria://resources/users"),
    RESOURCES_USER("fenveria://resources/user"),
    FEEDBACK("fenveria://functions/feedback"),
    LIFESTYLE_QUESTIONS("fenveria://functions/me/lifestyle/questions"),
    GOALS("fenveria://functions/goals"),
    /**
     * Links of this type are rendered with an achievement icon instead of the normal link span.
     */
    RESOURCES_ACHIEVEMENTS("fenveria://resources/achievements"),
    RESOURCES_ACHIEVEMENT("fenveria://resources/achievement"),
    RESOURCES_SCOPES("fenveria://resources/scopes"),
    RESOURCES_SCOPE("fenveria://resources/scope"),
    FUNCTIONS_SCOPES("fenveria://functions/scopes"),
    RESOURCES_MOVES("fenveria://resources/moves"),
    RESOURCES_MOVE("fenveria://resources/move"),
    RESOURCES_TAG("fenveria://resources/tag"),
    RESOURCES_MEDIA("fenveria://resources/media"),
    /**
     * Placed after RESOURCES_MEDIA, because a media url also contains this prefix.
     */
    RESOURCES_ME("fenveria://resources/me"),
    /**
     * The phone and email prefixes have no "/", so getPathSegment returns null for a link like
     * "tel:123".
     */
    RESOURCES_PHONE("tel:"),
    RESOURCES_EMAIL("mailto:"),
    FINANCIAL_SCORE_QUESTIONS("functions/me/financialscore/questions"),
    FINANCIAL_SCORE("fenveria://functions/me/financialscore"),
    /**
     * Listed above RESOURCES_GOALS, whose prefix begins this one.
     */
    RESOURCES_COMPLETED_GOALS("fenveria://resources/goals/list/completed"),
    RESOURCES_GOALS("fenveria://resources/goals/list"),
    RESOURCES_GOAL_DETAILS("fenveria://resources/goals/key"),
    RESOURCES_SUBSCORE_NUTRITION("fenveria://resources/subscore/nutrition"),
    RESOURCES_SUBSCORE_ACTIVITY("fenveria://resources/subscore/activity"),
    RESOURCES_SUBSCORE_SELF_CONTROL("fenveria://resources/subscore/self_control"),
    RESOURCES_SUBSCORE_MINDFULNESS("fenveria://resources/subscore/mindfulness"),
    RESOURCES_SUBSCORE_SLEEP("fenveria://resources/subscore/sleep"),
    RESOURCES_SUBSCORE_PHYSICAL_HEALTH("fenveria://resources/subscore/physical_health"),
    RESOURCES_SUBSCORE_MENTAL_WELLBEING("fenveria://resources/subscore/mental_wellbeing"),
    RESOURCES_SUBSCORE_PURPOSE_AND_COMMUNITY("fenveria://resources/subscore/purpose_and_community"),
    RESOURCES_ASSESSMENT_NUTRITION("fenveria://resources/assessment/nutrition"),
    RESOURCES_ASSESSMENT_ACTIVITY("fenveria://resources/assessment/activity"),
    RESOURCES_ASSESSMENT_SELF_CONTROL("fenveria://resources/assessment/self_control"),
    RESOURCES_ASSESSMENT_MINDFULNESS("fenveria://resources/assessment/mindfulness"),
    RESOURCES_ASSESSMENT_SLEEP("fenveria://resources/assessment/sleep"),
    RESOURCES_ASSESSMENT_PHYSICAL_HEALTH("fenveria://resources/assessment/physical_health"),
    RESOURCES_ASSESSMENT_MENTAL_WELLBEING("fenveria://resources/assessment/mental_wellbeing"),
    RESOURCES_ASSESSMENT_INITIAL("resources/assessment/initial"),
    RESOURCES_SUBSCORE_EXPLANATION_NUTRITION("resources/subscore_explanation/nutrition"),
    RESOURCES_SUBSCORE_EXPLANATION_ACTIVITY("resources/subscore_explanation/activity"),
    RESOURCES_SUBSCORE_EXPLANATION_SELF_CONTROL("resources/subscore_explanation/self_control"),
    RESOURCES_SUBSCORE_EXPLANATION_MINDFULNESS("resources/subscore_explanation/mindfulness"),
    RESOURCES_SUBSCORE_EXPLANATION_SLEEP("resources/subscore_explanation/sleep"),
    RESOURCES_SUBSCORE_EXPLANATION_PHYSICAL_HEALTH("resources/subscore_explanation/physical_health"),
    RESOURCES_SUBSCORE_EXPLANATION_MENTAL_WELLBEING("resources/subscore_explanation/mental_wellbeing"),
    RESOURCES_PROGRAM_SESSION("fenveria://resources/pelrolix/id"),
    RESOURCES_HEALTHSCORE_DETAILS("resources/healthscore"),
    BLOCKED_USERS_LIST("fenveria://functions/blocked_users"),
    /**
     * Matches both http and https urls, but sits near the end, so a web url whose text contains an
     * earlier prefix resolves to that type instead: a web url whose path holds
     * "resources/article/7" maps to ARTICLE_BY_KEY.
     */
    WEB_LINK("http"),
    BIOMETRIC("fenveria://functions/biometric"),
    CHECK_POINTS("functions/points/check"),
    POINTS("fenveria://functions/points"),
    /**
     * Listed above SURVEY, whose prefix this one contains.
     */
    INITIAL_ASSESSMENT_SURVEY("resources/surveys/hs_initial"),
    SURVEY("resources/surveys"),

    //web link given without a scheme
    WEB_LINK_WITHOUT_SCHEME("www.");

    /**
     * Compared by substring containment, except in getPathSegment, which treats a url equal to the
     * prefix as having no id.
     */
    private final String uriPrefix;

    MarkdownType(String uriPrefix) {
        this.uriPrefix = uriPrefix;
    }

    public String getUriPrefix() {
        return uriPrefix;
    }
}
