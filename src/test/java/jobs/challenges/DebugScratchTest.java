package jobs.challenges;

import backend.LocalBackend;
import jobs.SignedIn;

import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.model.beans.CreateChallengeRequest;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.UpdateChallengeRequest;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Temporary: what the write calls of the challenge jobs do. */
@RunWith(RobolectricTestRunner.class)
public class DebugScratchTest {

    @Before
    public void setUp() {
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void writes() {
        JsonObject body = new JsonObject();
        body.addProperty("kind", "challenge");
        body.addProperty("name", "Lunch walks");
        body.addProperty("hasTeams", false);
        body.addProperty("startTime", "2026-12-15T10:00:00Z");
        body.addProperty("endTime", "2026-12-26T10:00:00Z");
        String id = SignedIn.call("POST", "/2/challenges", body).get("id").getAsString();
        try {
            SocialChallenge c = ChallengeService.getInstance3().fetchChallenge(id).blockingFirst();
            System.out.println("DEBUG fetched " + c.getName() + " links " + c.getLinks());
            UpdateChallengeRequest r = new UpdateChallengeRequest("New", null, c.getLinks(), "2026-12-27T10:00:00Z");
            Object o = ChallengeService.getInstance3().updateChallenge2(RuntimeEnvironment.getApplication(), r, null).blockingFirst();
            System.out.println("DEBUG updated " + o);
        } catch (Throwable t) {
            System.out.println("DEBUG update failed");
            t.printStackTrace(System.out);
        }
        try {
            CreateChallengeRequest request = new CreateChallengeRequest();
            request.setName("Made");
            Object o = HealthDataService2.getInstance().createChallengeFor(RuntimeEnvironment.getApplication(), request, null, null,
                    new java.util.ArrayList()).blockingFirst();
            System.out.println("DEBUG created " + o);
        } catch (Throwable t) {
            System.out.println("DEBUG create failed");
            t.printStackTrace(System.out);
        }
    }
}
