package jobs.platform;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import backend.LocalBackend;

import com.galbevex.welloneapp.R;
import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.common.Foreground;
import com.ralnoto.tracker.legacy.features.legals.LegalCheckWebView;
import com.ralnoto.tracker.shared.features.brivafen.ui.LorbeLioActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jobs.ShownTexts;
import jobs.SignedIn;
import jobs.Work;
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
import org.robolectric.android.controller.ActivityController;

/**
 * Legal check: when the app comes to the foreground for a user who has not accepted the legal
 * documents, it opens the platform's legal check page; leaving it without accepting asks the user to
 * accept, and accepting on the page records the acceptance on the backend and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LegalCheckJobTest {

    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startBackend() throws ReflectiveOperationException {
        // The check's result reaches the screen from a worker thread through EventBus's main-thread
        // poster, which stays marked busy when an earlier test's looper queue was dropped with its message.
        Object poster = field(EventBus.class, "mainThreadPoster").get(EventBus.getDefault());
        field(poster.getClass(), "handlerActive").setBoolean(poster, false);
        SignedIn.startBackend();
        SignedIn.signIn();
    }

    @After
    public void stopBackend() throws Exception {
        Work.cancelAll();
        // The app leaves the foreground as its screens close (the push service of a later test reads it).
        Foreground.getInstance().becameBackground();
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        LocalBackend.stop();
    }

    @Test
    public void legalCheckPageAcceptedClosesAndReachesTheBackend() throws Exception {
        screens.add(Robolectric.buildActivity(LorbeLioActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LorbeLioActivity.class)).setup());
        Foreground.getInstance().becameForeground();
        // The check runs as work that waits for the network.
        Intent[] opened = new Intent[1];
        assertTrue("the legal check should open", SignedIn.waitFor(() -> {
            Work.networkConnected();
            for (Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); next != null;
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
                opened[0] = LegalCheckWebView.class.getName().equals(next.getComponent().getClassName()) ? next : opened[0];
            }
            return opened[0] != null;
        }, 30));

        ActivityController<LegalCheckWebView> controller = Robolectric.buildActivity(LegalCheckWebView.class, opened[0]).setup();
        screens.add(controller);
        LegalCheckWebView screen = controller.get();
        WebView web = screen.findViewById(R.id.wv_web);
        assertTrue(SignedIn.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 15));
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith(LocalBackend.url() + "2/legalcheck?user="));

        // Leaving without accepting: the screen stays and asks to accept.
        screen.onBackPressed();
        assertTrue("leaving unaccepted should ask to accept", SignedIn.waitFor(() -> shows(screen,
                screen.getString(R.string.msg_must_accept_all_legal_documents)), 15));
        assertFalse(screen.isFinishing());

        // Accept on the page: its form posts, and the page sends the web view on to the callback.
        String callback = accept(page);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
        assertTrue("the screen should close once accepted", screen.isFinishing());
        JsonObject custom = SignedIn.call("GET", "/2/profile/me", null).getAsJsonObject("custom");
        assertTrue(custom.get("legalcheck").getAsBoolean());
    }

    /** Posts the page's accept form, as the web view does on the button; returns where the answer sends it. */
    private static String accept(String page) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().followRedirects(false).build();
        String html;
        try (Response response = client.newCall(new Request.Builder().url(page).build()).execute()) {
            html = response.body().string();
        }
        Matcher action = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\"").matcher(html);
        assertTrue(html, action.find());
        Request post = new Request.Builder().url(LocalBackend.url() + action.group(1).replace("&amp;", "&").substring(1))
                .post(RequestBody.create(null, new byte[0])).build();
        try (Response response = client.newCall(post).execute()) {
            return response.header("Location");
        }
    }

    private static java.lang.reflect.Field field(Class<?> type, String name) throws NoSuchFieldException {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static boolean shows(LegalCheckWebView screen, String text) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                List<TextView> views = new ArrayList<>();
                ShownTexts.collect(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), views);
                for (TextView view : views) {
                    if (view.getText().toString().contains(text)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
