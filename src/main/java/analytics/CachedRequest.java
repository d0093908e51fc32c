package analytics;

/**
 * Cached requests of the catalog messages; each shares its cache key (its name) with the
 * RequestType of the same name.
 */
public enum CachedRequest implements CacheRequest {
    GET_AVAILABLE_CATALOG_MESSAGES,
    GET_CATALOG_MESSAGES,
    GET_DASHBOARD_GOALS_CATALOG_MESSAGES;

    @Override
    public String cacheKey() {
        return name();
    }
}
