package app.network3;

import com.ralnoto.tracker.legacy.model.beans.Link;

import java.util.List;

/**
 * Lookups in a list of hypermedia links by relation.
 */
public final class LinkUtils {
    private LinkUtils() {
    }

    /** Href of the first link of relation rel, or null. */
    public static String findHref(List<? extends Link> links, String rel) {
        return ResourceLink.findHref(links, rel);
    }

    /** Decoded server path of the "self" link, or null. */
    public static String findSelfLink(List<? extends Link> links) {
        return ResourceLink.findDecodedServerPath(links, "self");
    }

    /** Last path segment of the link of relation rel, or null. */
    public static String findLastPathSegment(List<? extends Link> links, String rel) {
        return ResourceLink.findLastPathSegment(links, rel);
    }
}
