package app.network3;

import com.ralnoto.tracker.legacy.model.beans.Link;

import java.util.List;

/**
 * The server-path helpers of ResourceLink under the name the legacy services use.
 */
public final class LinkResolver {
    private LinkResolver() {
    }

    public static String findDecodedServerPath(List<? extends Link> links, String rel) {
        return ResourceLink.findDecodedServerPath(links, rel);
    }

    public static String toDecodedServerPath(String href) {
        return ResourceLink.toDecodedServerPath(href);
    }

    public static String join(String base, String part) {
        return ResourceLink.join(base, part);
    }
}
