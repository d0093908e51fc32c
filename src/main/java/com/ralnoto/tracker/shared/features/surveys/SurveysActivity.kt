/*
 * Shows a survey page in a WebView and reacts to the states the survey view model publishes.
 * onCreate injects dependencies, inflates the layout, wires the WebView to a client and a
 * JavaScript bridge from the view model, registers LiveData observers and then loads the URL taken
 * from the launching intent. Observed states switch between a loading spinner and the page, send
 * auth tokens into the page, or close the screen after submission. Any load or view-model error
 * opens a single dialog offering a reload or cancel.
 */
package com.ralnoto.tracker.shared.features.surveys

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import analytics.events.ScreenEvent
import app.common.OnceValue
import com.ralnoto.tracker.legacy.activities.BaseActivity
import app.resources.R
import app.survey.SurveyEventType
import app.survey.SurveyStateUiModel
import app.survey.SurveyViewModel
import com.ralnoto.tracker.legacy.auth.AuthTokenManager
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.utils.DialogHelper
import com.ralnoto.tracker.legacy.utils.AppUtils
import app.di.InjectorComponent
import javax.inject.Inject
import listitem.SpacingItem
import listitem.UiModel
import ui.snackbar.ErrorInfo

/**
 * Activity that displays a survey in a WebView.
 *
 * Handles authentication, event tracking, and screen navigation after survey submission.
 *
 */
class SurveysActivity : BaseActivity() {
  /**
   * Started in place of this screen after submission when the revelation extra is set.
   */
  @Inject lateinit var revelationActivityIntent: Intent

  @Inject internal lateinit var analytics: AnalyticsTracker

  private lateinit var webView: WebView
  private lateinit var progressBar: ProgressBar
  lateinit var viewModel: SurveyViewModel

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    (applicationContext as InjectorComponent).injector.inject(this)
    val rootView = findViewById<View>(R.id.main_view) as ViewGroup
    layoutInflater.inflate(R.layout.activity_survey, rootView, true)

    webView = findViewById(R.id.web_view)
    progressBar = findViewById(R.id.progress_bar)
    // Assigned before configureWebView, which asks the view model for the WebView client and
    // bridge.
    viewModel = ViewModelProvider(this).get(SurveyViewModel::class.java)
    configureWebView()

    observeErrors(viewModel)
    observeStates(viewModel)
    loadSurveyUrl()
    setScreenTitle("")
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
  }

  private fun configureWebView() {
    webView.settings.javaScriptEnabled = true
    webView.settings.javaScriptCanOpenWindowsAutomatically = true
    webView.settings.domStorageEnabled = true
    webView.webViewClient = viewModel.createWebViewClient()
    // Page scripts can reach the bridge object through the global name parent.
    webView.addJavascriptInterface(viewModel.createJsBridge(), "parent")
  }

  private fun observeErrors(viewModel: SurveyViewModel) {
    viewModel.errorMessageStore.liveData.observe(this) { event: OnceValue<ErrorInfo> ->
      val errorMessage =
          getString(event.value?.stringId ?: R.string.general_message_default_error)
      showErrorDialog(errorMessage)
    }
  }

  private fun observeStates(viewModel: SurveyViewModel) {
    viewModel.surveysUiModelLiveData.observe(this) { uiModel: UiModel? ->
      when (uiModel) {
        is SpacingItem -> {
          dismissLoadingDialog()
          progressBar.visibility = View.VISIBLE
          webView.visibility = View.GONE
        }
        is SurveyStateUiModel -> {
          handleSurveyEvent(uiModel)
        }
      }
    }
  }

  /** Reacts to the state events reported by the survey page. */
  private fun handleSurveyEvent(state: SurveyStateUiModel) {
    when (state.status) {
      // The script's return value is ignored because no callback is passed.
      SurveyEventType.AUTHORIZE -> webView.evaluateJavascript(fetchAuthScript(this), null)

      SurveyEventType.SURVEY_LOADED -> {
        webView.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        state.title?.let { setScreenTitle(it) }
      }

      SurveyEventType.SURVEY_SUBMITTED -> {
        // Both extras are checked on their own: revelation true and auto-close false starts the
        // revelation screen and finishes; both false leaves the survey open.
        intent?.let { activityIntent ->
          if (activityIntent.getBooleanExtra("SurveysActivity:SURVEY_SHOW_REVELATION_SCREEN", false)) {
            startActivity(revelationActivityIntent.apply { addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION) })
            finish()
          }
          if (activityIntent.getBooleanExtra("SurveysActivity:AUTO_CLOSE", false)) {
            finish()
          }
        }
      }
      else -> Unit
    }
  }

  private fun loadSurveyUrl() {
    val url = intent.getStringExtra("SurveysActivity:SURVEY_URL_KEY")
    if (url != null) {
      // The extra is a relative path appended to a fixed base, so "form/42" becomes the base
      // followed by "/form/42".
      val fullUrl = "https://web.survey-host.example/$url"
      // Runs on every load, including a reload from the error dialog.
      viewModel.resetState()
      webView.loadUrl(fullUrl)
      // Analytics receives the normalized relative path, not the full URL.
      trackSurveyLoad(url)
    } else {
      // The dialog's reload runs this method again and lands here again while the extra stays
      // missing.
      showErrorDialog(getString(R.string.general_message_default_error))
    }
  }

  private fun trackSurveyLoad(url: String) {
    analytics.trackEvent(
        ScreenEvent.DEFAULT_LOAD_URL_ANALYTICS_EVENT,
        TrackingState.ofUrl(AppUtils.normalizeUri(url)),
    )
  }

  private fun showErrorDialog(errorMessage: String?) {
    // Only one dialog is shown at a time, and errors arriving while one is open are dropped.
    if (DialogHelper.isDialogShowing(this)) return
    webView.visibility = View.GONE
    progressBar.visibility = View.GONE

    // Reload re-runs loadSurveyUrl, and cancel closes the activity.
    DialogHelper.getInstance()
        .showFullDialog(
            this,
            getString(R.string.common_error_dialog_title),
            errorMessage,
            { _, _ -> loadSurveyUrl() },
            { _, _ -> finish() },
            R.string.sw_action_reload,
            android.R.string.cancel,
            false,
        )
  }

  private fun dismissLoadingDialog() {
    DialogHelper.dismissDialog(this)
  }

  companion object {

    /** Builds the JavaScript call that hands the user's auth tokens to the survey page. */
    private fun fetchAuthScript(activity: FragmentActivity): String {
      // On the main thread, runOnUiThread runs the block at once, so the value is set before the
      // return; handleSurveyEvent calls this from a LiveData observer on that thread.
      lateinit var authFunction: String
      activity.runOnUiThread {
        val accessToken = AuthTokenManager.accessToken
        val refreshToken = AuthTokenManager.refreshToken
        // Both tokens are placed inside single-quoted JavaScript string literals.
        authFunction = "authenticate('android','$accessToken','$refreshToken')"
      }
      return authFunction
    }
  }
}
