/*
 * Receives messages from the survey page's JavaScript and turns them into survey state or error
 * messages. Each message is handed to the main thread and then dispatched by its parsed event
 * type.
 */
package app.survey

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import androidx.lifecycle.MutableLiveData
import app.events3.SurveyEvent
import app.messages.ErrorMessageQueue
import app.resources.ResourceIdsPrimary
import com.ralnoto.tracker.legacy.utils.Logger2
import listitem.UiModel
import ui.snackbar.AlertDialogErrorMessageUiModel

class SurveyMessageBridge(private val surveysUiModelLiveData: MutableLiveData<UiModel>, private val errorMessageStore: ErrorMessageQueue) {

    /**
     * JavaScript interface methods run off the main thread, but setting LiveData.value needs the
     * main thread, so every message is posted here first.
     */
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        // Mounted, loaded and submitted events become a new SurveyStateUiModel, and the loaded one
        // also carries the title parsed from the same message. Timeouts and errors both queue the
        // generic error dialog and then call dismiss on what enqueue returns. Any other event is
        // only logged.
        private fun handleMessage(message: String, bridge: SurveyMessageBridge) {
            val event = SurveyEvent.parseType(message)
            when (event) {
                SurveyEvent.MOUNTED -> bridge.surveysUiModelLiveData.value =
                    SurveyStateUiModel(SurveyEventType.AUTHORIZE)
                SurveyEvent.SURVEY_LOADED -> bridge.surveysUiModelLiveData.value =
                    SurveyStateUiModel(SurveyEventType.SURVEY_LOADED, SurveyEvent.parseTitle(message))
                SurveyEvent.SURVEY_SUBMITTED -> bridge.surveysUiModelLiveData.value =
                    SurveyStateUiModel(SurveyEventType.SURVEY_SUBMITTED)
                SurveyEvent.TIMED_OUT -> bridge.errorMessageStore.enqueue(AlertDialogErrorMessageUiModel(ResourceIdsPrimary.something_went_wrong)).dismiss()
                SurveyEvent.ERROR_OCCURRED -> bridge.errorMessageStore.enqueue(AlertDialogErrorMessageUiModel(ResourceIdsPrimary.something_went_wrong)).dismiss()
                else -> Logger2.logWarning(event.toString() + " should not be handled")
            }
        }
    }

    @JavascriptInterface
    fun postMessage(message: String, jsInterface: String) {
        // The LiveData and queue are reached through the bridge argument, because handleMessage
        // lives in the companion object.
        handler.post { handleMessage(message, this) }
    }
}
