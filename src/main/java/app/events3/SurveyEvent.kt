package app.events3

import com.ralnoto.tracker.legacy.utils.Logger2
import org.json.JSONObject

enum class SurveyEvent {
  MOUNTED,
  UNMOUNTED,
  TIMED_OUT,
  SURVEY_SUBMITTED,
  AUTHENTICATION_DONE,
  SURVEY_LOADED,
  ERROR_OCCURRED;

  companion object SurveyEventParser {
    /**
     * Reads the "type" field of the event; malformed input or an unknown type is logged and yields [ERROR_OCCURRED].
     */
    fun parseType(jsonString: String): SurveyEvent {
      return runCatching {
        // valueOf needs the exact constant name, so a lowercase type falls back to ERROR_OCCURRED.
        SurveyEvent.valueOf(JSONObject(jsonString).getString("type"))
      }.getOrElse {
        Logger2.logException(it)
        ERROR_OCCURRED
      }
    }

    /**
     * Returns null when the input is not JSON or has no payload.title. Unlike parseType, nothing
     * is logged.
     */
    fun parseTitle(jsonString: String): String? {
      return runCatching {
        JSONObject(jsonString).getJSONObject("payload").getString("title")
      }.getOrNull()
    }
  }
}
