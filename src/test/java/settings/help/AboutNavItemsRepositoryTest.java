/*
 * Tests the item list that AboutNavItemsRepository builds from HelpNavItems and a
 * BrivafenRepository stubbed as a lambda returning a Single. The list is checked as labels
 * produced by subtitles: their order when the load succeeds, and which entries drop out when it
 * fails.
 */
package settings.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.about.domain.AboutNavSubtitleDomainModel;
import app.domain.DomainModel;
import app.domain.DomainModelCollection;
import app.nav.HelpNavItems;
import app.resources.ResourceIdsPrimary;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Single;
import welnerix.BrivafenRepository;

public class AboutNavItemsRepositoryTest {

    /**
     * Labels each item by type: a LinkNavItem by its subtitle, or by its title when the subtitle
     * is null; the subtitle model as support entry; a HeaderNavItem as header, or as closing
     * header when its title resource is null. Items of any other type are left out and do not
     * affect the order checked.
     */
    private static List<String> subtitles(List<DomainModel> items) {
        List<String> result = new ArrayList<>();
        for (DomainModel item : items) {
            if (item instanceof LinkNavItem) {
                LinkNavItem link = (LinkNavItem) item;
                result.add(link.getSubtitle() != null ? link.getSubtitle() : link.getTitle());
            } else if (item instanceof AboutNavSubtitleDomainModel) {
                result.add("support entry");
            } else if (item instanceof HeaderNavItem) {
                result.add(((HeaderNavItem) item).getTitleResId() == null ? "closing header" : "header");
            }
        }
        return result;
    }

    @Test
    public void headerThenStaticLinksThenBrivafenThenClosingHeader() {
        BrivafenRepository brivafen = () -> Single.just(new DomainModelCollection(
                Collections.<DomainModel>singletonList(new LinkNavItem(null, "Terms / 3", null, "https://terms")), null));
        AboutNavItemsRepository repository = new AboutNavItemsRepository(new HelpNavItems(), brivafen);

        // blockingGet waits for the Single, so the one Brivafen link is already merged in when the
        // items are read.
        List<DomainModel> items = repository.getNavItems(true).blockingGet().getItems();

        assertEquals(ResourceIdsPrimary.settingsHeaderTitle, (int) ((HeaderNavItem) items.get(0)).getTitleResId());
        assertEquals(java.util.Arrays.asList("header", "HELP", "SUPPORT", "support entry", "ABOUT", "SCIENCE",
                "RATE_APP", "LEGAL_NOTICE", "Terms / 3", "closing header"), subtitles(items));
        assertNull(((HeaderNavItem) items.get(items.size() - 1)).getTitleResId());
    }

    @Test
    public void failedBrivafenLoadStillShowsTheStaticLinksWithoutSupport() {
        // Single.error makes the Brivafen load fail; the list still completes, but without
        // SUPPORT, the support entry or any Brivafen link.
        BrivafenRepository brivafen = () -> Single.error(new IllegalStateException("offline"));
        AboutNavItemsRepository repository = new AboutNavItemsRepository(new HelpNavItems(), brivafen);

        List<String> items = subtitles(repository.getNavItems(false).blockingGet().getItems());

        assertEquals(java.util.Arrays.asList("header", "HELP", "ABOUT", "SCIENCE", "RATE_APP", "LEGAL_NOTICE",
                "closing header"), items);
        assertTrue(!items.contains("SUPPORT"));
    }
}
