/*
 * Exercises the social challenge screens under Robolectric against the local backend. Each test
 * first creates challenges, participants, teams, media or step samples through SignedIn.call. It
 * then builds the list, details, teams or photo posts activity, drives it with clicks, tab changes
 * and dialog buttons, and checks both the screen and what reached the backend. Checks pass
 * view-tree lookups (findText, find, fragmentView, texts) to SignedIn.waitFor. When a wait returns
 * false, the check falls through to fail, which throws with the texts on screen. setUp starts the
 * backend and signs in, and tearDown stops it after each test.
 */
package jobs.challenges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.LocalBackend;
import jobs.SignedIn;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesActivity;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity;
import com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengesGeneralFragment;


import java.time.Instant;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Challenges from the backend are listed in the tabs, one opens in its details, joining (after
 * the public challenge's disclaimer) reaches the backend; the joined user then shows on the leaderboard
 * tab, ranked with the participants by their values in the challenge, and a comment written on the
 * discussion tab reaches the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengesJobTest {

    @Before
    public void setUp() {
        // Each test needs a running backend and a signed-in user before any SignedIn.call or
        // screen.
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void listedChallengeOpensAndJoinReachesTheBackend() {
        // The challenge starts one day ago and ends in 20 days, so now lies inside its period.
        // Truncating to seconds makes Instant.toString give ISO text without a fractional part.
        JsonObject challenge = new JsonObject();
        challenge.addProperty("id", "spring-step-duel");
        challenge.addProperty("kind", "challenge");
        challenge.addProperty("name", "Spring step duel");
        challenge.addProperty("description", "Walk more than your colleagues");
        challenge.addProperty("hasTeams", false);
        challenge.addProperty("valid", true);
        challenge.addProperty("startTime", Instant.now().minus(1, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString());
        challenge.addProperty("endTime", Instant.now().plus(20, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString());
        challenge.addProperty("participantCount", 0);
        // Most steps: each participant's sum of the steps of their daily summaries in the challenge's period,
        // which the backend derives from the step samples the users' step counters uploaded.
        challenge.addProperty("collection", "summaries");
        challenge.add("aggregates", JsonParser.parseString("[{\"field\":\"steps\",\"participantOperator\":\"sum\"}]"));
        // The path id is taken from the stored challenge that the POST returns, not from the body
        // sent. The same pattern works in the photo test, which sends no id.
        String id = SignedIn.call("POST", "/2/challenges", challenge).get("id").getAsString();
        String annaId = annaId();
        JsonObject anna = new JsonObject();
        anna.add("subject", new com.google.gson.Gson().toJsonTree(java.util.Map.of("id", annaId, "kind", "user")));
        // The second user becomes a participant before the signed-in user joins.
        SignedIn.call("POST", "/2/challenges/" + id + "/challengeparticipants", anna);
        // Anna walked most before the challenge began; in it, the joining user walks more.
        SignedIn.call("POST", "/2/users/" + annaId + "/samples", steps(LocalDate.now().minusDays(5), 20000));
        SignedIn.call("POST", "/2/users/" + annaId + "/samples", steps(LocalDate.now(), 6500));
        SignedIn.call("POST", SignedIn.mePath() + "/samples", steps(LocalDate.now(), 9000));

        Activity list = Robolectric.buildActivity(SocialChallengesActivity.class).setup().get();
        // The fail branch runs only when waitFor returned false. It throws with the shown texts,
        // so the message names what was on screen.
        assertTrue("challenge listed in the tabs", SignedIn.waitFor(
                () -> findText(list.getWindow().getDecorView(), "Spring step duel") != null, 15)
                || fail("shown: " + texts(list.getWindow().getDecorView())));
        TextView row = findText(list.getWindow().getDecorView(), "Spring step duel");

        // The title TextView may carry no listener itself, so the loop climbs to the nearest
        // ancestor that has one. With none, the loop stops at the root, whose parent is not a
        // View. The click then starts nothing, and the null check below fails.
        View item = row;
        while (!item.hasOnClickListeners() && item.getParent() instanceof View) {
            item = (View) item.getParent();
        }
        item.performClick();
        // The click does not start the details screen itself: the shadow records the intent, and
        // the test builds the activity from it.
        Intent details = shadowOf(list).getNextStartedActivity();
        assertNotNull("details opened", details);
        assertEquals(SocialChallengesDetailsActivity.class.getName(), details.getComponent().getClassName());

        Activity detailsActivity = Robolectric.buildActivity(SocialChallengesDetailsActivity.class, details).setup().get();
        assertTrue("details show the challenge", SignedIn.waitFor(
                () -> findText(detailsActivity.getWindow().getDecorView(), "Walk more than your colleagues") != null, 15)
                || fail("details: " + texts(detailsActivity.getWindow().getDecorView())));
        View join = detailsActivity.findViewById(com.galbevex.welloneapp.R.id.join_button);
        assertNotNull(join);
        assertTrue("join offered", SignedIn.waitFor(join::isShown, 10));
        join.performClick();
        // The app asks to accept the challenge disclaimer (the catalog's text for public challenges) first.
        assertTrue("disclaimer shown", SignedIn.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.button1) != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).isShown(), 10));
        View disclaimer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull("disclaimer text: " + texts(disclaimer), findText(disclaimer, "This is a public challenge."));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();

        String me = SignedIn.mePath();
        // The user id is the last segment of mePath; for example, "/2/users/u1" gives "u1". It is
        // compared with each participant's subject id.
        String userId = me.substring(me.lastIndexOf('/') + 1);
        assertTrue("participation stored", SignedIn.waitFor(() -> {
            JsonArray participants = SignedIn.call("GET", "/2/challenges/" + id + "/challengeparticipants", null)
                    .getAsJsonArray("data");
            // Participants without a subject are skipped, and any match ends the poll with true.
            for (JsonElement p : participants) {
                JsonObject subject = p.getAsJsonObject().getAsJsonObject("subject");
                if (subject != null && userId.equals(subject.get("id").getAsString())) {
                    return true;
                }
            }
            return false;
        }, 15) || fail("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " "
                + texts(detailsActivity.getWindow().getDecorView())));

        View root = detailsActivity.getWindow().getDecorView();
        androidx.viewpager.widget.ViewPager tabs = find(root, androidx.viewpager.widget.ViewPager.class);
        // In the details pager, page 1 is the leaderboard and page 2 is the discussion.
        tabs.setCurrentItem(1);
        // The leaderboard's top row (its podium): the joined user, with more steps in the challenge, ranked
        // above Anna, who joined first (her steps before the challenge do not count).
        assertTrue("joined user on the leaderboard", SignedIn.waitFor(() -> {
            // The leaderboard fragment can sit under another fragment's child manager, so
            // fragmentView searches nested managers. Row 0 is the podium row. The expected string
            // is the concatenated output of texts (rank, name, steps for two places), so changing
            // the format of texts breaks this check.
            View board = fragmentView(((androidx.fragment.app.FragmentActivity) detailsActivity).getSupportFragmentManager(),
                    com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengeLeaderboardFragment.class);
            androidx.recyclerview.widget.RecyclerView rows = board == null ? null : find(board, androidx.recyclerview.widget.RecyclerView.class);
            return rows != null && rows.getChildCount() > 0
                    && texts(rows.getChildAt(0)).contains("[1][Test User][9,000 steps][2][Anna Berg][6,500 steps]");
        }, 15) || fail("leaderboard: " + texts(root)));

        tabs.setCurrentItem(2);
        assertTrue("discussion offers input", SignedIn.waitFor(() -> root.findViewById(app.core.ResourceIds2.commentInput) != null
                && root.findViewById(app.core.ResourceIds2.commentInput).isShown(), 10) || fail("discussion: " + texts(root)));
        ((android.widget.EditText) root.findViewById(app.core.ResourceIds2.commentInput)).setText("See you all on Monday");
        root.findViewById(app.core.ResourceIds2.sendButton).performClick();
        // The whole JSON text of the comments response is searched for the typed comment, whatever
        // its field layout.
        assertTrue("comment stored", SignedIn.waitFor(() -> SignedIn.call("GET", "/2/challenges/" + id + "/comments", null)
                .toString().contains("See you all on Monday"), 10));
    }

    /** The leaderboard lists the participants while the user's own rank is not computed yet. */
    @Test
    public void leaderboardListsParticipantsWhileOwnRankIsPending() {
        // The own participant gets an explicit JSON null rank instead of an omitted one, while the
        // other user has rank 1 and a value of 6500. The test passes once the other user's row
        // appears, which shows that the pending own rank does not stop the list.
        JsonObject challenge = new JsonObject();
        challenge.addProperty("id", "autumn-walk");
        challenge.addProperty("kind", "challenge");
        challenge.addProperty("name", "Autumn walk");
        challenge.addProperty("description", "Walk in the autumn sun");
        challenge.addProperty("hasTeams", false);
        challenge.addProperty("startTime", Instant.now().minus(1, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString());
        challenge.addProperty("endTime", Instant.now().plus(20, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString());
        challenge.addProperty("participantCount", 2);
        String id = SignedIn.call("POST", "/2/challenges", challenge).get("id").getAsString();
        JsonObject anna = new JsonObject();
        anna.add("subject", new com.google.gson.Gson().toJsonTree(java.util.Map.of("id", annaId(), "kind", "user")));
        anna.addProperty("rank", 1);
        anna.add("values", JsonParser.parseString("[6500]"));
        SignedIn.call("POST", "/2/challenges/" + id + "/challengeparticipants", anna);
        String me = SignedIn.mePath();
        JsonObject own = new JsonObject();
        own.add("subject", new com.google.gson.Gson().toJsonTree(java.util.Map.of("id", me.substring(me.lastIndexOf('/') + 1), "kind", "user")));
        own.add("rank", com.google.gson.JsonNull.INSTANCE);
        SignedIn.call("POST", "/2/challenges/" + id + "/challengeparticipants", own);

        // The details screen is opened directly with createIntent and the challenge id, skipping
        // the list screen.
        Activity details = Robolectric.buildActivity(SocialChallengesDetailsActivity.class, SocialChallengesDetailsActivity.createIntent(
                org.robolectric.RuntimeEnvironment.getApplication(), id)).setup().get();
        View root = details.getWindow().getDecorView();
        assertTrue("details shown", SignedIn.waitFor(() -> findText(root, "Walk in the autumn sun") != null, 15) || fail("details: " + texts(root)));
        find(root, androidx.viewpager.widget.ViewPager.class).setCurrentItem(1);
        assertTrue("Anna on the leaderboard", SignedIn.waitFor(() -> {
            View board = fragmentView(((androidx.fragment.app.FragmentActivity) details).getSupportFragmentManager(),
                    com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengeLeaderboardFragment.class);
            return board != null && texts(board).contains("[Anna Berg]");
        }, 15) || fail("leaderboard: " + texts(root)));
    }

    /** A photo picked for the challenge after its general tab's view was made again (detached and attached) is uploaded. */
    @Test
    public void photoPickedAfterTheGeneralTabComesBackIsUploaded() throws Exception {
        JsonObject challenge = new JsonObject();
        challenge.addProperty("kind", "challenge");
        challenge.addProperty("name", "Best sunrise");
        challenge.addProperty("description", "Post your sunrise");
        challenge.addProperty("hasTeams", false);
        challenge.addProperty("startTime", Instant.now().minus(1, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString());
        challenge.addProperty("endTime", Instant.now().plus(20, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString());
        String id = SignedIn.call("POST", "/2/challenges", challenge).get("id").getAsString();
        androidx.fragment.app.FragmentActivity details = (androidx.fragment.app.FragmentActivity) Robolectric.buildActivity(
                SocialChallengesDetailsActivity.class, SocialChallengesDetailsActivity.createIntent(
                org.robolectric.RuntimeEnvironment.getApplication(), id)).setup().get();
        View root = details.getWindow().getDecorView();
        assertTrue("details shown", SignedIn.waitFor(() -> findText(root, "Post your sunrise") != null, 15) || fail("details: " + texts(root)));
        // fragmentView returns the general fragment's view, and FragmentManager.findFragment maps
        // that view back to the fragment that owns it.
        SocialChallengesGeneralFragment general = androidx.fragment.app.FragmentManager.findFragment(
                fragmentView(details.getSupportFragmentManager(), SocialChallengesGeneralFragment.class));
        // Detach destroys the fragment's view and attach creates a new one, while the fragment
        // instance stays the same. commitNow runs both at once, so the lines that follow see the
        // new view.
        general.getParentFragmentManager().beginTransaction().detach(general).commitNow();
        general.getParentFragmentManager().beginTransaction().attach(general).commitNow();
        assertTrue("shown again", SignedIn.waitFor(() -> findText(general.getView(), "Post your sunrise") != null, 15));

        // A small file in the cache directory becomes the picked photo, and Uri.fromFile gives its
        // file Uri.
        java.io.File photo = new java.io.File(details.getCacheDir(), "sunrise.jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // The result a picker would deliver is passed straight to the fragment's
        // handleActivityResult, with RESULT_OK and the file's Uri as the intent data.
        general.handleActivityResult(15, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        SignedIn.idle(1);
        ((androidx.fragment.app.DialogFragment) details.getSupportFragmentManager().findFragmentByTag("RichTextFragment"))
                .getDialog().findViewById(android.R.id.button1).performClick();
        assertTrue("photo uploaded", SignedIn.waitFor(() -> SignedIn.call("GET", "/2/challenges/" + id + "/media", null)
                .getAsJsonArray("data").size() == 1, 15) || fail("requests: " + LocalBackend.requestLog()));
    }

    /** The teams screen of a team challenge lists its teams from the backend. */
    @Test
    public void teamsScreenListsTheChallengesTeams() {
        // hasTeams is true, and two teams of kind "challengeteam" are posted under the challenge.
        JsonObject challenge = new JsonObject();
        challenge.addProperty("id", "office-relay");
        challenge.addProperty("kind", "challenge");
        challenge.addProperty("name", "Office relay");
        challenge.addProperty("hasTeams", true);
        challenge.addProperty("startTime", Instant.now().minus(1, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString());
        challenge.addProperty("endTime", Instant.now().plus(20, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString());
        String id = SignedIn.call("POST", "/2/challenges", challenge).get("id").getAsString();
        for (String name : new String[] {"Night owls", "Early birds"}) {
            JsonObject team = new JsonObject();
            team.addProperty("kind", "challengeteam");
            team.addProperty("name", name);
            SignedIn.call("POST", "/2/challenges/" + id + "/challengeteams", team);
        }

        // Opened again, the screen lists the teams it keeps from the first time.
        for (int i = 0; i < 2; i++) {
            // Each pass builds a new teams activity from the same intent. The first activity is
            // not destroyed before the second opens.
            Activity activity = Robolectric.buildActivity(com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengeTeamsActivity.class,
                    com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengeTeamsActivity.createIntent(
                            org.robolectric.RuntimeEnvironment.getApplication(), id, "Office relay", null)).setup().get();
            View root = activity.getWindow().getDecorView();
            // Both team names must be shown at the same time for the wait to succeed.
            assertTrue("teams listed", SignedIn.waitFor(() -> findText(root, "Night owls") != null
                    && findText(root, "Early birds") != null, 15) || fail("teams: " + texts(root) + " " + LocalBackend.requestLog()));
        }
    }

    /** The photo posts screen of a photo challenge shows the posted photo. */
    @Test
    public void photoPostsScreenShowsThePostedPhotos() {
        // The second user is the photo's author. The subject carries a self link to "/2/users/"
        // plus that id.
        String annaId = annaId();
        JsonObject subject = new JsonObject();
        subject.addProperty("id", annaId);
        subject.addProperty("kind", "user");
        // as the platform names a subject: with its self link, which the posts screen finds the author by
        subject.add("links", new com.google.gson.Gson().toJsonTree(java.util.List.of(java.util.Map.of("rel", "self", "href", "/2/users/" + annaId))));
        JsonObject format = new JsonObject();
        format.addProperty("type", "image");
        format.addProperty("contentType", "image/jpeg");
        format.addProperty("href", "/2/media/sunrise.jpg");
        format.addProperty("width", 640);
        format.addProperty("height", 480);
        JsonArray formats = new JsonArray();
        formats.add(format);
        JsonObject medium = new JsonObject();
        medium.addProperty("id", "sunrise");
        medium.addProperty("kind", "medium");
        medium.addProperty("type", "contest");
        medium.addProperty("valid", true);
        // The medium is a valid "contest" entry from an hour ago, with one image/jpeg format of
        // 640×480.
        medium.addProperty("time", Instant.now().minus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString());
        medium.add("subject", subject);
        medium.add("formats", formats);
        JsonArray media = new JsonArray();
        media.add(medium);
        JsonObject challenge = new JsonObject();
        challenge.addProperty("id", "best-sunrise");
        challenge.addProperty("kind", "challenge");
        challenge.addProperty("name", "Best sunrise");
        challenge.addProperty("startTime", Instant.now().minus(1, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString());
        challenge.addProperty("endTime", Instant.now().plus(20, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString());
        challenge.add("media", media);
        // The bean needs only the id from the POST response and the name, because photoPosts
        // passes just this bean to start.
        com.ralnoto.tracker.legacy.model.beans.SocialChallenge posted = new com.ralnoto.tracker.legacy.model.beans.SocialChallenge();
        posted.setId(SignedIn.call("POST", "/2/challenges", challenge).get("id").getAsString());
        posted.setName("Best sunrise");

        // A photo challenge without photos yet shows that it has none.
        challenge.addProperty("id", "best-sunset");
        // The same JsonObject is posted again with a new id. JsonObject.add replaces the existing
        // "media" member, so the second challenge has an empty media array.
        challenge.add("media", new JsonArray());
        com.ralnoto.tracker.legacy.model.beans.SocialChallenge empty = new com.ralnoto.tracker.legacy.model.beans.SocialChallenge();
        empty.setId(SignedIn.call("POST", "/2/challenges", challenge).get("id").getAsString());
        // The challenge without photos is opened first, and its empty view must become shown.
        View none = photoPosts(empty);
        assertTrue("no photos shown", SignedIn.waitFor(() -> none.findViewById(app.core.ResourceIds2.emptyView).isShown(), 15)
                || fail("no photos: " + texts(none)));

        View root = photoPosts(posted);
        // The wait succeeds only with exactly one adapter item and one bound row. That row must
        // contain the media view and the author's displayed name.
        assertTrue("photo post shown with its author", SignedIn.waitFor(() -> {
            androidx.recyclerview.widget.RecyclerView list = root.findViewById(com.galbevex.welloneapp.R.id.recycler_view);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1
                    && list.getChildAt(0).findViewById(com.galbevex.welloneapp.R.id.media) != null
                    && findText(list.getChildAt(0), "Anna Berg") != null;
        }, 15) || fail("photos: " + texts(root)));
        // once loading is over, the "no photos" view does not cover the posted photo
        assertTrue("loading not over", SignedIn.waitFor(() -> root.findViewById(app.core.ResourceIds2.progressBar).getVisibility() == View.GONE, 10));
        assertFalse("no-photos view shown over the posted photo: " + texts(root), root.findViewById(app.core.ResourceIds2.emptyView).isShown());
    }

    /** The photo posts screen of the challenge, opened as the details screen opens it. */
    private static View photoPosts(com.ralnoto.tracker.legacy.model.beans.SocialChallenge challenge) {
        // The details activity is built but never set up. It serves only as the context for start,
        // whose started intent the shadow records. The photo posts activity is then built from
        // that intent, and its decor view is returned.
        Activity details = Robolectric.buildActivity(SocialChallengesDetailsActivity.class).get();
        com.ralnoto.tracker.legacy.features.challenges.photo.ChallengePhotoPostsActivity.start(details, challenge);
        Intent intent = shadowOf(details).getNextStartedActivity();
        return Robolectric.buildActivity(com.ralnoto.tracker.legacy.features.challenges.photo.ChallengePhotoPostsActivity.class,
                intent).setup().get().getWindow().getDecorView();
    }

    /** A step sample, as a step counter uploads it: the steps walked in a span of the day. */
    private static JsonObject steps(LocalDate day, int steps) {
        // The sample spans 00:00:10 to 00:20:00 UTC of the given day. LocalDate prints as
        // yyyy-MM-dd, so the concatenation forms full ISO instants.
        JsonObject sample = new JsonObject();
        sample.addProperty("type", "step");
        sample.addProperty("time", day + "T00:00:10Z");
        sample.addProperty("endTime", day + "T00:20:00Z");
        sample.addProperty("steps", steps);
        return sample;
    }

    /** The id of Anna Berg, a user added to the backend. */
    static String annaId() {
        // Registers the second user with a first name, last name and display name through
        // LocalBackend.addAccount. The returned id serves as the participant subject id and in the
        // sample paths.
        JsonObject name = new JsonObject();
        name.addProperty("firstName", "Anna");
        name.addProperty("lastName", "Berg");
        name.addProperty("displayName", "Anna Berg");
        JsonObject profile = new JsonObject();
        profile.add("name", name);
        return LocalBackend.addAccount("anna@wellone.example", "Anna1234!", profile);
    }

    /** The view of the first fragment of the type under the manager (or its fragments' own), or null. */
    static View fragmentView(androidx.fragment.app.FragmentManager manager, Class<?> type) {
        // Depth-first over the manager's fragments. A fragment of the type returns its view, which
        // is null before the view is created, and the search then moves on to the later fragments.
        // A fragment of another type has its child manager searched instead.
        for (androidx.fragment.app.Fragment fragment : manager.getFragments()) {
            View found = type.isInstance(fragment) ? fragment.getView() : fragmentView(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view of the type under view, or null. */
    static <T extends View> T find(View view, Class<T> type) {
        // Pre-order search that checks the view itself first. It returns the first view of the
        // type, or null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns boolean only so it can follow || inside an assertion condition. It always throws,
     * carrying the message.
     */
    static boolean fail(String message) {
        throw new AssertionError(message);
    }

    /** The texts on screen (for failure messages). */
    static String texts(View view) {
        // Pre-order walk. Each shown TextView adds its text in brackets. A RecyclerView adds a
        // summary of item count, row count, height and shown state, with -1 items when it has no
        // adapter. Because a RecyclerView is also a ViewGroup, its rows' texts follow that
        // summary.
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            sb.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) view;
            sb.append("{list items=").append(list.getAdapter() == null ? -1 : list.getAdapter().getItemCount())
                    .append(" rows=").append(list.getChildCount()).append(" h=").append(list.getHeight())
                    .append(" shown=").append(list.isShown()).append('}');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(texts(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The shown TextView whose text contains the given text, or null. */
    static TextView findText(View view, String text) {
        // Matches a substring of the text and considers only shown TextViews. It returns the first
        // match in pre-order, or null.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
