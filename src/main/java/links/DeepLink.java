package links;

import android.net.Uri;

/**
 * A link carried by a notification: where it leads, and the module that sent it (the "source"
 * query parameter), if any.
 */
public final class DeepLink {

    private final String target;
    private final String params;

    private DeepLink(String target, String params) {
        this.target = target;
        this.params = params;
    }

    public static DeepLink parse(String link) {
        String target = link == null ? "" : link.trim();
        String source = null;
        try {
            Uri uri = Uri.parse(target);
            if (uri.isHierarchical()) {
                source = uri.getQueryParameter("source");
            }
        } catch (RuntimeException e) {
            source = null;
        }
        return new DeepLink(target, source);
    }

    /** The link as given. */
    public String getTarget() {
        return target;
    }

    /** The sending module, null when the link names none. */
    public String getParams() {
        return params;
    }
}
