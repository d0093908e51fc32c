/*
 * Checks end to end that turning on a refused agreement's switch on the agreements screen sends an
 * "agree" decision to the local backend. Before each test the backend is started and the seed user
 * signed in, and afterwards the backend is stopped. The test writes a catalog stipulation through
 * postToCatalog and records the user's refusal of it through SignedIn.call before it builds the
 * screen, so the screen's first load lists that one agreement. The outcome is read back with
 * decision and polled until the backend reports the new value or the wait runs out.
 */
package jobs.platform;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.LocalBackend;

import com.galbevex.welloneapp.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnoto.tracker.shared.features.brivafen.ui.LorbeLioActivity;

import java.io.IOException;

import jobs.SignedIn;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** On the terms and agreements screen, accepting an agreement the user had refused sends the decision. */
@RunWith(RobolectricTestRunner.class)
public class AgreementsJobTest {

    @Before
    public void startBackend() {
        // The backend has to be running before signIn, which signs in against it.
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void stopBackend() {
        // JUnit runs this even when the test fails, so a failed assertion does not leave the
        // backend running into the next test.
        LocalBackend.stop();
    }

    @Test
    public void acceptingAnAgreementReachesTheBackend() throws IOException {
        // The stipulation must exist in the catalog before the refusal below names its key
        // "newsletter" and version "1".
        postToCatalog("/2/catalog/catstipulations", "{\"key\":\"newsletter\",\"version\":\"1\",\"necessity\":\"optional\","
                + "\"title\":\"Newsletter\",\"text\":\"Send me news\",\"uri\":\"\"}");
        JsonObject refusal = JsonParser.parseString("{\"key\":\"newsletter\",\"version\":\"1\","
                + "\"date\":\"2026-01-01T00:00:00Z\",\"agreement\":\"refuse\"}").getAsJsonObject();
        // The backend's id for the stored agreement is the one that decision later reads back.
        String id = SignedIn.call("POST", SignedIn.mePath() + "/agreements", refusal).get("id").getAsString();

        // The screen is built only after both writes, so the refused agreement is already on the
        // backend when the screen loads.
        LorbeLioActivity screen = Robolectric.buildActivity(LorbeLioActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LorbeLioActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.list_terms_and_agreements);
        // A non-zero count alone is not enough, because findViewHolderForAdapterPosition gives
        // null until that row is laid out, and the lines below would then fail on a null row.
        assertTrue("the refused agreement should be listed", SignedIn.waitFor(() -> list.getAdapter().getItemCount() == 1
                && list.findViewHolderForAdapterPosition(0) != null, 15));
        android.view.View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The row title joins the catalog title and version, so "Newsletter" and "1" give
        // "Newsletter / 1".
        assertTrue(((TextView) row.findViewById(R.id.agreement_title)).getText().toString().startsWith("Newsletter / 1"));

        // This click is the user's accept; it reaches the backend asynchronously, which is why the
        // result is polled.
        row.findViewById(R.id.agreement_switch).performClick();

        assertTrue("the decision should reach the backend", SignedIn.waitFor(() -> "agree".equals(decision(id)), 15));
    }

    /** The decision the user's agreement holds on the backend (what the agreements list shows). */
    private static String decision(String id) {
        // When the body has no "agreement" field, get gives null and decision returns null instead
        // of throwing, so waitFor keeps polling.
        JsonElement decision = SignedIn.call("GET", SignedIn.mePath() + "/agreements/" + id, null).get("agreement");
        return decision == null ? null : decision.getAsString();
    }

    /** Catalog content is the platform's: written with a client token, as its back office would. */
    private static void postToCatalog(String path, String json) throws IOException {
        OkHttpClient client = new OkHttpClient();
        // With the client_credentials grant the token belongs to the client itself, not to any
        // user.
        FormBody form = new FormBody.Builder().add("grant_type", "client_credentials").build();
        String token;
        try (Response response = client.newCall(new Request.Builder().url(LocalBackend.url() + "2/oauth2/token").post(form).build()).execute()) {
            token = JsonParser.parseString(response.body().string()).getAsJsonObject().get("access_token").getAsString();
        }
        // LocalBackend.url() is joined directly to relative paths, so the leading slash is
        // dropped: "/2/catalog/catstipulations" becomes "2/catalog/catstipulations".
        Request request = new Request.Builder().url(LocalBackend.url() + path.substring(1))
                .header("Authorization", "Bearer " + token)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = client.newCall(request).execute()) {
            // A rejected catalog write fails the test here and does not show up later as an empty
            // agreements list.
            assertTrue(response.isSuccessful());
        }
    }
}
