/*
 * Owns the survey LiveData and error queue and hands both to the bridge and WebView client it
 * creates, so their updates reach the same observers.
 */
package app.survey

import android.app.Application
import android.webkit.WebViewClient
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.di.InjectorComponent
import app.messages.ErrorMessageQueue
import listitem.SpacingItem
import listitem.UiModel

class SurveyViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * SpacingItem is the starting value and the one resetState puts back.
     */
    val surveysUiModelLiveData = MutableLiveData<UiModel>(SpacingItem())
    private val application = app
    val errorMessageStore = ErrorMessageQueue()

    /**
     * The Application must implement InjectorComponent, or this cast throws.
     */
    init {
        (app as InjectorComponent).injector.inject(this)
    }

    fun createJsBridge() = SurveyMessageBridge(surveysUiModelLiveData, errorMessageStore)

    fun createWebViewClient(): WebViewClient = SurveyWebViewClient(errorMessageStore)

    fun resetState() {
        surveysUiModelLiveData.value = SpacingItem()
    }
}
