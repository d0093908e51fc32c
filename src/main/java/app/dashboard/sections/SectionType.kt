package app.dashboard.sections

/**
 * The sections a page definition can list, by the key the definition uses for each.
 */
enum class SectionType(val key: String) {
    HEALTHSCORE("healthscore"),
    MESSAGES("messages"),
    WHATS_NEXT("whats_next"),
    DASHBOARD("dashboard"),
    GOALS("goals"),
    CHALLENGES("challenges"),
    ARTICLES("articles"),
    ACHIEVEMENTS("achievements"),
    WHEEL("wheel"),
    JOINED_PROGRAM_SESSIONS("joined_program_sessions"),
    TRACKERS_LAST_SYNC("trackers_last_sync")
}
