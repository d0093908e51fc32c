package jobs.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import backend.LocalBackend;
import jobs.SignedIn;

import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.about.LegalNoticeActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J50: the legal notice shows the company name the tenant's catalog holds (catalog strings). */
@RunWith(RobolectricTestRunner.class)
public class AboutLegalTest {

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
    public void legalNoticeShowsTheCatalogCompanyName() throws Exception {
        JsonObject company = new JsonObject();
        company.addProperty("key", "company");
        company.addProperty("text", "Wellone Test GmbH");
        SignedIn.call("POST", "/2/catalog/catstrings", company);

        LegalNoticeActivity activity = Robolectric.buildActivity(LegalNoticeActivity.class).setup().get();
        TextView title = activity.findViewById(com.galbevex.welloneapp.R.id.title_text);
        for (int i = 0; i < 50 && !"Wellone Test GmbH".contentEquals(title.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals("Wellone Test GmbH", title.getText().toString());
    }
}
