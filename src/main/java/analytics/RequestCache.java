package analytics;

/**
 * Makes cached results stale so that they are fetched again; see CacheManager.expireAll.
 */
public final class RequestCache {

    public static final RequestCache INSTANCE = new RequestCache();

    private RequestCache() {
    }

    public void invalidate(CacheRequest request) {
        CacheManager.INSTANCE.expireAll(request);
    }
}
