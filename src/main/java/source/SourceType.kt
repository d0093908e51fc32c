package source

/**
 * The kind of health data an upload carries, as the server names it in the upload's kind field.
 */
enum class SourceType(val code: String) {
    HEART_RATE("heartrate"),
    BLOOD_WORK("bloodwork"),
    BLOOD_PRESSURE("bloodpressure"),
    MOVE("move"),
    WEIGHT("weight")
}
