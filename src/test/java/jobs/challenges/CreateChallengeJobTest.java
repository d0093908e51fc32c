/*
 * Drives the challenge wizard, the challenge edit screen and the invite screen under Robolectric
 * against a local backend, then polls the backend's REST paths until the expected records appear.
 * Each test gets a freshly started backend and a signed-in user, and the backend is stopped
 * afterwards. The wizard tests walk four pages in order. They click views found by shown, which
 * returns only a view lying on the pager's current page, and they call SignedIn.idle after each
 * step so the next lookup sees the dialog or page that step opened. Every dialog helper acts on
 * ShadowDialog's latest dialog, so it drives whichever dialog opened last.
 */
package jobs.challenges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import backend.LocalBackend;
import jobs.SignedIn;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.CreateChallengeActivity;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengeEditActivity;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;

import com.galbevex.welloneapp.R;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A challenge made in the create-challenge form reaches the backend (a quiz shared with a group, and a
 * most-days-with-steps challenge of two teams with a photo, whose amount, teams and photo are created with it); an edited one
 * too; a friend is invited to a challenge.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateChallengeJobTest {

    /**
     * The backend is started before signing in, and every test then calls the backend as that
     * signed-in user.
     */
    @Before
    public void setUp() {
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    /**
     * Sets up a group with the user as an accepted leader so the sharing dialog on the period page
     * can offer it, then runs the wizard for a quiz and polls the group's challenges.
     */
    @Test
    public void createdChallengeReachesTheBackend() {
        JsonObject group = new JsonObject();
        group.addProperty("kind", "group");
        JsonObject groupName = new JsonObject();
        groupName.addProperty("displayName", "Lunch Club");
        group.add("name", groupName);
        // The group id from the POST response is reused for the leader membership and for the
        // challenge path checked at the end.
        String groupId = SignedIn.call("POST", "/2/groups", group).get("id").getAsString();
        JsonObject membership = new JsonObject();
        // Gson turns the two-entry map into a JSON object with id and kind, naming the group as
        // the membership's subject.
        membership.add("subject", new com.google.gson.Gson().toJsonTree(java.util.Map.of("id", groupId, "kind", "group")));
        membership.addProperty("status", "accepted");
        SignedIn.call("POST", SignedIn.mePath() + "/leaders", membership);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the first lookup.
        CreateChallengeActivity activity = Robolectric.buildActivity(CreateChallengeActivity.class).setup().get();
        SignedIn.idle(1);
        // Lookups start at the decor view, which holds every pager page, and shown then narrows
        // them to the visible page.
        View root = activity.getWindow().getDecorView();

        // Page 1: kind of challenge.
        shown(root, R.id.nutrition_quiz).performClick();
        shown(root, R.id.next_button).performClick();
        SignedIn.idle(1);

        // Page 2: individual participation (preselected), quiz size as offered.
        shown(root, R.id.next_button).performClick();
        SignedIn.idle(1);

        // Page 3: period from today to a week on, shared with the user's group.
        aWeekFromToday(root);
        // The wait requires both a showing dialog and the group name inside it, not just an open
        // dialog, before OK is pressed.
        shown(root, R.id.option_two).performClick();
        SignedIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ChallengesJobTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Lunch Club") != null, 10);
        clickDialogButton("OK");
        assertTrue("group chosen", ChallengesJobTest.findText(root, "Lunch Club") != null);
        shown(root, R.id.next_button).performClick();
        SignedIn.idle(1);

        // Page 4: name and description, no photo.
        ((EditText) shown(root, R.id.tracker_value_input)).setText("Office quiz week");
        ((EditText) shown(root, R.id.tracker_unit)).setText("Who knows food best");
        shown(root, R.id.next_button).performClick();
        SignedIn.idle(1);
        // The last page's next button opens one more dialog here, confirmed with OK; the energy
        // test does the same, while the team steps test does not confirm one.
        clickDialogButton("OK");

        // A challenge shared with a group is looked up under the group's path, not the user's.
        String mine = "/2/groups/" + groupId + "/challenges";
        // waitFor repeats the lookup until it returns true or its limit of 15 runs out. A match
        // needs the name plus both startTime and endTime, which the period page sets. Because ||
        // short-circuits, failOn runs only when the wait failed.
        assertTrue("challenge stored for the group", SignedIn.waitFor(() -> {
            for (JsonElement e : SignedIn.call("GET", mine, null).getAsJsonArray("data")) {
                JsonObject challenge = e.getAsJsonObject();
                if ("Office quiz week".equals(challenge.get("name").getAsString())
                        && challenge.has("startTime") && challenge.has("endTime")) {
                    return true;
                }
            }
            return false;
        }, 15) || failOn(activity, ChallengesJobTest.texts(root)));
    }

    /**
     * Builds a most-days steps challenge with two named teams and a gallery photo, then checks
     * that the challenge, its teams, its media and its threshold are stored under the user's path.
     */
    @Test
    public void stepsTeamChallengeReachesTheBackendWithItsTeams() {
        CreateChallengeActivity activity = Robolectric.buildActivity(CreateChallengeActivity.class).setup().get();
        SignedIn.idle(1);
        View root = activity.getWindow().getDecorView();

        // Page 1: a steps challenge.
        shown(root, R.id.steps).performClick();
        shown(root, R.id.next_button).performClick();
        SignedIn.idle(1);

        // Page 2: most days with 10000 steps, in teams (scoring as offered), two teams.
        android.widget.ExpandableListView kinds = find(root, android.widget.ExpandableListView.class);
        // getChildAt(1) is the second row currently laid out in the expandable list. Clicking its
        // radio button opens the amount dialog.
        kinds.getChildAt(1).findViewById(R.id.radio_button).performClick();
        SignedIn.idle(1);
        android.widget.NumberPicker amount = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.NumberPicker.class);
        // setValue gets the position of the label 10000 in the picker's displayed values; with
        // labels 5000, 10000, 15000 that position is 1.
        amount.setValue(java.util.Arrays.asList(amount.getDisplayedValues()).indexOf("10000"));
        clickDialogButton("OK");
        // Choosing teams opens a dialog that is confirmed before any team is added.
        shown(root, R.id.teamRadio).performClick();
        SignedIn.idle(1);
        clickDialogButton("OK");
        // Each pass opens the name dialog, types one team name and confirms, so two teams exist
        // before moving on.
        for (String team : new String[] {"Blue team", "Green team"}) {
            shown(root, R.id.addTeamButton).performClick();
            SignedIn.idle(1);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(team);
            clickDialogButton("OK");
        }
        shown(root, R.id.next_button).performClick();
        SignedIn.idle(1);

        // Page 3: period from today to a week on.
        aWeekFromToday(root);
        shown(root, R.id.next_button).performClick();
        SignedIn.idle(1);

        // Page 4: name, description and a photo from the gallery.
        ((EditText) shown(root, R.id.tracker_value_input)).setText("Team steps week");
        ((EditText) shown(root, R.id.tracker_unit)).setText("Which team walks most");
        // The photo is picked before next, so the challenge is submitted with it.
        addPhotoFromGallery(activity, root);
        shown(root, R.id.next_button).performClick();
        SignedIn.idle(1);

        // Without a group, the challenge is looked up under the user's own challenges path.
        String mine = SignedIn.mePath() + "/challenges";
        assertTrue("challenge, its teams and its photo stored", SignedIn.waitFor(() -> {
            for (JsonElement e : SignedIn.call("GET", mine, null).getAsJsonArray("data")) {
                JsonObject challenge = e.getAsJsonObject();
                if ("Team steps week".equals(challenge.get("name").getAsString())) {
                    // Teams and media are compared as raw JSON text, so the names and the MIME
                    // type only need to appear somewhere in each response.
                    String teams = SignedIn.call("GET", mine + "/" + challenge.get("id").getAsString() + "/challengeteams", null).toString();
                    String media = SignedIn.call("GET", mine + "/" + challenge.get("id").getAsString() + "/media", null).toString();
                    // All must hold: hasTeams, both team names, a media entry of type image/jpeg,
                    // and the first aggregate's threshold equal to the 10000 picked on page two.
                    return challenge.get("hasTeams").getAsBoolean() && teams.contains("Blue team") && teams.contains("Green team")
                            && media.contains("image/jpeg") && challenge.getAsJsonArray("aggregates").get(0).getAsJsonObject()
                            .get("participantThreshold").getAsDouble() == 10000;
                }
            }
            return false;
        }, 15) || failOn(activity, ChallengesJobTest.texts(root)));
    }

    /**
     * Opens the team name dialog, recreates the activity, and checks that no name dialog fragment
     * is left afterwards.
     */
    @Test
    public void openTeamNameDialogSurvivesRecreation() {
        org.robolectric.android.controller.ActivityController<CreateChallengeActivity> screen =
                Robolectric.buildActivity(CreateChallengeActivity.class).setup();
        SignedIn.idle(1);
        View root = screen.get().getWindow().getDecorView();
        shown(root, R.id.steps).performClick();
        shown(root, R.id.next_button).performClick();
        SignedIn.idle(1);
        shown(root, R.id.teamRadio).performClick();
        SignedIn.idle(1);
        clickDialogButton("OK");
        shown(root, R.id.addTeamButton).performClick();
        SignedIn.idle(1);

        // As on rotation: the dialog, whose list and listener are gone, closes.
        screen.recreate();
        SignedIn.idle(1);
        // The lookup runs on the new instance's fragment manager, so a restored dialog fragment
        // with this tag would fail the assertion.
        assertEquals(null, screen.get().getSupportFragmentManager().findFragmentByTag("NameEntryDialogFragment"));
    }

    /**
     * Runs the wizard for an automatically tracked, most-days energy challenge of 100 kcal and
     * checks the unit conversion the backend receives.
     */
    @Test
    public void energyDaysChallengeStoresItsAmountInJoules() {
        CreateChallengeActivity activity = Robolectric.buildActivity(CreateChallengeActivity.class).setup().get();
        SignedIn.idle(1);
        View root = activity.getWindow().getDecorView();

        // Page 1: all activities, tracked automatically.
        shown(root, R.id.all_activities).performClick();
        // Both choices on the first page are made before next, so the second page offers the kinds
        // for automatic tracking of all activities.
        shown(root, R.id.automatic_only).performClick();
        shown(root, R.id.next_button).performClick();
        SignedIn.idle(1);

        // Page 2: most days with 100 kcal of energy, individually.
        android.widget.ExpandableListView kinds = find(root, android.widget.ExpandableListView.class);
        kinds.getChildAt(1).findViewById(R.id.radio_button).performClick();
        SignedIn.idle(1);
        // After the most-days row, a list dialog asks for the measured field; picking Energy opens
        // the amount dialog, which must show the kcal unit.
        clickDialogItem("Energy");
        Dialog amountDialog = ShadowDialog.getLatestDialog();
        assertTrue("unit shown", ChallengesJobTest.findText(amountDialog.getWindow().getDecorView(), "kcal") != null);
        android.widget.NumberPicker amount = find(amountDialog.getWindow().getDecorView(), android.widget.NumberPicker.class);
        amount.setValue(java.util.Arrays.asList(amount.getDisplayedValues()).indexOf("100"));
        clickDialogButton("OK");
        shown(root, R.id.next_button).performClick();
        SignedIn.idle(1);

        // Page 3: period from today to a week on.
        aWeekFromToday(root);
        shown(root, R.id.next_button).performClick();
        SignedIn.idle(1);

        // Page 4: name and description, no photo.
        ((EditText) shown(root, R.id.tracker_value_input)).setText("Energy days");
        ((EditText) shown(root, R.id.tracker_unit)).setText("Burn 100 kcal a day");
        shown(root, R.id.next_button).performClick();
        SignedIn.idle(1);
        clickDialogButton("OK");

        // The backend holds energy in joules: 100 kcal are 418400 J.
        String mine = SignedIn.mePath() + "/challenges";
        // The aggregate must use the normenergy field. 418400 is a whole number well inside double
        // precision, so the exact == compare matches a stored 418400. On failure, the message
        // carries the raw challenge list instead of the screen's texts.
        assertTrue("threshold stored in joules", SignedIn.waitFor(() -> {
            for (JsonElement e : SignedIn.call("GET", mine, null).getAsJsonArray("data")) {
                JsonObject challenge = e.getAsJsonObject();
                if ("Energy days".equals(challenge.get("name").getAsString())) {
                    JsonObject aggregate = challenge.getAsJsonArray("aggregates").get(0).getAsJsonObject();
                    return "normenergy".equals(aggregate.get("field").getAsString())
                            && aggregate.get("participantThreshold").getAsDouble() == 418400;
                }
            }
            return false;
        }, 15) || failOn(activity, SignedIn.call("GET", mine, null)));
    }

    /**
     * Creates a running challenge directly in the backend, opens its edit screen with only the id,
     * renames it and checks the stored name.
     */
    @Test
    public void editedChallengeNameReachesTheBackend() {
        JsonObject body = new JsonObject();
        body.addProperty("id", "lunch-walks");
        body.addProperty("kind", "challenge");
        body.addProperty("name", "Lunch walks");
        body.addProperty("description", "A walk after lunch");
        body.addProperty("hasTeams", false);
        // Starting a day back and ending ten days on makes the challenge current. Truncating to
        // whole seconds makes Instant.toString print without a fraction.
        body.addProperty("startTime", java.time.Instant.now().minus(java.time.Duration.ofDays(1)).truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString());
        body.addProperty("endTime", java.time.Instant.now().plus(java.time.Duration.ofDays(10)).truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString());
        String id = SignedIn.call("POST", "/2/challenges", body).get("id").getAsString();
        // Only the id is set; the wait for the loaded name below shows that the edit screen
        // fetched the rest from the backend.
        SocialChallenge challenge = new SocialChallenge();
        challenge.setId(id);

        SocialChallengeEditActivity activity = Robolectric.buildActivity(SocialChallengeEditActivity.class,
                SocialChallengeEditActivity.createIntent(RuntimeEnvironment.getApplication(), challenge)).setup().get();
        EditText name = activity.findViewById(R.id.name_edit_text);
        assertNotNull(name);
        // The rename happens only after the old name has appeared, so the typed text is not
        // overwritten by the loaded one.
        assertTrue("challenge loaded: " + name.getText(),
                SignedIn.waitFor(() -> "Lunch walks".contentEquals(name.getText()), 15));
        name.setText("Lunch walks, all of March");
        activity.findViewById(R.id.done_button).performClick();

        String path = "/2/challenges/" + id;
        // The check reads the name back from the backend, not from the EditText. On failure, the
        // latest toast and the screen's texts go into the message.
        assertTrue("new name stored", SignedIn.waitFor(() ->
                "Lunch walks, all of March".equals(SignedIn.call("GET", path, null).get("name").getAsString()), 15)
                || ChallengesJobTest.fail("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ", "
                + ChallengesJobTest.texts(activity.getWindow().getDecorView())));
    }

    /**
     * Adds a second account that follows the user, opens the invite screen for a new challenge and
     * checks that inviting that friend writes a circle, a comment and a tag.
     */
    @Test
    public void friendIsInvitedToChallenge() {
        JsonObject profile = new JsonObject();
        JsonObject name = new JsonObject();
        name.addProperty("firstName", "Anna");
        name.addProperty("lastName", "Berg");
        name.addProperty("displayName", "Anna Berg");
        profile.add("name", name);
        profile.addProperty("nickname", "anna");
        // addAccount returns the new account's id, which is used as the friend's subject id and
        // later searched for in permissions and tags.
        String annaId = LocalBackend.addAccount("anna@wellone.example", "Anna1234!", profile);
        String me = SignedIn.mePath();
        JsonObject follower = new JsonObject();
        JsonObject anna = new JsonObject();
        anna.addProperty("id", annaId);
        anna.addProperty("kind", "user");
        follower.add("subject", anna);
        // The same object is both subject and follower, with accepted status, posted under the
        // user's followers.
        follower.add("follower", anna);
        follower.addProperty("status", "accepted");
        SignedIn.call("POST", me + "/followers", follower);
        JsonObject body = new JsonObject();
        body.addProperty("id", "stairs-week");
        body.addProperty("kind", "challenge");
        body.addProperty("name", "Stairs week");
        // As the details screen holds it: the challenge the backend answers, with its links.
        SocialChallenge challenge = new com.google.gson.Gson().fromJson(SignedIn.call("POST", "/2/challenges", body), SocialChallenge.class);

        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(),
                com.ralnoto.tracker.legacy.activities.social_challenge.InviteFriendToChallengeActivity.class);
        // The challenge goes into the intent wrapped by Parcels under the extra key
        // CHALLENGE_BUNDLE_KEY.
        intent.putExtra("CHALLENGE_BUNDLE_KEY", org.parceler.Parcels.wrap(challenge));
        android.app.Activity activity = Robolectric.buildActivity(
                com.ralnoto.tracker.legacy.activities.social_challenge.InviteFriendToChallengeActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // The friend's row may appear only after the screen loads its data, so the name is polled;
        // on failure, the backend's request log is included.
        assertTrue("friend listed", SignedIn.waitFor(() -> ChallengesJobTest.findText(root, "Anna Berg") != null, 10)
                || ChallengesJobTest.fail(ChallengesJobTest.texts(root) + " " + LocalBackend.requestLog()));
        assertEquals("Invite friends", ((androidx.appcompat.app.AppCompatActivity) activity).getSupportActionBar().getTitle().toString());
        // Climbs from the text view holding the friend's name through its parents until a view
        // contains the invite button, which is that friend's row.
        View row = ChallengesJobTest.findText(root, "Anna Berg");
        while (row.findViewById(R.id.inviteButton) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.inviteButton).performClick();

        // For each of the user's circles, the invitation counts as sent when the circle's
        // permissions name the friend, its comments mention the challenge, and the user's tags
        // hold an invite radioset whose value is the friend's id.
        assertTrue("invitation sent to the friend", SignedIn.waitFor(() -> {
            for (JsonElement e : SignedIn.call("GET", me + "/circles", null).getAsJsonArray("data")) {
                // The circle path is rebuilt from the last segment of the user's path; a path
                // ending in /u1 gives /2/users/u1/circles/ followed by the circle id.
                String circle = "/2/users/" + me.substring(me.lastIndexOf('/') + 1) + "/circles/" + e.getAsJsonObject().get("id").getAsString();
                // Tags are fetched again on each pass, so a tag written between polls is seen.
                String tags = SignedIn.call("GET", me + "/tags", null).toString();
                if (SignedIn.call("GET", circle + "/permissions", null).toString().contains(annaId)
                        && SignedIn.call("GET", circle + "/comments", null).toString().contains("Stairs week")
                        && tags.contains("\"radioset\":\"invite\"") && tags.contains("\"value\":\"" + annaId + "\"")) {
                    return true;
                }
            }
            return false;
        }, 15) || ChallengesJobTest.fail("backend: " + LocalBackend.requestLog()));
    }

    /**
     * Adds a photo as the user does: the photo's choice dialog, the gallery, a picked image (a 1x1
     * PNG file), and the crop screen's result.
     */
    private static void addPhotoFromGallery(android.app.Activity activity, View root) {
        // Both permissions are granted before the click, so permission checks in the photo flow
        // succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_IMAGES);
        shown(root, R.id.tracker_icon).performClick();
        SignedIn.idle(1);
        Dialog choice = ShadowDialog.getLatestDialog();
        assertNotNull("photo choice open", choice);
        // The second option of the choice dialog starts the gallery request that is read next.
        choice.findViewById(app.core.ResourceIds2.option_second).performClick();
        SignedIn.idle(1);
        // getNextStartedActivityForResult removes the request it returns, so the later call
        // returns the crop request instead of the gallery one.
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("gallery opened", gallery);
        // The image is written into the app's files directory, and its file Uri is the gallery's
        // answer.
        java.io.File photo = new java.io.File(activity.getFilesDir(), "team-photo.png");
        try {
            java.nio.file.Files.write(photo.toPath(), java.util.Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        } catch (java.io.IOException e) {
            // The helper declares no checked exceptions, so a write error becomes an
            // AssertionError carrying the cause.
            throw new AssertionError(e);
        }
        // The result is matched to the gallery request by its intent and delivered with RESULT_OK
        // and the file Uri as data.
        shadowOf(activity).receiveResult(gallery.intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
        SignedIn.idle(1);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("crop screen opened", crop);
        // Robolectric's content resolver opens file Uris through FileDescriptor internals that Java 17
        // keeps closed to it: the crop screen's input and output streams go to the files themselves.
        android.net.Uri input = crop.intent.getParcelableExtra(com.yalantis.ucrop.UCrop.EXTRA_INPUT_URI);
        android.net.Uri output = crop.intent.getParcelableExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI);
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(input, () -> open(input.getPath()));
        shadowOf(activity.getContentResolver()).registerOutputStreamSupplier(output, () -> create(output.getPath()));
        // The crop activity is only created. Its result code and intent are then read from its
        // shadow and fed back to the wizard as the answer to the crop request.
        com.yalantis.ucrop.UCropActivity cropScreen = Robolectric.buildActivity(
                com.yalantis.ucrop.UCropActivity.class, crop.intent).create().get();
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        SignedIn.idle(1);
    }

    /**
     * Turns a missing file into an unchecked AssertionError, so the call fits the stream supplier
     * lambda.
     */
    private static java.io.InputStream open(String path) {
        try {
            return new java.io.FileInputStream(path);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Same as open, for the crop screen's output stream; FileOutputStream creates the file or
     * truncates an existing one.
     */
    private static java.io.OutputStream create(String path) {
        try {
            return new java.io.FileOutputStream(path);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown view of the id (the pager keeps its pages side by side). */
    static View shown(View root, int id) {
        // The failure message names the id by its resource entry name, not its number.
        View found = findShown(root, id);
        assertNotNull("view shown: " + root.getResources().getResourceEntryName(id), found);
        return found;
    }

    /**
     * Searches depth first, checking a view before its children, and returns the first view with
     * the id that is shown and lies on screen horizontally; null if none matches.
     */
    private static View findShown(View view, int id) {
        if (view.getId() == id && view.isShown() && onScreenHorizontally(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findShown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the view lies on the current pager page (the others lie left or right of the screen). */
    private static boolean onScreenHorizontally(View view) {
        int[] location = new int[2];
        // With a root 1080 wide, a view at x 0 passes, while one at x 1080 or x -1080 lies on a
        // neighbouring page and is skipped.
        view.getLocationOnScreen(location);
        return location[0] >= 0 && location[0] < view.getRootView().getWidth();
    }

    /** Picks today plus the days in the open date picker and confirms. */
    /** The period page's dates: from today to a week on. */
    private static void aWeekFromToday(View root) {
        // The range layout opens the first date picker, set to today. layout_bird_7 opens the
        // second one, set seven days on.
        shown(root, R.id.data_range_layout).performClick();
        SignedIn.idle(1);
        pickDate(0);
        shown(root, R.id.layout_bird_7).performClick();
        SignedIn.idle(1);
        pickDate(7);
    }

    /** Fails with the wizard's page, the latest toast and what else tells why the challenge was not stored. */
    private static boolean failOn(android.app.Activity activity, Object shown) {
        // Returns whatever ChallengesJobTest.fail returns, so it can stand on the right of ||
        // inside an assertion, where it runs only after a failed wait.
        return ChallengesJobTest.fail("page " + ((com.ralnoto.tracker.legacy.view.CreateChallengeViewPager)
                activity.findViewById(R.id.createChallengeViewPager)).getCurrentPageNumber() + ", toast "
                + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ", " + shown);
    }

    private static void pickDate(int daysFromToday) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("date picker open", dialog);
        DatePicker picker = find(dialog.getWindow().getDecorView(), DatePicker.class);
        assertNotNull(picker);
        // Calendar.add carries over month and year, so seven days from a day near a month's end
        // lands in the next month. updateDate takes the same zero-based month that Calendar.MONTH
        // gives.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        clickDialogButton("OK");
    }

    /**
     * Fails unless the latest dialog is showing and holds a clickable view with that text; it
     * idles after the click so whatever the button opens is ready.
     */
    static void clickDialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("dialog open", dialog);
        assertTrue("dialog showing", dialog.isShowing());
        View button = findButton(dialog.getWindow().getDecorView(), text);
        assertNotNull("dialog button " + text, button);
        button.performClick();
        SignedIn.idle(1);
    }

    /** Picks the item of the open list dialog. */
    private static void clickDialogItem(String text) {
        // The latest dialog must be an androidx AlertDialog with a list; the cast fails for any
        // other kind.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("dialog open", dialog);
        android.widget.ListView items = ((androidx.appcompat.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // String.valueOf compares each adapter item by its text form, and the first equal item
            // is clicked with its position used as the id.
            if (text.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(null, i, i);
                SignedIn.idle(1);
                return;
            }
        }
        // Reached only when no item matches, and the message names the text that was looked for.
        throw new AssertionError("dialog item " + text);
    }

    private static View findButton(View view, String text) {
        // Buttons are TextViews, so any clickable TextView counts; the text compare ignores case,
        // so OK also matches Ok or ok.
        if (view instanceof TextView && view.isClickable() && ((TextView) view).getText().toString().equalsIgnoreCase(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findButton(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first view of the type in depth-first order, including the starting view itself,
     * or null when none exists.
     */
    private static <T extends View> T find(View view, Class<T> type) {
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
}
