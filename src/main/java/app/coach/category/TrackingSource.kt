/*
 * Enumerates the sources a tracked entry can come from, each with a string label.
 */
package app.coach.category

enum class TrackingSource(val label: String) {
    INPUT("input"),
    MESSAGE("message"),
    GOAL("goal"),
    PROGRAM("program"),
    UNKNOWN("");

    companion object {

    }
}
