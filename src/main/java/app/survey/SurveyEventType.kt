package app.survey

/**
 * The state of the survey page that the survey screen acts on.
 */
enum class SurveyEventType {
    /** The page is up and waits for the user's credentials. */
    AUTHORIZE,
    SURVEY_LOADED,
    SURVEY_SUBMITTED
}
