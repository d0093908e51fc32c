/*
 * Seeds catalog strings on the local backend, then opens the legal notice, About and What's New
 * screens under Robolectric and polls their views for the expected text. setUp signs in and posts
 * the support address used by every test; each test posts its own strings before building its
 * screen. The rate prompt test works only with the default shared preferences and the prompt's
 * dialog.
 */
package jobs.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import backend.LocalBackend;
import jobs.SignedIn;

import androidx.fragment.app.DialogFragment;

import app.feedback.FeedbackRateController;

import com.google.gson.JsonObject;
import com.ralnoto.tracker.shared.features.about.aboutScreen.AboutActivity;
import com.ralnoto.tracker.legacy.activities.about.LegalNoticeActivity;
import com.ralnoto.tracker.shared.features.whatsNew.ui.WhatsNewActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The legal notice and the About screen show what the tenant's catalog holds (catalog
 * strings); the About screen's contact address opens the support mail; the rate-the-app prompt
 * shows when due and a rating retires it; What's New pages through the messages not seen yet, once.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutLegalTest {

    @Before
    public void setUp() {
        SignedIn.startBackend();
        SignedIn.signIn();
        // The tenant's support address (catalog strings are cached for an hour once read).
        JsonObject email = new JsonObject();
        email.addProperty("key", "contact_email");
        email.addProperty("text", "care@wellone.example");
        // Posting here, before any screen reads the catalog, means the cached copy includes it in
        // every test.
        SignedIn.call("POST", "/2/catalog/catstrings", email);
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void legalNoticeShowsTheCatalogCompanyName() throws Exception {
        JsonObject company = new JsonObject();
        company.addProperty("key", "company");
        company.addProperty("text", "Wellone Test GmbH");
        SignedIn.call("POST", "/2/catalog/catstrings", company);

        LegalNoticeActivity activity = Robolectric.buildActivity(LegalNoticeActivity.class).setup().get();
        TextView title = activity.findViewById(com.galbevex.welloneapp.R.id.title_text);
        // Up to 50 rounds of 100 ms on the main looper's clock plus 100 ms of real sleep, about 5
        // s in all; the sleep lets background work progress, and the idle runs what it posts to
        // the main thread.
        for (int i = 0; i < 50 && !"Wellone Test GmbH".contentEquals(title.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // Compared after the loop, so a timeout fails showing the text actually displayed.
        assertEquals("Wellone Test GmbH", title.getText().toString());
    }

    @Test
    public void aboutScreenShowsCatalogCompanyAndOpensSupportMail() {
        JsonObject company = new JsonObject();
        company.addProperty("key", "about_company");
        company.addProperty("text", "Wellone Health AG");
        SignedIn.call("POST", "/2/catalog/catstrings", company);

        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The failure message lists the texts on screen, to show what appeared instead.
        assertTrue("company shown: " + Views.texts(activity.getWindow().getDecorView()),
                SignedIn.waitFor(() -> Views.showsText(activity, "Wellone Health AG"), 10));

        TextView emailView = activity.findViewById(com.galbevex.welloneapp.R.id.emailView);
        String address = emailView.getText().toString();
        // The request log in the message shows whether the catalog strings were fetched at all.
        assertEquals("contact address shown: " + LocalBackend.requestLog(), "care@wellone.example", address);
        emailView.performClick();
        // peek leaves the intent queued, so the next line can still take it with
        // getNextStartedActivity.
        assertTrue("support mail started", SignedIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 10));
        // The started intent wraps the mail intent in EXTRA_INTENT, as a chooser does; the address
        // is the first entry of the mail intent's EXTRA_EMAIL array.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(address, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void dueRatePromptShowsAndRatingRetiresIt() {
        // A next date one second in the past makes the prompt due now; commit writes
        // synchronously, so the controller reads the new value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("RATE_APP_COMMON_NEXT_DATE", System.currentTimeMillis() - 1000).commit();
        LegalNoticeActivity activity = Robolectric.buildActivity(LegalNoticeActivity.class).setup().get();
        new FeedbackRateController().showPrompt(activity);
        SignedIn.idle(1);

        // The controller shows the prompt as a DialogFragment under this tag; the lookup gives
        // null if no prompt was shown.
        DialogFragment prompt = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RatePromptDialog");
        assertNotNull(prompt);
        TextView rate = prompt.getDialog().findViewById(com.galbevex.welloneapp.R.id.positiveButton);
        // Both sides are upper-cased, so a button rendering its label in capitals still matches
        // the string resource.
        assertEquals(activity.getString(com.galbevex.welloneapp.R.string.rateAppButtonText).toUpperCase(),
                rate.getText().toString().toUpperCase());
        rate.performClick();
        SignedIn.idle(1);
        // The rating must leave -1 stored; the default 0 differs, so a missing key fails the
        // check.
        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(activity).getLong("RATE_APP_COMMON_NEXT_DATE", 0));
    }

    @Test
    public void whatsNewPagesThroughTheUnseenMessagesOnce() {
        WhatsNewActivity activity = Robolectric.buildActivity(WhatsNewActivity.class).setup().get();
        TextView title = activity.findViewById(com.galbevex.welloneapp.R.id.whatsNewTitleTv);
        android.widget.Button next = activity.findViewById(com.galbevex.welloneapp.R.id.whatsNewNextBtn);
        String[] titles = {
                activity.getString(com.galbevex.welloneapp.R.string.new_message_4_5_title_1),
                activity.getString(com.galbevex.welloneapp.R.string.new_message_4_5_title_2),
                activity.getString(com.galbevex.welloneapp.R.string.new_message_4_5_title_3)};
        // Each page must show its title before next is pressed; the last press must finish the
        // screen and start the following one.
        for (String page : titles) {
            assertTrue("page " + page, SignedIn.waitFor(() -> page.contentEquals(title.getText()), 10));
            next.performClick();
        }
        assertTrue(activity.isFinishing());
        assertNotNull("goes on", shadowOf(activity).getNextStartedActivity());

        // Seen messages are not shown again: the screen closes at once.
        WhatsNewActivity again = Robolectric.buildActivity(WhatsNewActivity.class).setup().get();
        // A second launch finds every message seen and finishes without showing a page.
        assertTrue("closed", SignedIn.waitFor(again::isFinishing, 10));
    }
}
