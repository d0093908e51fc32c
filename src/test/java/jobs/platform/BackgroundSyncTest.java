/*
 * Tests that sync tasks queued through TaskScheduler run their workers against the local backend
 * and fill the local ActiveAndroid tables. The backend is started before each test; afterwards all
 * work is cancelled and the backend stopped. Each test signs in, seeds backend data with
 * SignedIn.call, schedules one task by name through ParamFactory and then polls. Each poll first
 * reports a connected network through jobs.Work.networkConnected, then checks the stored rows or
 * the task's state through finished. The offline test also stops and restarts the backend itself.
 */
package jobs.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.TrackerApplication;
import app.factory.ParamFactory;
import app.scheduling.TaskScheduler;

import backend.LocalBackend;
import jobs.SignedIn;

import com.ralnoto.tracker.legacy.utils.DataRepository;

import android.widget.EditText;

import com.activeandroid.query.Select;
import com.galbevex.welloneapp.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.SleepManualEntryActivity;
import com.ralnoto.tracker.legacy.model.db.DBGroup;
import com.ralnoto.tracker.legacy.model.db.DBMovements;
import com.ralnoto.tracker.legacy.model.db.DBSleep;
import com.ralnoto.tracker.legacy.model.db.DBWeight;

import androidx.work.WorkInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sync tasks scheduled through the app's TaskScheduler run their workers: catalog activities, the user's groups and today's summary are stored, offline entries uploaded. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {

    @Before
    public void setUp() throws Exception {
        SignedIn.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        jobs.Work.cancelAll();
        LocalBackend.stop();
    }

    @Test
    public void scheduledCatalogSyncStoresTheActivities() throws Exception {
        // the full sync runs after the login
        SignedIn.signIn();
        // schedule returns an id, and a non-empty one shows the work was queued.
        String id = TaskScheduler.schedule(TrackerApplication.getInstance2(), ParamFactory.create("SYNC_CATALOG_ACTIVITIES_TASK"));
        assertEquals(false, id.isEmpty());

        Object running = null;
        // At most 100 rounds, 100 ms apart, so about ten seconds; getActivityByKey may throw
        // before the row exists, and the loop counts that as not synced yet.
        for (int i = 0; i < 100 && running == null; i++) {
            Thread.sleep(100);
            jobs.Work.networkConnected();
            // Idling the main looper runs whatever the workers posted to it.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                running = DataRepository.getActivityByKey("running");
            } catch (Exception notYet) {
                // not synced yet
            }
        }
        assertNotNull("catalog activity stored", running);
        // "Running" is the name the backend's catalog holds for the key "running".
        assertEquals("Running", DataRepository.getActivityByKey("running").getName());
    }

    /** A catalog longer than the first page (the app asks for 250 entries a page): the scheduled sync follows the next link and stores the later page too. */
    @Test
    public void scheduledCatalogSyncStoresEveryPage() throws Exception {
        SignedIn.signIn();
        // 250 activities are added on top of what the catalog already holds, so with 250 entries a
        // page the total is more than one page; "extra-249" is the last one added.
        for (int i = 0; i < 250; i++) {
            JsonObject activity = new JsonObject();
            activity.addProperty("key", "extra-" + i);
            activity.addProperty("kind", "activity");
            activity.addProperty("name", "Extra " + i);
            activity.addProperty("valid", true);
            activity.add("values", new JsonArray());
            SignedIn.call("POST", "/2/catalog/catactivities", activity);
        }
        TaskScheduler.schedule(TrackerApplication.getInstance2(), ParamFactory.create("SYNC_CATALOG_ACTIVITIES_TASK"));
        assertTrue("activity of the second page stored", SignedIn.waitFor(() -> {
            jobs.Work.networkConnected();
            // Looks the row up by its Key column; executeSingle gives null while the row is
            // missing.
            return new Select().from(com.ralnoto.tracker.legacy.model.db.CatalogActivity.class).where("Key = ?", "extra-249").executeSingle() != null;
        }, 20));
    }

    /** More weights than the backend's first page (the first request sets no limit): the scheduled sync follows the next link and stores the later page too. */
    @Test
    public void scheduledWeightsSyncStoresEveryPage() throws Exception {
        SignedIn.signIn();
        // 101 weights, all with the same time and masses 60 through 160.
        for (int i = 0; i < 101; i++) {
            SignedIn.call("POST", SignedIn.mePath() + "/weights", com.google.gson.JsonParser.parseString(
                    "{\"mass\":" + (60 + i) + ",\"time\":\"2026-01-01T08:00:00Z\"}").getAsJsonObject());
        }
        TaskScheduler.schedule(TrackerApplication.getInstance2(), ParamFactory.create("SYNC_WEIGHTS_TASK"));
        assertTrue("weights of both pages stored", SignedIn.waitFor(() -> {
            jobs.Work.networkConnected();
            java.util.Set<String> selves = new java.util.HashSet<>();
            // Distinct self links are counted instead of rows, so a weight stored twice cannot
            // make up for one that is missing; exactly 101 different weights are needed.
            for (DBWeight row : new Select().from(DBWeight.class).<DBWeight>execute()) {
                selves.add(row.getSelfLink());
            }
            return selves.size() == 101;
        }, 30));
    }

    /** A sleep saved while the backend is down stays unsynced, and the next full sync uploads it once the backend is back. */
    @Test
    public void sleepSavedOfflineIsUploadedByTheNextFullSync() throws Exception {
        SignedIn.signIn();
        // The backend is stopped after sign-in, so the save below cannot reach it.
        LocalBackend.stop();

        SleepManualEntryActivity entry = Robolectric.buildActivity(SleepManualEntryActivity.class).setup().get();
        ((EditText) entry.findViewById(R.id.awakenings_input)).setText("3");
        entry.findViewById(R.id.button_save).performClick();
        // Saving closes the entry screen; the row is read only after isFinishing turns true.
        assertTrue("entry screen closes after saving", SignedIn.waitFor(entry::isFinishing, 20));
        DBSleep saved = new Select().from(DBSleep.class).executeSingle();
        assertNotNull(saved);
        jobs.Work.networkConnected();
        // After reporting a network, idling gives any upload attempt time to run; with the backend
        // down the row must still be unsynced.
        SignedIn.idle(2);
        assertEquals(false, new Select().from(DBSleep.class).<DBSleep>executeSingle().getSynced());

        // Restarts the backend on port 8080 and signs in again before starting the full sync that
        // should pick up the unsynced row.
        LocalBackend.start(8080);
        SignedIn.signIn();
        sync.BackgroundSync.start(TrackerApplication.getInstance2());
        assertTrue("sleep uploaded", SignedIn.waitFor(() -> {
            jobs.Work.networkConnected();
            return new Select().from(DBSleep.class).where("Synced = ?", true).executeSingle() != null;
        }, 30));
        JsonArray sleeps = SignedIn.call("GET", SignedIn.mePath() + "/sleeps", null).getAsJsonArray("data");
        // Exactly one sleep must be on the backend; on failure the message shows the whole array.
        assertEquals(sleeps.toString(), 1, sleeps.size());
        assertEquals(3, sleeps.get(0).getAsJsonObject().get("awoken").getAsInt());
    }

    /** The scheduled friends sync (followers, leaders, then the groups the user belongs to) stores the user's group and succeeds. */
    @Test
    public void scheduledFriendsSyncStoresTheUsersGroups() throws Exception {
        SignedIn.signIn();
        JsonObject group = new JsonObject();
        group.addProperty("kind", "group");
        JsonObject name = new JsonObject();
        name.addProperty("displayName", "Morning Runners");
        group.add("name", name);
        // The group is created first, because its id is the subject of the membership posted
        // below.
        String groupId = SignedIn.call("POST", "/2/groups", group).get("id").getAsString();
        JsonObject subject = new JsonObject();
        subject.addProperty("id", groupId);
        subject.addProperty("kind", "group");
        JsonObject membership = new JsonObject();
        membership.add("subject", subject);
        membership.addProperty("status", "accepted");
        // An accepted entry with the group as subject, posted to the user's leaders, makes the
        // user a member of the group.
        SignedIn.call("POST", SignedIn.mePath() + "/leaders", membership);

        TaskScheduler.schedule(TrackerApplication.getInstance2(), ParamFactory.create("SYNC_FRIENDS_FULL_TASK"));
        assertTrue("friends sync succeeded", SignedIn.waitFor(() -> {
            jobs.Work.networkConnected();
            // finished gives null while the work is still running, so the poll goes on until the
            // work succeeds or the wait runs out.
            return finished("SYNC_FRIENDS_FULL_TASK") == WorkInfo.State.SUCCEEDED;
        }, 30));
        DBGroup stored = new Select().from(DBGroup.class).executeSingle();
        assertNotNull("group stored", stored);
        assertEquals("Morning Runners", stored.getDisplayName());
    }

    /** The summaries sync (scheduled when a workout is saved) stores today's summary, not an older day's, and succeeds. */
    @Test
    public void scheduledSummariesSyncStoresTodaysSummary() throws Exception {
        SignedIn.signIn();
        // Today's summary has distance 5000 and the one from three days ago 800; only today's may
        // be stored, so exactly one row with 5000 is expected.
        SignedIn.call("POST", SignedIn.mePath() + "/summaries", summary(java.time.LocalDate.now(), 5000));
        SignedIn.call("POST", SignedIn.mePath() + "/summaries", summary(java.time.LocalDate.now().minusDays(3), 800));

        TaskScheduler.schedule(TrackerApplication.getInstance2(), ParamFactory.create("SYNC_SUMMARIES"));
        assertTrue("summaries sync succeeded", SignedIn.waitFor(() -> {
            jobs.Work.networkConnected();
            return finished("SYNC_SUMMARIES") == WorkInfo.State.SUCCEEDED;
        }, 30));
        java.util.List<DBMovements> stored = new Select().from(DBMovements.class).execute();
        assertEquals(1, stored.size());
        // The distance is a double, compared with a tolerance of 0.1.
        assertEquals(5000, stored.get(0).getDistance(), 0.1);
    }

    /**
     * The date is written as LocalDate.toString gives it, an ISO yyyy-MM-dd string; the duration
     * is fixed at 1800.
     */
    private static JsonObject summary(java.time.LocalDate day, int distance) {
        JsonObject summary = new JsonObject();
        summary.addProperty("kind", "summary");
        summary.addProperty("date", day.toString());
        summary.addProperty("distance", distance);
        summary.addProperty("duration", 1800);
        return summary;
    }

    /** The state of the task's latest work once it has finished, else null. */
    private static WorkInfo.State finished(String task) {
        // Goes through all work with this tag; the last finished, non-cancelled entry in list
        // order decides the result, cancelled runs are skipped, and null means none has finished.
        WorkInfo.State state = null;
        for (WorkInfo work : jobs.Work.tagged(task)) {
            if (work.getState().isFinished() && work.getState() != WorkInfo.State.CANCELLED) {
                state = work.getState();
            }
        }
        return state;
    }
}
