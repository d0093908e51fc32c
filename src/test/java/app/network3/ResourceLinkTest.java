/*
 * Checks the static helpers of ResourceLink and its rel-based lookup. Link hrefs are picked from a
 * list by relation, turned into decoded paths without scheme and host, and the next link's query
 * is parsed into an ordered map; the reverse direction joins paths and encodes parameter maps.
 */
package app.network3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoto.tracker.legacy.model.beans.Link;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Server paths and paging links: hrefs of the backend become the decoded paths the Retrofit
 * interfaces take, and the "next" link's query is read back as the parameters of the next page.
 */
public class ResourceLinkTest {

    /**
     * Builds a Link with only a relation and an href, which is all the helpers read.
     */
    private static Link link(String rel, String href) {
        return new Link.Builder().rel(rel).href(href).build();
    }

    @Test
    public void hrefBecomesDecodedPathWithoutHost() {
        // Scheme and host are stripped along with the leading slash, and %20 is decoded to a
        // space.
        assertEquals("2/users/7?x=a b", ResourceLink.toDecodedServerPath("https://host.example/2/users/7?x=a%20b"));
        assertEquals("2/users", ResourceLink.toDecodedServerPath("/2/users"));
        // A null href gives null, while getEstablishedPath gives an empty string for null.
        assertNull(ResourceLink.toDecodedServerPath(null));
        assertEquals("", ResourceLink.getEstablishedPath(null));
    }

    @Test
    public void linkIsPickedByRelation() {
        // The next href carries a query; only the self href is read here.
        List<Link> links = Arrays.asList(link("self", "https://h/2/moves/1"), link("next", "https://h/2/moves?offset=250&limit=250"));
        assertEquals("2/moves/1", ResourceLink.findDecodedServerPath(links, "self"));
        // A missing relation or a null list gives null instead of an error.
        assertNull(ResourceLink.findDecodedServerPath(links, "prev"));
        assertNull(ResourceLink.findDecodedServerPath(null, "self"));
    }

    @Test
    public void nextLinkQueryIsParsedInOrderAndDecoded() {
        List<Link> links = Arrays.asList(link("next", "https://h/2/sleeps?modifiedFrom=2020-01-01T00%3A00%3A00Z&limit=250&tag=a+b"));
        // Picks the "next" link from the list; its query is read back for the next request.
        ResourceLink next = new ResourceLink(links, "next");
        Map<String, String> query = next.parseQuery();
        // Keys come back in the order of the href, so the map keeps insertion order.
        assertEquals(Arrays.asList("modifiedFrom", "limit", "tag"), Arrays.asList(query.keySet().toArray()));
        assertEquals("2020-01-01T00:00:00Z", query.get("modifiedFrom"));
        assertEquals("250", query.get("limit"));
        // '+' stays a plus sign rather than becoming a space.
        assertEquals("a+b", query.get("tag"));
    }

    @Test
    public void missingNextLinkHasNoQuery() {
        ResourceLink next = new ResourceLink(Arrays.asList(link("self", "https://h/2/sleeps")), "next");
        // Without a next link there is no query, and parseQuery returns an empty map rather than
        // null.
        assertNull(next.getQuery());
        assertTrue(next.parseQuery().isEmpty());
        // A link without a query is not a next page either.
        assertNull(new ResourceLink(Arrays.asList(link("next", "https://h/2/sleeps")), "next").getQuery());
    }

    @Test
    public void pathsJoinWithOneSlashAndQueriesAreEncoded() {
        // An href that is already absolute comes back unchanged.
        assertEquals("https://other/x", ResourceLink.toAbsoluteUrl("https://other/x"));
        // A slash on both sides or on neither still gives exactly one between the parts.
        assertEquals("a/b", ResourceLink.join("a/", "/b"));
        assertEquals("a/b", ResourceLink.join("a", "b"));
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("q", "a b&c");
        params.put("empty", null);
        // A space becomes '+', '&' becomes %26, and a null value gives the key with an empty
        // value.
        assertEquals("q=a+b%26c&empty=", ResourceLink.buildQueryString(params));
    }
}
