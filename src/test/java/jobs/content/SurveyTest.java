/*
 * Tests the survey WebView screen and the in-app web page screen under Robolectric. The page's
 * messages are simulated by calling the SurveyMessageBridge registered on the WebView as "parent",
 * and the main looper is idled after each step so the queued work has run before the assertions.
 * Only the first test starts the backend and signs in, because only it checks the tokens handed to
 * the page; tearDown stops the backend after every test.
 */
package jobs.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import app.survey.SurveyMessageBridge;
import backend.LocalBackend;
import jobs.auth.TestBackend;
import jobs.SignedIn;

import com.ralnoto.tracker.legacy.common.custom_tabs.InAppWebViewActivity;
import com.ralnoto.tracker.shared.features.revelation.ui.HsRevelationActivity;
import com.ralnoto.tracker.shared.features.surveys.SurveysActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The survey page is loaded in the WebView; once mounted it is handed the signed-in user's
 * tokens (it posts the answers with them); its "loaded" message shows it, its "submitted"
 * message closes the screen. The initial-assessment survey (bottom bar hidden) goes on to the
 * health-score reveal when submitted; a web page opened in the app is loaded in its WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

    @After
    public void tearDown() {
        // Stops the backend after each test.
        LocalBackend.stop();
    }

    @Test
    public void surveyLoadsShowsAndClosesWhenSubmitted() throws Exception {
        // (TestBackend also hands the process-wide token manager this test's accounts.)
        TestBackend.start();
        // Signing in gives SignedIn.token() the value the page must receive.
        SignedIn.signIn();
        // The survey path is relative; AUTO_CLOSE makes the submitted message finish the screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurveysActivity.class)
                .putExtra("SurveysActivity:SURVEY_URL_KEY", "surveys/wellbeing-1")
                .putExtra("SurveysActivity:AUTO_CLOSE", true);
        SurveysActivity activity = Robolectric.buildActivity(SurveysActivity.class, intent).setup().get();
        // Idling the main looper lets the activity's posted work, the page load among it, run.
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = activity.findViewById(com.galbevex.welloneapp.R.id.web_view);
        // The relative survey path is resolved against the survey host.
        assertEquals("https://web.survey-host.example/surveys/wellbeing-1", shadowOf(webView).getLastLoadedUrl());

        // The bridge object is the one the activity registered under the name parent.
        SurveyMessageBridge bridge = (SurveyMessageBridge) shadowOf(webView).getJavascriptInterface("parent");
        // The mounted page asks to be signed in: it gets the user's tokens, with which it posts the answers.
        bridge.postMessage("{\"type\":\"MOUNTED\"}", "parent");
        shadowOf(Looper.getMainLooper()).idle();
        // The answer to MOUNTED is an authenticate call evaluated in the page; only its platform
        // and access token prefix are checked.
        String auth = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(auth, auth.startsWith("authenticate('android','" + SignedIn.token() + "','"));
        // The loaded message, which carries the survey title, must leave the WebView visible.
        bridge.postMessage("{\"type\":\"SURVEY_LOADED\",\"payload\":{\"title\":\"Wellbeing check\"}}", "parent");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, webView.getVisibility());

        // With AUTO_CLOSE set, the submitted message finishes the activity.
        bridge.postMessage("{\"type\":\"SURVEY_SUBMITTED\"}", "parent");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void initialAssessmentSurveyRevealsTheHealthScoreWhenSubmitted() {
        // No sign-in here; the revelation extra sends the submitted survey on to the health-score
        // screen, and the last extra hides the bottom bar.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurveysActivity.class)
                .putExtra("SurveysActivity:SURVEY_URL_KEY", "resources/surveys/hs_initial")
                .putExtra("SurveysActivity:SURVEY_SHOW_REVELATION_SCREEN", true)
                .putExtra("HIDE_BOTTOM_NAVIGATION_KEY", true);
        SurveysActivity activity = Robolectric.buildActivity(SurveysActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The bottom navigation must be gone.
        assertEquals(View.GONE, activity.findViewById(com.galbevex.welloneapp.R.id.bottomNavigationView).getVisibility());

        WebView webView = activity.findViewById(com.galbevex.welloneapp.R.id.web_view);
        SurveyMessageBridge bridge = (SurveyMessageBridge) shadowOf(webView).getJavascriptInterface("parent");
        // The submitted message both starts the health-score reveal and finishes the survey
        // screen.
        bridge.postMessage("{\"type\":\"SURVEY_SUBMITTED\"}", "parent");
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HsRevelationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inAppWebPageIsLoaded() {
        // The web page screen reads its address and its title from these two extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InAppWebViewActivity.class)
                .putExtra("inapp_webvew_key_url", "https://web.survey-host.example/info")
                .putExtra("inapp_webvew_key_title", "Info");
        InAppWebViewActivity activity = Robolectric.buildActivity(InAppWebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = activity.findViewById(com.galbevex.welloneapp.R.id.web_view);
        // The address is loaded as given, with nothing resolved against a host.
        assertEquals("https://web.survey-host.example/info", shadowOf(webView).getLastLoadedUrl());
        // The title extra becomes the action bar title.
        assertEquals("Info", String.valueOf(activity.getSupportActionBar().getTitle()));
    }
}
