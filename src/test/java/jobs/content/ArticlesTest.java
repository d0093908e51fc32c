/*
 * Drives the article screens against catalog data posted to the local backend, checking what the
 * user sees and which screen each tap starts. A category is tied to a theme by its themeKey
 * matching the theme's key, and a post is tied to the category by the post's category matching the
 * category's originId. The first test follows taps from the theme list to the theme screen and
 * then to an article. The second test checks that the theme carousel comes back on the page it was
 * left on after the screen is stopped and started again.
 */
package jobs.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import backend.LocalBackend;
import jobs.SignedIn;

import com.google.gson.JsonObject;
import com.ralnoto.tracker.legacy.activities.articles.ArticlesCategoriesActivity;
import com.ralnoto.tracker.legacy.activities.articles.SingleArticleCategoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The article categories screen lists the catalog's article themes with how many articles
 * each holds; a tap on a theme opens its screen, which lists the theme's articles; a tap on an
 * article opens it.
 */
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

    /**
     * With exactly one post filed under category "c1", the theme row for "sleep" must show a count
     * of 1.
     */
    @Test
    public void articleThemeIsListed() throws Exception {
        JsonObject category = new JsonObject();
        category.addProperty("originId", "c1");
        category.addProperty("name", "Sleep");
        category.addProperty("themeKey", "sleep");
        // The category must exist before the post that names it as its category, so that the post
        // resolves to the theme.
        SignedIn.call("POST", "/2/catalog/catblogcategories", category);
        JsonObject theme = new JsonObject();
        theme.addProperty("key", "sleep");
        theme.addProperty("name", "Sleep and rest");
        SignedIn.call("POST", "/2/catalog/catblogthemes", theme);
        JsonObject post = new JsonObject();
        post.addProperty("title", "Five tips for better sleep");
        post.addProperty("category", "c1");
        post.addProperty("creationDate", "2026-12-01T10:00:00.000Z");
        post.addProperty("articleUri", "https://blog.wellone.example/five-tips");
        SignedIn.call("POST", "/2/catalog/catblogs", post);

        ArticlesCategoriesActivity activity = Robolectric.buildActivity(ArticlesCategoriesActivity.class).setup().get();
        // The themes load asynchronously from the backend, so the test polls for the theme name
        // instead of reading the view at once.
        assertTrue("theme listed", SignedIn.waitFor(() -> Views.showsText(activity, "Sleep and rest"), 10));
        View row = Views.findText(activity.getWindow().getDecorView(), "Sleep and rest");
        // The count is a sibling of the theme label, so it is looked up from the label's parent
        // row rather than from the whole screen.
        TextView count = ((View) row.getParent()).findViewById(com.galbevex.welloneapp.R.id.count);
        assertEquals("1", count.getText().toString());

        Views.clickText(activity, "Sleep and rest");
        // Robolectric records a started activity without launching it, so the recorded intent is
        // taken here and built by hand below, keeping whatever extras the list attached.
        Intent themeScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleArticleCategoryActivity.class.getName(), themeScreen.getComponent().getClassName());
        SingleArticleCategoryActivity themeActivity = Robolectric.buildActivity(SingleArticleCategoryActivity.class, themeScreen).setup().get();
        // The failure message lists every text on the screen, which shows what the theme screen
        // did load.
        assertTrue("article listed: " + Views.texts(themeActivity.getWindow().getDecorView()),
                SignedIn.waitFor(() -> Views.showsText(themeActivity, "Five tips for better sleep"), 10));

        // A tap on the article opens it where it is read.
        Views.clickText(themeActivity, "Five tips for better sleep");
        // The article opens outside the app: the intent carries the view action and the post's
        // articleUri as its data.
        Intent article = shadowOf(themeActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, article.getAction());
        assertEquals("https://blog.wellone.example/five-tips", String.valueOf(article.getData()));
    }

    @Test
    public void carouselPageIsRestoredAfterStop() {
        JsonObject category = new JsonObject();
        category.addProperty("originId", "c1");
        category.addProperty("name", "Sleep");
        category.addProperty("themeKey", "sleep");
        SignedIn.call("POST", "/2/catalog/catblogcategories", category);
        JsonObject theme = new JsonObject();
        theme.addProperty("key", "sleep");
        theme.addProperty("name", "Sleep and rest");
        SignedIn.call("POST", "/2/catalog/catblogthemes", theme);
        // Three posts give the carousel several pages; the day digit comes from i, so each post
        // gets its own creation time, which only works while i stays a single digit.
        for (int i = 1; i <= 3; i++) {
            JsonObject post = new JsonObject();
            post.addProperty("title", "Sleep tip " + i);
            post.addProperty("category", "c1");
            post.addProperty("creationDate", "2026-12-0" + i + "T10:00:00.000Z");
            SignedIn.call("POST", "/2/catalog/catblogs", post);
        }

        ActivityController<ArticlesCategoriesActivity> controller = Robolectric.buildActivity(ArticlesCategoriesActivity.class).setup();
        ArticlesCategoriesActivity activity = controller.get();
        assertTrue("carousel shown", SignedIn.waitFor(() -> Views.showsText(activity, "Sleep and rest")
                && activity.findViewById(com.galbevex.welloneapp.R.id.viewPager) != null, 10));
        ViewPager first = activity.findViewById(com.galbevex.welloneapp.R.id.viewPager);
        // Moving without smooth scrolling sets the page at once, with no animation left for the
        // looper to run.
        first.setCurrentItem(3, false);

        // Back on the screen, the reloaded carousel opens on the page it was left on.
        controller.pause().stop();
        // The restart rebuilds the carousel, so the wait also requires a ViewPager instance
        // different from the first one; otherwise the assertion could read the old pager's
        // position.
        controller.start().resume();
        assertTrue("carousel reloaded", SignedIn.waitFor(() -> Views.showsText(activity, "Sleep and rest")
                && activity.findViewById(com.galbevex.welloneapp.R.id.viewPager) != first, 10));
        ViewPager pager = activity.findViewById(com.galbevex.welloneapp.R.id.viewPager);
        assertEquals(3, pager.getCurrentItem());
    }
}
