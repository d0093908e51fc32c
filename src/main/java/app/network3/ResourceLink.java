package app.network3;

import android.net.Uri;

import com.ralnoto.tracker.legacy.model.beans.Link;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A hypermedia link of the backend, picked from a list of links by its relation, plus the static
 * helpers that turn the absolute hrefs the server hands out into the server paths the Retrofit
 * interfaces take ("/{path}" with an encoded path, resolved from the host root).
 */
public class ResourceLink extends Link {
    private final String query;

    /** Picks the link of relation rel from links; href and query stay null when there is none. */
    public ResourceLink(List<? extends Link> links, String rel) {
        this(findHref(links, rel), true);
        setRel(rel);
    }

    /**
     * Wraps an href or a bare query string ("a=1&b=2"): the query is the part after '?' when there
     * is one, else the whole text.
     */
    public ResourceLink(String hrefOrQuery) {
        this(hrefOrQuery, false);
    }

    private ResourceLink(String text, boolean isHref) {
        setHref(text);
        if (text == null) {
            this.query = null;
        } else {
            int mark = text.indexOf('?');
            if (mark >= 0) {
                this.query = mark + 1 < text.length() ? text.substring(mark + 1) : null;
            } else {
                this.query = isHref || text.isEmpty() ? null : text;
            }
        }
    }

    public String getUrl() {
        return getHref();
    }

    /** The raw (still encoded) query of the link, or null when it has none. */
    public String getQuery() {
        return query;
    }

    /** The query as decoded name/value pairs in their order; empty when there is no query. */
    public Map<String, String> parseQuery() {
        Map<String, String> result = new LinkedHashMap<>();
        if (query == null) {
            return result;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            result.put(decode(name), decode(value));
        }
        return result;
    }

    public Map<String, String> toQueryMap() {
        return parseQuery();
    }

    /** Href of the first link of relation rel, or null. */
    public static String findHref(List<? extends Link> links, String rel) {
        if (links == null || rel == null) {
            return null;
        }
        for (Link link : links) {
            if (link != null && rel.equals(link.getRel())) {
                return link.getHref();
            }
        }
        return null;
    }

    /** Server path of the link of relation rel, decoded; null when there is no such link. */
    public static String findDecodedServerPath(List<? extends Link> links, String rel) {
        return toDecodedServerPath(findHref(links, rel));
    }

    /** Server path of the link of relation rel, decoded or as sent; null when there is no such link. */
    public static String findServerPath(List<? extends Link> links, String rel, boolean decoded) {
        String href = findHref(links, rel);
        return decoded ? toDecodedServerPath(href) : toServerPath(href);
    }

    /**
     * Path and query of an href without scheme, host and leading slash, URL-decoded:
     * "https://host/2/users/7?x=a%20b" gives "2/users/7?x=a b". Null stays null; a relative
     * path is only stripped of its leading slash.
     */
    public static String toDecodedServerPath(String href) {
        String path = toServerPath(href);
        return path == null ? null : decode(path);
    }

    /** Like toDecodedServerPath, but never null: an absent href gives "". */
    public static String getEstablishedPath(String href) {
        String path = toDecodedServerPath(href);
        return path == null ? "" : path;
    }

    private static String toServerPath(String href) {
        if (href == null) {
            return null;
        }
        String path = href;
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            int slash = path.indexOf('/', scheme + 3);
            path = slash >= 0 ? path.substring(slash) : "";
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }

    /** An absolute URL for a server path; absolute URLs are returned unchanged. */
    public static String toAbsoluteUrl(String pathOrUrl) {
        if (pathOrUrl == null) {
            return null;
        }
        if (pathOrUrl.contains("://")) {
            return pathOrUrl;
        }
        return join(ApiClient.apiBaseUrl(), pathOrUrl);
    }

    /** Same as toAbsoluteUrl: the href under which a stored server path is known to the server. */
    public static String resolve(String path) {
        return toAbsoluteUrl(path);
    }

    /** Joins two path parts with exactly one slash between them. */
    public static String join(String base, String part) {
        if (base == null || base.isEmpty()) {
            return part;
        }
        if (part == null || part.isEmpty()) {
            return base;
        }
        boolean baseSlash = base.endsWith("/");
        boolean partSlash = part.startsWith("/");
        if (baseSlash && partSlash) {
            return base + part.substring(1);
        }
        if (baseSlash || partSlash) {
            return base + part;
        }
        return base + "/" + part;
    }

    /** "name=value&..." of the map in its iteration order, names and values URL-encoded. */
    public static String buildQueryString(Map<?, ?> params) {
        StringBuilder builder = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(encode(String.valueOf(entry.getKey())));
            builder.append('=');
            builder.append(entry.getValue() == null ? "" : encode(String.valueOf(entry.getValue())));
        }
        return builder.toString();
    }

    /** The last path segment of the link of relation rel (e.g. a user id), or null. */
    public static String findLastPathSegment(List<? extends Link> links, String rel) {
        String href = findHref(links, rel);
        return href == null ? null : Uri.parse(href).getLastPathSegment();
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
