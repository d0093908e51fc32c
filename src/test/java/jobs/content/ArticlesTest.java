package jobs.content;

import static org.junit.Assert.assertTrue;

import backend.LocalBackend;
import jobs.SignedIn;

import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.articles.ArticlesCategoriesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J46: the article categories screen lists the catalog's article themes once the categories have posts. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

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
    public void articleThemeIsListed() throws Exception {
        JsonObject category = new JsonObject();
        category.addProperty("originId", "c1");
        category.addProperty("name", "Sleep");
        category.addProperty("themeKey", "sleep");
        SignedIn.call("POST", "/2/catalog/catblogcategories", category);
        JsonObject theme = new JsonObject();
        theme.addProperty("key", "sleep");
        theme.addProperty("name", "Sleep and rest");
        SignedIn.call("POST", "/2/catalog/catblogthemes", theme);
        JsonObject post = new JsonObject();
        post.addProperty("title", "Five tips for better sleep");
        post.addProperty("category", "c1");
        post.addProperty("creationDate", "2026-12-01T10:00:00.000Z");
        SignedIn.call("POST", "/2/catalog/catblogs", post);

        ArticlesCategoriesActivity activity = Robolectric.buildActivity(ArticlesCategoriesActivity.class).setup().get();
        assertTrue("theme listed", SignedIn.waitFor(() -> Views.showsText(activity, "Sleep and rest"), 10));
    }
}
