package jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.minerix.ui.MineRixDeltaDetailsUiModel;
import app.minerix.ui.SummaryUiMapper;
import backend.LocalBackend;
import jobs.SignedIn;

import com.fenveria.me.ui.MeSectionsActivity;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.shared.common.charts.mpChart.lineChart.HsTimelineChart;
import com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsActivity;
import com.ralnoto.tracker.shared.features.revelation.ui.HsRevelationActivity;
import com.ralnoto.tracker.shared.features.surveys.SurveysActivity;
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonActivity;
import domain.DayDomainModel;
import domain.HsSummaryDomainModel;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The home ('Me') screen and the health score screens, signed in as the seed account
 * whose latest health score (742.4, movement 61) is on the backend (the peer group's figures
 * computed from it, or for the activity sub-score comparison posted).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HealthScoreJobsTest {

    @Before
    public void setUp() {
        SignedIn.startBackend();
        SignedIn.signIn();
        JsonObject score = new JsonObject();
        score.addProperty("date", LocalDate.now().toString());
        score.addProperty("score", 742.4);
        JsonObject components = new JsonObject();
        components.addProperty("lifestyle", 610);
        components.addProperty("body", 720);
        components.addProperty("feelings", 830);
        score.add("components", components);
        JsonObject subscores = new JsonObject();
        subscores.addProperty("movement", 61);
        subscores.addProperty("sleep", 83);
        subscores.addProperty("nutrition", 44);
        score.add("subscores", subscores);
        SignedIn.call("POST", SignedIn.mePath() + "/healthscores", score);
    }

    /** The peer group's figures as the platform's data holds them (the stand-in computes none where these are). */
    private static void postPeerAggregates() {
        JsonObject mean = new JsonObject();
        mean.addProperty("mean", 55.4);
        JsonObject peers = new JsonObject();
        peers.add("score", mean);
        JsonObject peerSubscores = new JsonObject();
        peerSubscores.add("movement", mean);
        peers.add("subscores", peerSubscores);
        JsonObject peerComponents = new JsonObject();
        peerComponents.add("body", mean);
        peers.add("components", peerComponents);
        SignedIn.call("POST", "/2/data/aggregates", peers);
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    /**
     * The home screen's wheel shows the latest health score the backend holds for the user
     * (an older one stored after it does not count), its messages row the message of the day and
     * its programs row the next session of the program the user joined.
     */
    @Test
    public void homeScreenShowsTheLatestScoreAndTheMessageOfTheDay() {
        SignedIn.call("POST", SignedIn.mePath() + "/healthscores", score(LocalDate.now().minusDays(3), 612.0, 50));
        JsonObject message = new JsonObject();
        message.addProperty("kind", "message");
        message.addProperty("category", "today");
        message.addProperty("subcategory", "message");
        message.addProperty("completed", false);
        message.addProperty("seen", false);
        message.addProperty("title", "Walk after lunch");
        message.addProperty("body", "Ten minutes outside");
        message.addProperty("time", LocalDate.now() + "T08:00:00Z");
        SignedIn.call("POST", SignedIn.mePath() + "/messages", message);

        String day = LocalDate.now().plusDays(2).toString();
        SignedIn.call("POST", "/2/catalog/catprograms", JsonParser.parseString("{\"id\":\"p1\",\"key\":\"walking-club\","
                + "\"type\":\"event\",\"name\":\"Walking club\",\"status\":\"ready\"}").getAsJsonObject());
        SignedIn.call("POST", "/2/selritix", JsonParser.parseString("{\"id\":\"s1\",\"type\":\"event\",\"name\":\"Tuesday walk\","
                + "\"startTime\":\"" + day + "T17:00:00Z\",\"endTime\":\"" + day + "T18:00:00Z\",\"status\":\"ready\","
                + "\"object\":{\"id\":\"p1\",\"kind\":\"program\"}}").getAsJsonObject());
        SignedIn.call("POST", SignedIn.mePath() + "/programparticipants", JsonParser.parseString("{\"object\":{\"id\":\"p1\","
                + "\"kind\":\"program\"},\"pelroLix\":{\"id\":\"s1\",\"kind\":\"pelrolix\"}}").getAsJsonObject());

        Activity home = openHome();
        View root = home.getWindow().getDecorView();
        assertTrue("message of the day", SignedIn.waitFor(() -> findText(root, "Walk after lunch") != null
                && findText(root, "Ten minutes outside") != null, 10));
        assertTrue("joined program's session", SignedIn.waitFor(() -> findText(root, "Tuesday walk") != null, 10));
    }

    /**
     * The home screen's challenges row shows the challenge the user joined, its what's-next
     * row the user's next step (closing it marks the message completed on the backend), its goals
     * row the goal the user joined with its progress, and its trackers row the tracker that synced
     * last.
     */
    @Test
    public void homeRowsShowTheChallengeWhatsNextTheGoalAndTheLastSyncedTracker() {
        String me = SignedIn.mePath();
        JsonObject step = SignedIn.call("POST", me + "/messages", JsonParser.parseString("{\"kind\":\"message\","
                + "\"category\":\"talrolix\",\"subcategory\":\"message\",\"completed\":false,\"seen\":false,"
                + "\"title\":\"Plan a walk\",\"lead\":\"Pick a route for tomorrow\",\"time\":\"" + LocalDate.now()
                + "T08:00:00Z\"}").getAsJsonObject());
        joinDrinkWaterGoal(me);
        SignedIn.call("POST", "/2/catalog/catservices", JsonParser.parseString("{\"key\":\"fitbit\",\"name\":\"Fitbit\","
                + "\"category\":\"tracker\"}").getAsJsonObject());
        SignedIn.call("POST", "/2/catalog/catservices", JsonParser.parseString("{\"key\":\"garmin\",\"name\":\"Garmin\","
                + "\"category\":\"tracker\"}").getAsJsonObject());
        SignedIn.call("POST", me + "/connections", JsonParser.parseString("{\"service\":\"fitbit\",\"status\":\"connected\","
                + "\"transmissionTime\":\"2026-03-04T05:06:00Z\"}").getAsJsonObject());
        SignedIn.call("POST", me + "/connections", JsonParser.parseString("{\"service\":\"garmin\",\"status\":\"revoked\","
                + "\"transmissionTime\":\"2026-03-05T05:06:00Z\"}").getAsJsonObject());

        JsonObject challenge = JsonParser.parseString("{\"kind\":\"challenge\",\"name\":\"Spring step duel\","
                + "\"hasTeams\":false,\"valid\":true,\"participantCount\":1,\"startTime\":\"" + LocalDate.now().minusDays(1)
                + "T00:00:00Z\",\"endTime\":\"" + LocalDate.now().plusDays(20) + "T00:00:00Z\"}").getAsJsonObject();
        String challengeId = SignedIn.call("POST", "/2/challenges", challenge).get("id").getAsString();
        SignedIn.call("POST", "/2/challenges/" + challengeId + "/challengeparticipants", new JsonObject());

        Activity home = openHome();
        View root = home.getWindow().getDecorView();
        assertTrue("joined challenge", SignedIn.waitFor(() -> findText(root, "Spring step duel") != null
                && findText(root, "Rank 1 of 1") != null, 10));
        assertTrue("what's next", SignedIn.waitFor(() -> findText(root, "Plan a walk") != null
                && findText(root, "Pick a route for tomorrow") != null, 10));
        assertTrue("joined goal", SignedIn.waitFor(() -> findText(root, "Drink more water") != null
                && findText(root, "0 of 21") != null, 10));
        assertTrue("last synced tracker", SignedIn.waitFor(() -> findText(root, "Fitbit", "04.03.2026") != null, 10));
        assertNull("revoked tracker", findText(root, "Garmin"));

        home.findViewById(resources.R.id.talroLixItemCloseBtn).performClick();
        String stepPath = me + "/messages/" + step.get("id").getAsString();
        assertTrue("step completed on the backend", SignedIn.waitFor(() -> {
            JsonObject stored = SignedIn.call("GET", stepPath, null);
            return stored.has("completed") && stored.get("completed").getAsBoolean();
        }, 10));
    }

    /**
     * A goal message whose objective the user has already gone past (7 of a target of 5) does
     * not empty the home screen's goals row: the goal the user joined is still shown with its
     * progress.
     */
    @Test
    public void homeGoalRowsStayWhenAGoalsProgressExceedsItsTarget() {
        String me = SignedIn.mePath();
        joinDrinkWaterGoal(me);
        SignedIn.call("POST", me + "/messages", JsonParser.parseString("{\"kind\":\"message\",\"message\":\"eat-greens\","
                + "\"category\":\"nutrition\",\"subcategory\":\"goal\",\"completed\":false,\"seen\":false,"
                + "\"title\":\"Eat five greens\",\"time\":\"" + LocalDate.now() + "T08:00:00Z\",\"valid\":true,"
                + "\"objectives\":[{\"kind\":\"count\",\"value\":7,\"targetValue\":5}]}").getAsJsonObject());

        Activity home = openHome();
        View root = home.getWindow().getDecorView();
        assertTrue("joined goal's row", SignedIn.waitFor(() -> findText(root, "Drink more water") != null
                && findText(root, "0 of 21") != null, 10));
    }

    /**
     * The wheel's info button opens the details, which greet the user by name with the score's
     * band, show today's change against yesterday's score on the day page and the changes over
     * the last 7 and 30 days below it.
     */
    @Test
    public void detailsOpenedFromTheWheelShowTheScoresChanges() {
        String scores = SignedIn.mePath() + "/healthscores";
        SignedIn.call("POST", scores, score(LocalDate.now().minusDays(1), 700.0, 58));
        SignedIn.call("POST", scores, score(LocalDate.now().minusDays(8), 600.0, 50));
        SignedIn.call("POST", scores, score(LocalDate.now().minusDays(40), 500.0, 40));
        Activity home = openHome();
        View info = findByDescription(home.getWindow().getDecorView(), "info");
        assertNotNull("wheel info button", info);
        info.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull("details started", next);
        assertEquals(HsDetailsActivity.class.getName(), next.getComponent().getClassName());

        Activity details = Robolectric.buildActivity(HsDetailsActivity.class, next).setup().get();
        View root = details.getWindow().getDecorView();
        String band = details.getString(app.resources.ResourceIdsPrimary.physicalHealthExcellent);
        assertTrue("greeting with name and band",
                SignedIn.waitFor(() -> findText(root, "Test", band) != null, 10));
        assertTrue("today's change", SignedIn.waitFor(() -> findText(root, "Today") != null
                && findText(root, "up by 42 points") != null, 10));
        assertNotNull("change over 7 days", findText(root, "up by 142 points"));
        assertNotNull("change over 30 days", findText(root, "up by 242 points"));
        assertNull("no placeholder left", findText(root, "%("));

        // the timeline below charts the last 30 days' scores up to today's
        assertTrue("timeline", SignedIn.waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 6000);
            HsTimelineChart timeline = findView(root, HsTimelineChart.class);
            LineData points = timeline == null ? null : timeline.getLineChart().getData();
            int last = points == null ? 0 : points.getDataSetByIndex(0).getEntryCount() - 1;
            return last > 0 && timeline.getLineChart().getHeight() > 0
                    && points.getDataSetByIndex(0).getEntryForIndex(last).getY() == 742f;
        }, 10));
        assertNotNull("timeline's days", findText(root, "Last 30 days"));
    }

    /**
     * The details are turned (recreated, which loads them again) while the connection is down, so
     * that load has no timeline; turned again once back online, they show the timeline again.
     */
    @Test
    public void detailsLoadedOfflineShowTheTimelineAgainOnceOnline() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HsDetailsActivity.class);
        org.robolectric.android.controller.ActivityController<HsDetailsActivity> details =
                Robolectric.buildActivity(HsDetailsActivity.class, open).setup();
        java.util.function.BooleanSupplier timelineShown = () -> {
            View root = details.get().getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 6000);
            return findView(root, HsTimelineChart.class) != null;
        };
        assertTrue("timeline", SignedIn.waitFor(timelineShown, 10));

        LocalBackend.stop();
        details.recreate();
        SignedIn.idle(5);

        // back online (the stand-in starts again from its seed, so the score is posted again), the
        // details are turned again: the load shows the timeline again
        LocalBackend.start(8080);
        SignedIn.signIn();
        SignedIn.call("POST", SignedIn.mePath() + "/healthscores", score(LocalDate.now(), 742.4, 61));
        details.recreate();
        assertTrue("timeline loaded again", SignedIn.waitFor(timelineShown, 10));
    }

    /** Two days of score changes are padded with empty days to the seven days of the details' day pages. */
    @Test
    public void twoDaysOfChangesArePaddedToSevenDays() {
        List<DayDomainModel> days = Arrays.asList(
                new DayDomainModel(Collections.emptyList(), 42, LocalDate.now().toString()),
                new DayDomainModel(Collections.emptyList(), -3, LocalDate.now().minusDays(2).toString()));
        List<MineRixDeltaDetailsUiModel> shown = new SummaryUiMapper(RuntimeEnvironment.getApplication())
                .toUiModel(new HsSummaryDomainModel(days, null, null)).getSummaryDaySection();
        assertEquals(7, shown.size());
        assertEquals(42, shown.get(0).getTotalDelta());
        assertEquals(0, shown.get(1).getTotalDelta());
        assertEquals(-3, shown.get(2).getTotalDelta());
    }

    /**
     * While the user's score is locked the home wheel offers the initial assessment (the
     * catalog links it to its survey); once the survey page reports the survey submitted, the
     * reveal opens and shows the user's score (the peer group's figures computed by the platform).
     */
    @Test
    public void initialAssessmentFromTheLockedWheelEndsInTheReveal() {
        SignedIn.call("PATCH", SignedIn.mePath(), JsonParser.parseString(
                "{\"custom\":{\"lockedHealthscore\":true}}").getAsJsonObject());
        SignedIn.call("POST", "/2/catalog/caturis", JsonParser.parseString(
                "{\"name\":\"assessment_initial\",\"uri\":\"welloneapp://resources/surveys/hs_initial\"}").getAsJsonObject());
        // the account is locked on the backend after the sign-in read the user: the app's HTTP
        // cache (kept across tests) would otherwise answer the home screen with that older read
        app.network3.ApiClient.getInstance().clearCaches();
        Activity home = Robolectric.buildActivity(MeSectionsActivity.class).setup().get();
        assertTrue("assessment card", SignedIn.waitFor(() -> {
            View card = home.findViewById(resources.R.id.hsAssessmentCard);
            return card != null && card.isShown();
        }, 15));
        home.findViewById(resources.R.id.hsAssessmentCard).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull("survey started", next);
        assertEquals(SurveysActivity.class.getName(), next.getComponent().getClassName());

        Activity survey = Robolectric.buildActivity(SurveysActivity.class, next).setup().get();
        WebView page = findView(survey.getWindow().getDecorView(), WebView.class);
        assertNotNull("survey page", page);
        SignedIn.call("PATCH", SignedIn.mePath(), JsonParser.parseString(
                "{\"custom\":{\"lockedHealthscore\":false}}").getAsJsonObject());
        ((app.survey.SurveyMessageBridge) shadowOf(page).getJavascriptInterface("parent"))
                .postMessage("{\"type\":\"SURVEY_SUBMITTED\"}", "parent");
        SignedIn.idle(1);
        Intent reveal = shadowOf(survey).getNextStartedActivity();
        assertNotNull("reveal started", reveal);
        assertEquals(HsRevelationActivity.class.getName(), reveal.getComponent().getClassName());

        Activity revelation = Robolectric.buildActivity(HsRevelationActivity.class, reveal).setup().get();
        assertTrue("wheel score", SignedIn.waitFor(
                () -> findText(revelation.getWindow().getDecorView(), "742") != null, 10));
    }

    /**
     * The activity sub-score comparison shows the user's movement sub-score and how it
     * compares with the peer group's average.
     */
    @Test
    public void subscoreComparisonShowsTheMovementSubscore() {
        postPeerAggregates();
        openHome();
        Intent intent = SubscoreComparisonActivity.IntentFactory.newIntent(
                RuntimeEnvironment.getApplication(), Category.ASSESSMENT_ACTIVITY);
        FragmentActivity comparison = Robolectric.buildActivity(SubscoreComparisonActivity.class, intent).setup().get();
        assertTrue("sub-score shown", SignedIn.waitFor(() -> {
            View dialog = dialogView(comparison);
            TextView score = dialog == null ? null
                    : dialog.findViewById(resources.R.id.subscore_comparison_current_subscore_score);
            return score != null && "61".contentEquals(score.getText());
        }, 10));
        assertNotNull("peer average", findText(dialogView(comparison), "6 points above", "average of 55"));
    }

    /** Puts the 21-day "Drink more water" goal in the catalog and joins it at its first level. */
    private static void joinDrinkWaterGoal(String me) {
        SignedIn.call("POST", "/2/catalog/catgoals", JsonParser.parseString("{\"key\":\"drink-water\",\"kind\":\"goal\","
                + "\"category\":\"nutrition\",\"title\":\"Drink more water\",\"availability\":\"available\","
                + "\"duration\":21,\"levels\":[{\"level\":1,\"importance\":1,\"levelTitle\":\"Start\"}],\"valid\":true}")
                .getAsJsonObject());
        SignedIn.call("POST", me + "/goals", JsonParser.parseString("{\"goal\":\"drink-water\",\"level\":1}").getAsJsonObject());
    }

    /** A health score of the day with its movement sub-score. */
    private static JsonObject score(LocalDate day, double value, int movement) {
        JsonObject score = new JsonObject();
        score.addProperty("date", day.toString());
        score.addProperty("score", value);
        JsonObject subscores = new JsonObject();
        subscores.addProperty("movement", movement);
        score.add("subscores", subscores);
        return score;
    }

    /** Opens the home screen and waits until its wheel shows the score. */
    private static Activity openHome() {
        Activity home = Robolectric.buildActivity(MeSectionsActivity.class).setup().get();
        assertTrue("home wheel filled", SignedIn.waitFor(
                () -> findText(home.getWindow().getDecorView(), "742") != null, 15));
        return home;
    }

    private static View dialogView(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                return ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }

    /** The first shown TextView whose text contains every part. */
    static TextView findText(View view, String... parts) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            boolean all = true;
            for (String part : parts) {
                all &= text.contains(part);
            }
            if (all) {
                return (TextView) view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), parts);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View findByDescription(View view, String description) {
        if (description.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByDescription(group.getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
