/*
 * Robolectric test of the social live map against the local backend. Two accounts are added, one
 * is made a leader of the signed-in user, and three moves are posted: the friend's live move, the
 * friend's finished move and the stranger's live move. SocialLiveMapActivity is then opened and
 * its LiveMapFragment found. The fragment's info adapter is queried with stand-alone markers whose
 * snippet is a list index. Index 0 must name the friend, and index 1 must be out of range, showing
 * that only one move was listed.
 */
package jobs.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.ResourceIds2;

import backend.LocalBackend;
import jobs.SignedIn;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fenveria.mapwrapper.api.model.LatLng;
import com.ralnoto.tracker.legacy.activities.SocialLiveMapActivity;
import com.ralnoto.tracker.legacy.fragments.LiveMapFragment;

import map.api.MapMarker;
import map.overlay.BitmapDescriptorWrapper;
import map.overlay.MarkerWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The live map shows the live moves of the users the signed-in user follows, each with its
 * user (the info window of a marker names the friend); finished moves and users not followed stay
 * off the map.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMapTest {

    @Before
    public void setUp() {
        SignedIn.startBackend();
        // The backend stand-in gives the same ids in every test of this JVM: answers that the
        // HTTP cache kept from an earlier test would name other users.
        app.network3.ApiClient.getInstance().clearCaches();
        SignedIn.signIn();
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void followedUsersLiveMovesReachTheMap() {
        // addAccount returns the new user's id, which becomes the subject of the relation and of
        // that user's moves.
        String friend = addUser("fiona@wellone.example", "Fiona", "Friend");
        String stranger = addUser("sam@wellone.example", "Sam", "Stranger");
        JsonObject relation = new JsonObject();
        relation.add("subject", subject(friend));
        relation.addProperty("status", "accepted");
        // Only the friend is a leader; the stranger has no relation, so their live move must be
        // left out.
        SignedIn.call("POST", SignedIn.mePath() + "/leaders", relation);
        // The three moves differ in user and live flag, so only the friend's live move should
        // reach the map.
        postMove(friend, true, 2500);
        postMove(friend, false, 9000);
        postMove(stranger, true, 4000);

        SocialLiveMapActivity screen = Robolectric.buildActivity(SocialLiveMapActivity.class).setup().get();
        LiveMapFragment map = null;
        // If more than one LiveMapFragment is attached, the last one found is used.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveMapFragment) {
                map = (LiveMapFragment) f;
            }
        }
        assertNotNull("live map shown", map);
        assertEquals(View.VISIBLE, map.getView().findViewById(com.galbevex.welloneapp.R.id.mapView).getVisibility());

        // The adapter is an inner class, so it is created on the fragment instance found above.
        LiveMapFragment.MapMarkerInfoAdapter info = map.new MapMarkerInfoAdapter(screen);
        MarkerWrapper first = marker("0");
        boolean shown = SignedIn.waitFor(() -> {
            try {
                // Any RuntimeException counts as "not loaded yet", and the poll retries for up to
                // 20.
                return "Fiona Friend".equals(((TextView) info.getInfoContents(first).findViewById(ResourceIds2.info_title)).getText().toString());
            } catch (RuntimeException notYet) {
                return false;
            }
        }, 20);
        assertTrue("friend's live move on the map", shown);
        boolean onlyOne;
        try {
            // IndexOutOfBoundsException for index 1 shows the list holds one entry; a normal
            // return means a second move was listed, and any other exception fails the test.
            info.getInfoContents(marker("1"));
            onlyOne = false;
        } catch (IndexOutOfBoundsException e) {
            onlyOne = true;
        }
        assertTrue("finished move and stranger's move stay off the map", onlyOne);
    }

    private static String addUser(String email, String firstName, String lastName) {
        JsonObject name = new JsonObject();
        name.addProperty("firstName", firstName);
        name.addProperty("lastName", lastName);
        JsonObject profile = new JsonObject();
        profile.add("name", name);
        // Each account gets the same password; only the name in the profile differs.
        return LocalBackend.addAccount(email, "Secret1!", profile);
    }

    private static JsonObject subject(String userId) {
        JsonObject subject = new JsonObject();
        subject.addProperty("id", userId);
        subject.addProperty("kind", "user");
        return subject;
    }

    /**
     * One location sample at 08:10, ten minutes after the move's start, which matches its duration
     * of 600 seconds.
     */
    private static void postMove(String userId, boolean live, double distance) {
        JsonObject sample = new JsonObject();
        sample.addProperty("time", "2026-12-16T08:10:00Z");
        sample.addProperty("lat", 52.52);
        sample.addProperty("lng", 13.40);
        JsonArray samples = new JsonArray();
        samples.add(sample);
        JsonObject move = new JsonObject();
        move.add("subject", subject(userId));
        move.addProperty("type", "workout");
        move.addProperty("activity", "running");
        move.addProperty("acquisition", "tracked");
        move.addProperty("time", "2026-12-16T08:00:00Z");
        move.addProperty("distance", distance);
        move.addProperty("duration", 600);
        move.addProperty("live", live);
        move.add("samples", samples);
        SignedIn.call("POST", "/2/users/" + userId + "/moves", move);
    }

    /** A marker of the map with the title the fragment gives it (its index in the lists). */
    private static MarkerWrapper marker(String title) {
        // Only the snippet is kept, as the index the adapter reads; the position is null and
        // setIcon and remove do nothing.
        MapMarker marker = new MapMarker() {
            private String snippet = title;

            @Override
            public String getSnippet() {
                return snippet;
            }

            @Override
            public void setSnippet(String value) {
                snippet = value;
            }

            @Override
            public LatLng getPosition() {
                return null;
            }

            @Override
            public void setIcon(BitmapDescriptorWrapper iconDescriptor) {
            }

            @Override
            public void remove() {
            }
        };
        return new MarkerWrapper(marker);
    }
}
