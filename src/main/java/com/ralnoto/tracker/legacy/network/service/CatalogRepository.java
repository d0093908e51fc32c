/*
 * Resolves server endpoints from the catalog's link relations and loads catalog content through
 * them: achievements, activities, assets, brandings, articles, challenge templates, URIs,
 * services, coach messages and access codes. One shared instance keeps the catalog link list in a
 * field. When that list is null or empty, a public getter first fetches the root state and the
 * catalog, stores the catalog's links, and then calls the endpoint for its rel. Later calls reuse
 * the stored links until resetLinks or setSession clears them. Access-code lookups are static and
 * walk session URL, root and catalog on every call without touching the stored links; several
 * other results pass through CacheManager, and coach message lists are filtered by availability in
 * place.
 */
package com.ralnoto.tracker.legacy.network.service;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.ralnoto.tracker.legacy.auth.AuthSessionManager;
import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.model.ServiceConnectionHolder;
import com.ralnoto.tracker.legacy.model.beans.AccessCodeResult;
import com.ralnoto.tracker.legacy.model.beans.ArticleCategoriesResult;
import com.ralnoto.tracker.legacy.model.beans.ArticleThemesResult;
import com.ralnoto.tracker.legacy.model.beans.BrandingResult;
import com.ralnoto.tracker.legacy.model.beans.CatalogResult;
import com.ralnoto.tracker.legacy.model.beans.CatalogAchievementsResult;
import com.ralnoto.tracker.legacy.model.beans.CatalogActivityResult;
import com.ralnoto.tracker.legacy.features.challenges.template.api.CatalogChallengeTemplateResult;
import com.ralnoto.tracker.legacy.model.beans.ConnectionDatum;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.ResponseHeaderModel;
import com.ralnoto.tracker.legacy.model.beans.ResponseHeaderModelKt;
import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.model.beans.ServiceDatum;
import com.ralnoto.tracker.legacy.model.beans.ServicesResult;
import com.ralnoto.tracker.legacy.model.beans.StipulationModel;
import com.ralnoto.tracker.legacy.model.beans.Uri;
import com.ralnoto.tracker.legacy.model.beans.UriResult;
import com.ralnoto.tracker.legacy.model.beans.UserConnectionsResult;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;
import com.ralnoto.tracker.legacy.model.beans.coach.SubCategory;
import com.ralnoto.tracker.legacy.network.service.rest.RestCatalog;
import com.ralnoto.tracker.legacy.network.service.rest.RestToken;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import analytics.CacheManager;
import analytics.RequestType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.core.AppSettings;

import app.network3.ApiClient;
import app.network3.LinkUtils;
import app.network3.ResourceLink;

import retrofit2.adapter.rxjava2.Result;

/**
 * Lazily created singleton; the link cache below belongs to that one instance, so every caller
 * shares it.
 */
public class CatalogRepository {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile CatalogRepository instance;
    /**
     * Static, though it is set through an instance method; the static access-code chains read it,
     * so setSession must have run before them or session.observeUrl() throws NullPointerException.
     */
    private static AuthSessionManager session;

    /**
     * Catalog link relations cached from the last catalog response; null or empty means the
     * catalog must be fetched first. The load* continuations and extractLinks write it, and every
     * findDecodedServerPath lookup on the field reads it.
     */
    private List links;

    private CatalogRepository() {
        // Starts with no links, so the first request of any getter goes through the catalog fetch.
        resetLinks();
    }

    /**
     * The result carries only the data list, with a's messages first and then b's; no other field
     * of either response is copied to the builder. A null or empty list on either side is skipped,
     * so merging [m1] with a response whose data is null gives [m1].
     */
    private static CoachMessagesResponse mergeCoachMessages(CoachMessagesResponse a, CoachMessagesResponse b) {
        CoachMessagesResponse.CoachMessagesResponseBuilder builder = new CoachMessagesResponse.CoachMessagesResponseBuilder();

        List<NotificationDatum> data = new ArrayList<>();
        if (CommonUtils.isNotEmptyCollection(a.getData())) {
            data.addAll(a.getData());
        }
        if (CommonUtils.isNotEmptyCollection(b.getData())) {
            data.addAll(b.getData());
        }
        builder.data(data);

        return builder.build();
    }

    /**
     * Builds one ServiceConnectionHolder per service, pairing it with the user's connection for
     * that service key, or with null when none matches. When the services list is null or empty,
     * the result is not empty but a single holder with both parts null, so callers always get at
     * least one element.
     */
    private List combineServices(ServicesResult data, UserConnectionsResult userConnectionsResult) {
        List answer = new ArrayList();

        List<ServiceDatum> services = data.getData();
        List<ConnectionDatum> connections = userConnectionsResult.getData();

        if (CommonUtils.isNotEmptyCollection(services)) {
            for (ServiceDatum datum : services) {
                ConnectionDatum connectionDatum = findConnection(datum.getKey(), connections);
                ServiceConnectionHolder holder = new ServiceConnectionHolder(datum, connectionDatum);
                answer.add(holder);
            }
        } else {
            ServiceConnectionHolder holder = new ServiceConnectionHolder(null, null);
            answer.add(holder);
        }

        return answer;
    }

    /**
     * Linear search that returns the first connection whose service equals the key; a connection
     * with a null service is compared as an empty string. For key "steps" and connections [service
     * null, service "steps"], it returns the second entry. A null key or a null list yields null.
     */
    private ConnectionDatum findConnection(String key, List<ConnectionDatum> connections) {
        if (connections == null || key == null) {
            return null;
        }

        for (int i = 0; i < connections.size(); i++) {
            ConnectionDatum connection = connections.get(i);
            if (key.equals(CommonUtils.nullToEmptyString(connection.getService()))) {
                return connection;
            }
        }

        return null;
    }

    /**
     * Stores the catalog's links in the field as a side effect, then wraps them for the next step
     * of loadServices.
     */
    private OptionalValue extractLinks(CatalogResult root) {
         this.links = root.getLinks();
        return new OptionalValue(links);
    }

    /**
     * Looks up the catservices rel in the link list passed down the chain, not in the field.
     */
    private static ObservableSource fetchServices(Map<String, String> query, OptionalValue links) {
        RestCatalog  restCatalog = ApiClient.getInstance().getImageRetrofitAlt().create(RestCatalog.class);
        return restCatalog.getServices(ResourceLink.findDecodedServerPath((List) links.value, "http://fenveria.com/rels#catservices"), query);
    }

    /**
     * Mutates the caller's map, always setting limit to 250. Without a resume value this is a
     * first page, so the catalog is fetched when no links are cached. With resume set it is a
     * follow-up page and the cached links are used directly, which expects an earlier call to have
     * stored them.
     */
    public Observable<CatalogAchievementsResult> getAchievementsOptional(Map<String, String> query, boolean loginRequired) {
        query.put("limit", String.valueOf(250));
        if (query.get("resume") == null) {
            if (CommonUtils.isNullOrEmptyCollection(links)) {
                return getCatalogWithRefresh(loginRequired).flatMap(resp -> loadCatalogAchievements(loginRequired, query, (CatalogResult) resp));
            } else {
                String url = ResourceLink.findDecodedServerPath(links, "http://fenveria.com/rels#catachievements");
                return ApiClient.getInstance().getCatalogService(loginRequired).getCatalogAchievements(url, query);
            }
        }
        return ApiClient.getInstance().getCatalogService(loginRequired).getCatalogAchievements(ResourceLink.findDecodedServerPath(links, "http://fenveria.com/rels#catachievements"), query);
    }

    /**
     * Replaces the brivafen list on the given object with the filtered one and returns that
     * same object.
     */
    private static AccessCodeResult filterBrivafen(ResponseHeaderModel model, AccessCodeResult accessCodeResult) {
        // Keeps only stipulations that are not in the future relative to the header model, and
        // writes the filtered list back onto the same object.
        accessCodeResult.brivafen = CollectionUtils.filterList(accessCodeResult.brivafen, value -> isStipulationCurrent(model, (StipulationModel) value));

        return accessCodeResult;
    }

    private static boolean isStipulationCurrent(ResponseHeaderModel model, StipulationModel value) {
        return !value.isInFuture(model);
    }

    private static Observable fetchArticleCategories(String url, Map<String, String> query) {
        RestCatalog restCatalog = ApiClient.getInstance().getImageRetrofitAlt().create(RestCatalog.class);
        return restCatalog.getArticlesCategoriesObservable(url, query);
    }

    /**
     * Clearing links here stops endpoints resolved under the previous session from being reused.
     * The assignment goes to the static field, so it affects the static access-code methods as
     * well.
     */
    public void setSession(AuthSessionManager session) {
        resetLinks();
        this.session = session;
    }

    /**
     * Only the first message is kept, paired with the response's user company data. A null
     * response or an empty data list gives an empty OptionalValue rather than an error.
     */
    private static OptionalValue toMessageDataHolder(CoachMessagesResponse root) {
        if (root != null) {
            List<NotificationDatum> data = root.getData();
            if (CommonUtils.isNotEmptyCollection(data)) {
                return  new OptionalValue(new MessageDataHolder(data.get(0), root.getUserCompanyData()));
            }
        }
        return new OptionalValue();
    }

    /**
     * session.observeUrl() supplies the URL from which the root document is fetched. The root's
     * catalog rel gives the catalog, and definedLinkRel in that catalog gives the endpoint queried
     * with optCode. Each call repeats the whole chain and neither reads nor writes the links
     * field.
     */
    public static Observable<AccessCodeResult> getAccessCodesByLink(String optCode, String definedLinkRel) {
        return session.observeUrl().flatMap(token -> fetchRootWithToken((String) token))
                .flatMap(root -> fetchCatalogFromRoot((RootResult) root))
                .flatMap(it -> fetchAccessCodesByLink(optCode, definedLinkRel, (CatalogResult) it));
    }

    private static Observable fetchArticleThemes(String url, Map<String, String> map) {
        RestCatalog restCatalog = ApiClient.getInstance().getImageRetrofitAlt().create(RestCatalog.class);
        return restCatalog.getArticleThemesObservable(url, map);
    }

    private List getLinks() {
        return links;
    }

    /**
     * Returns an empty list without any request when the catalog has no catblogcategories rel.
     * Otherwise PaginatedRequests.fetchPages walks the pages into an ArticleCategoriesResult, and
     * listTransformer turns that into a list.
     */
    private ObservableSource loadArticleCategories(Map<String, String> query, CatalogResult catalog) {
        this.links = catalog.getLinks();
        String catblogcategories = ResourceLink.findDecodedServerPath(links, "http://fenveria.com/rels#catblogcategories");
        if (catblogcategories == null) {
            return Observable.just(Collections.emptyList());
        } else {
            return PaginatedRequests.fetchPages(catblogcategories, CatalogRepository::fetchArticleCategories, new ArticleCategoriesResult(), query)
                    .compose(PaginatedRequests.listTransformer());
        }
    }

    /**
     * Double-checked locking: the unsynchronized check avoids locking once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static CatalogRepository getInstance() {
        if (instance == null) {
            synchronized (CatalogRepository.class){
                if (instance == null) {
                    instance = new CatalogRepository();
                }
            }

        }
        return instance;
    }

    /**
     * Continuation for a first achievements page after a catalog fetch: it stores the links, then
     * requests the catachievements rel.
     */
    private ObservableSource loadCatalogAchievements(boolean loginRequired, Map<String, String> query, CatalogResult catalog) {
        this.links = catalog.getLinks();
        return ApiClient.getInstance().getCatalogService(loginRequired).getCatalogAchievements(ResourceLink.findDecodedServerPath(links, "http://fenveria.com/rels#catachievements"), query);
    }

    /**
     * Same paging as loadArticleCategories, but for the catblogthemes rel with an
     * ArticleThemesResult accumulator.
     */
    private ObservableSource loadArticleThemes(Map<String, String> query, CatalogResult catalog) {
        this.links = catalog.getLinks();
        String catblogthemes = ResourceLink.findDecodedServerPath(links, "http://fenveria.com/rels#catblogthemes");
        return PaginatedRequests.fetchPages(catblogthemes,
                CatalogRepository::fetchArticleThemes,
                new ArticleThemesResult(),
                query)
                .compose(PaginatedRequests.listTransformer());
    }

    private Observable fetchCatalogMessage(String url, Map<String, String> query) {
        RestCatalog restCatalog = ApiClient.getInstance().getImageRetrofitAlt().create(RestCatalog.class);
        return restCatalog.getCatalogMessage(url, query);
    }

    /**
     * Asks for at most one URI entry with the given name, with priority from 0. Request errors are
     * logged and replaced with an empty UriResult, so the stream emits an empty OptionalValue
     * instead of failing.
     */
    private Observable fetchCatalogUri(String name) {
        Map<String, String> query = new HashMap<>(3);
        query.put("name", name);
        query.put("priorityFrom", "0");
        query.put("limit", "1");

        RestCatalog restCatalog = ApiClient.getInstance().getImageRetrofitAlt().create(RestCatalog.class);
        return restCatalog.getCatalogUri(ResourceLink.findDecodedServerPath(links, "http://fenveria.com/rels#caturis"), query)
                .onErrorResumeNext(throwable -> {
                    return onUriError((Throwable) throwable);
                })
                .map(result -> extractUri((UriResult) result));
    }

    /**
     * Same chain as getAccessCodesByLink, but it always follows the codes rel and filters out
     * brivafen that are not yet current.
     */
    public static Observable<AccessCodeResult> getAccessCodesByCode(String code) {
        return session.observeUrl().flatMap(token -> fetchRootWithSessionToken((String) token))
                .flatMap(root -> loadCatalogFromRoot((RootResult) root))
                .flatMap(it -> fetchAccessCodesResult(code, (CatalogResult) it));
    }

    /**
     * Query for messages of one category across the given subcategories. limit is added only when
     * aLimit is not -1; aLimit is unboxed for that comparison, so it must not be null. Unless
     * AppSettings.skipDateRange() is set, the range runs from the epoch start (the calendar set to
     * 0 ms) to tomorrow. For 250, one category and SubCategory.GOAL, the map holds subcategories,
     * categories, limit=250, from and before.
     */
    private Map<String, String> buildCategoryQuery(boolean includeNutrition, boolean includeHealth, Integer aLimit, Category category, SubCategory... subCategory) {
        Map<String, String> query = new HashMap<>();
        String aClue = GoalService.getInstance().joinSubCategories(subCategory);
        query.put("subcategories", aClue);
        query.put("categories", category.getCategoryString());

        if (aLimit != -1) {
            query.put("limit", aLimit.toString());
        }

        Calendar fromDate = Calendar.getInstance();
        fromDate.setTimeInMillis(0);
        if (!AppSettings.skipDateRange()) {
            query.put("from", DateUtils2.toIsoString(fromDate));
            query.put("before", DateUtils2.formatTomorrowIso());
        }
        return query;
    }

    /**
     * Nine categories; NUTRITION is not among them, because loadDashboardGoals requests it
     * separately.
     */
    private Category[] defaultCategories() {
        ArrayList<Category> categoryArrayList = new ArrayList<>(Arrays.asList(Category.FENVERIA, Category.MENTAL, Category.MOVEMENT, Category.LIFESTYLE, Category.FINANCIAL, Category.SLEEP, Category.STRESS, Category.SMOKING, Category.BODY));
        return categoryArrayList.toArray(new Category[categoryArrayList.size()]);
    }

    /**
     * Mirror of buildCategoryQuery: one subcategory with several categories joined by GoalService,
     * under the same limit and date-range rules.
     */
    private Map<String, String> buildSubCategoryQuery(boolean includeNutrition, boolean includeHealth, Integer aLimit, SubCategory subCategory, Category... category) {
        Map<String, String> query = new HashMap<>();
        query.put("subcategories", subCategory.getSubCategory());

        String aClue = GoalService.getInstance().joinCategories(category);
        query.put("categories", aClue);

        if (aLimit != -1) {
            query.put("limit", aLimit.toString());
        }

        Calendar fromDate = Calendar.getInstance();
        fromDate.setTimeInMillis(0);
        if (!AppSettings.skipDateRange()) {
            query.put("from", DateUtils2.toIsoString(fromDate));
            query.put("before", DateUtils2.formatTomorrowIso());
        }
        return query;
    }

    /**
     * Same shape with subcategories only, plus a key entry; a null key is stored as a null value
     * in the map.
     */
    public Map<String, String> buildKeyedQuery(Integer limit, String key, SubCategory... subCategory) {
        Map<String, String> query = new HashMap<>();
        String aClue = GoalService.getInstance().joinSubCategories(subCategory);
        query.put("subcategories", aClue);

        if (limit != -1) {
            query.put("limit", limit.toString());
        }

        Calendar fromDate = Calendar.getInstance();
        fromDate.setTimeInMillis(0);
        if (!AppSettings.skipDateRange()) {
            query.put("from", DateUtils2.toIsoString(fromDate));
            query.put("before", DateUtils2.formatTomorrowIso());
        }

        query.put("key", key);
        return query;
    }

    // Every page is requested with the original query, the per-page map is ignored.
    private static Observable fetchCatalogBrandings(Map<String, String> query, String url, Map<String, String> unused) {
        RestCatalog restCatalog = ApiClient.getInstance().getImageRetrofitAlt().create(RestCatalog.class);
        return restCatalog.getCatalogBrandings(url, query);
    }

    /**
     * Clearing forces the next getter to go back through the root and catalog fetch.
     */
    public void resetLinks() {
        links = null;
    }

    /**
     * Uses the default Retrofit and LinkUtils.findHref on the root's catalog rel, unlike
     * fetchCatalog, which goes through getCatalogService(login).
     */
    private static ObservableSource fetchCatalogFromRoot(RootResult root) {
        RestCatalog catalog = ApiClient.getInstance().getDefaultRetrofit().create(RestCatalog.class);
        return catalog.getCatalog(ResourceLink.toDecodedServerPath(LinkUtils.findHref(root.getLinks(), "http://fenveria.com/rels#catalog")));
    }

    /**
     * Same request as fetchCatalogFromRoot, used by the getAccessCodesByCode chain.
     */
    private static ObservableSource loadCatalogFromRoot(RootResult root) {
        RestCatalog catalog = ApiClient.getInstance().getDefaultRetrofit().create(RestCatalog.class);
        return catalog.getCatalog(ResourceLink.toDecodedServerPath(LinkUtils.findHref(root.getLinks(), "http://fenveria.com/rels#catalog")));
    }

    /**
     * Stores the links, then pages through catbrandings into a BrandingResult.
     */
    private ObservableSource loadBrandings(Map<String, String> query, CatalogResult catalog) {
        this.links = catalog.getLinks();
        return PaginatedRequests.fetchPages(ResourceLink.findDecodedServerPath(links, "http://fenveria.com/rels#catbrandings"),
                (url, map) -> fetchCatalogBrandings(query, url, map),
                new BrandingResult(),
                query);
    }

    /**
     * Sets limit 250 and priorityFrom 0, then pages through catbrandings, fetching the catalog
     * first when no links are cached. No listTransformer is applied, so the stream emits
     * BrandingResult values.
     */
    public Observable<BrandingResult> getBrandings() {
        Map<String, String> query = new HashMap<>(2);
        query.put("limit", String.valueOf(250));
        query.put("priorityFrom", String.valueOf(0));
        if (CommonUtils.isNullOrEmptyCollection(links)) {
            return getCatalog2().flatMap(resp -> loadBrandings(query, (CatalogResult) resp));
        }
        return PaginatedRequests.fetchPages(ResourceLink.findDecodedServerPath(links, "http://fenveria.com/rels#catbrandings"),
                (url, map) -> fetchBrandings(query, url, map),
                new BrandingResult(),
                query);
    }

    private static Observable fetchBrandings(Map<String, String> query, String url, Map<String, String> unused) {
        RestCatalog restCatalog = ApiClient.getInstance().getImageRetrofitAlt().create(RestCatalog.class);
        return restCatalog.getCatalogBrandings(url, query);
    }

    /**
     * Takes the uri of the first data entry; null data, an empty list or a null first entry all
     * give an empty OptionalValue.
     */
    private static OptionalValue extractUri(UriResult root) {
        if (root.getData() != null && !root.getData().isEmpty() && root.getData().get(0) != null) {
            return new OptionalValue(((Uri) root.getData().get(0)).getUri());
        }
        return new OptionalValue();
    }

    private ObservableSource loadCatalogActivities(boolean login, Map<String, String> query, CatalogResult catalog) {
        this.links = catalog.getLinks();
        return ApiClient.getInstance().getCatalogService(login).getCatalogActivity(ResourceLink.findDecodedServerPath(links, "http://fenveria.com/rels#catactivities"), query);
    }

    /**
     * Same first-page and resume rule as getAchievementsOptional, for the catactivities rel; the
     * caller's map gets limit 250.
     */
    public Observable<CatalogActivityResult> getActivities(Map<String, String> query, boolean login) {
        query.put("limit", String.valueOf(250));
        if (query.get("resume") == null) {
            if (CommonUtils.isNullOrEmptyCollection(links)) {
                return getCatalogWithRefresh(login).flatMap(resp -> loadCatalogActivities(login, query, (CatalogResult) resp));
            }
            return ApiClient.getInstance().getCatalogService(login).getCatalogActivity(ResourceLink.findDecodedServerPath(links, "http://fenveria.com/rels#catactivities"), query);
        }
        return ApiClient.getInstance().getCatalogService(login).getCatalogActivity(ResourceLink.findDecodedServerPath(links, "http://fenveria.com/rels#catactivities"), query);
    }

    private ObservableSource loadCatalogAssets(Map<String, String> query, CatalogResult catalog) {
        this.links = catalog.getLinks();
        return ApiClient.getInstance().getImageRetrofitAlt().create(RestCatalog.class).getCatalogAsset(ResourceLink.findDecodedServerPath(links, "http://fenveria.com/rels#catassets"), query);
    }

    /**
     * Goes through getCatalog2, which reuses cached links when present, so once links are stored
     * the catalog is not requested again.
     */
    public Observable getArticleCategories(Map<String, String> query) {
        return getCatalog2().flatMap(resp -> loadArticleCategories(query, (CatalogResult) resp));
    }

    public Observable getArticleThemes(Map<String, String> query) {
        return getCatalog2().flatMap(resp -> loadArticleThemes(query, (CatalogResult) resp));
    }

    public Observable getArticles(Map<String, String> query) {
        return getCatalog2().flatMap(resp -> loadArticles(query, (CatalogResult) resp));
    }

    /**
     * Stores the catalog's links, then loads messages without a cache key.
     */
    private ObservableSource loadDefaultCatalogMessages(Map<String, String> query, CatalogResult catalog) {
        this.links = catalog.getLinks();
        return loadCatalogMessages(query, null);
    }

    /**
     * Requests catmessages and maps the response to its first message via toMessageDataHolder.
     * With a non-empty key, the request is routed through CacheManager under GET_CATALOG_MESSAGES
     * for that key; a null or empty key skips caching.
     */
    private Observable loadCatalogMessages(Map<String, String> query, String key) {
        Observable resp = fetchCatalogMessage(ResourceLink.findDecodedServerPath(links, "http://fenveria.com/rels#catmessages"), query);
        if (!TextUtils.isEmpty(key)) {
            resp = CacheManager.INSTANCE.loadWithKey(resp, RequestType.GET_CATALOG_MESSAGES, key, new HashMap<String, String>());
        }
        return resp.map(response -> toMessageDataHolder((CoachMessagesResponse) response));
    }

    /**
     * Unlike article categories and themes, this is a single request rather than fetchPages,
     * though listTransformer is still applied to its result.
     */
    private ObservableSource loadArticles(Map<String, String> query, CatalogResult catalog) {
        this.links = catalog.getLinks();
        return ApiClient.getInstance().getImageRetrofitAlt().create(RestCatalog.class)
                .getArticlesObservable(ResourceLink.findDecodedServerPath(links, "http://fenveria.com/rels#catblogs"), query)
                    .compose(PaginatedRequests.listTransformer());
    }

    /**
     * Resolves the catalog rel with findDecodedServerPath and sends the request through the
     * catalog service chosen by the login flag.
     */
    private static ObservableSource<CatalogResult> fetchCatalog(boolean login, RootResult root) {
        RestCatalog restCatalog = ApiClient.getInstance().getCatalogService(login);
        return restCatalog.getCatalog(ResourceLink.findDecodedServerPath(root.getLinks(), "http://fenveria.com/rels#catalog"));
    }

    /**
     * Requests catassets, fetching the catalog first when no links are cached.
     */
    public Observable getAssets(Map<String, String> query) {
        if (CommonUtils.isNullOrEmptyCollection(links)) {
            return getCatalog2().flatMap(resp -> loadCatalogAssets(query, (CatalogResult) resp));
        } else {
            return ApiClient.getInstance().getImageRetrofitAlt().create(RestCatalog.class).getCatalogAsset(ResourceLink.findDecodedServerPath(links, "http://fenveria.com/rels#catassets"), query);
        }
    }

    /**
     * Stores the links, then loads messages with the key so the result is cached.
     */
    private ObservableSource loadCatalogMessagesForKey(Map<String, String> map, String key, CatalogResult catalog) {
        this.links = catalog.getLinks();
        return loadCatalogMessages(map, key);
    }

    /**
     * Always asks for the login-required catalog service.
     */
    public Observable<CatalogResult> getCatalog2() {
        return getCatalogWithRefresh(true);
    }

    /**
     * Uncached variant; the catalog is fetched first only when the link cache is empty.
     */
    public Observable getCatalogMessages(Map<String, String> map) {
        if (CommonUtils.isNullOrEmptyCollection(links)) {
            return getCatalog2().flatMap(resp -> loadDefaultCatalogMessages(map, (CatalogResult) resp));
        } else {
            return loadCatalogMessages(map, null);
        }
    }

    /**
     * Same as getCatalogMessages, but the key turns on caching in loadCatalogMessages.
     */
    public Observable getCatalogMessagesByKey(Map<String, String> map, String key) {
        if (CommonUtils.isNullOrEmptyCollection(links)) {
            return getCatalog2().flatMap(resp -> loadCatalogMessagesForKey(map, key, (CatalogResult) resp));
        } else {
            return loadCatalogMessages(map, key);
        }
    }

    /**
     * With no cached links it fetches the root state and then the catalog. With cached links it
     * makes no request and wraps them in a new CatalogResult that holds only links. It does not
     * store links itself; the callers' flatMap continuations do that.
     */
    public Observable<CatalogResult> getCatalogWithRefresh(boolean login) {
        if (CommonUtils.isNullOrEmptyCollection(links)) {
            return HealthDataService2.getInstance().fetchRootState(false, login)
                    .flatMap(rootResp -> fetchCatalog(login, (RootResult) rootResp));
        } else {
            return Observable.just(CatalogResult.builder().links(links).build());
        }
    }

    /**
     * Caches the catmessages request under GET_AVAILABLE_CATALOG_MESSAGES, keyed by the query's
     * categories value, so queries with the same categories string share a cached entry.
     */
    private ObservableSource loadAvailableMessages(Map<String, String> query, CatalogResult catalog) {
        this.links = catalog.getLinks();
        Observable resp = fetchCatalogMessage(ResourceLink.findDecodedServerPath(links, "http://fenveria.com/rels#catmessages"), query);
        String categories = query.get("categories");
        return CacheManager.INSTANCE.loadWithKey(resp, RequestType.GET_AVAILABLE_CATALOG_MESSAGES, categories, new HashMap<String, String>());
    }

    /**
     * Same cached request as loadAvailableMessages, then drops messages that are neither available
     * nor ineligible; the filter runs after the cache.
     */
    private ObservableSource loadGoalMessages(Map<String, String> query, CatalogResult catalog) {
        this.links = catalog.getLinks();
        Observable resp = fetchCatalogMessage(ResourceLink.findDecodedServerPath(links, "http://fenveria.com/rels#catmessages"), query);
        String categories = query.get("categories");
        return filterAvailableMessages(CacheManager.INSTANCE.loadWithKey(resp, RequestType.GET_AVAILABLE_CATALOG_MESSAGES, categories, new HashMap<String, String>()), "available", "ineligible");
    }

    /**
     * The argument is used as the base URL of the Retrofit client, and the root is requested with
     * the argument 2.
     */
    private static ObservableSource fetchRootWithToken(String token) {
        return ApiClient.getInstance().getRetrofitForUrl(token, true).create(RestToken.class).fetchRootObservable(2);
    }

    /**
     * Emits once both the services and the user's connections have arrived, pairing them through
     * combineServices. loadServices is called with login false, so the services request here does
     * not go through CacheManager.
     */
    public Observable<List<ServiceConnectionHolder>>  getServices2(Map<String, String> query) {
        return loadServices(query, false).zipWith(HealthDataService2.getInstance().fetchConnectionsDefault(new HashMap<String, String>()),
                (services, connections) -> combineServices((ServicesResult) services, (UserConnectionsResult) connections));
    }

    public Observable getCategoryMessages(Category category) {
        return getFilteredCategoryMessages(category, "available", "ineligible");
    }

    /**
     * The query is the GOAL subcategory, the given category and limit 250; the cached response
     * then keeps only messages whose availability matches one of availabilities.
     */
    public Observable getFilteredCategoryMessages(Category category, String... availabilities) {
        SubCategory subCategory = SubCategory.GOAL;
        Map<String, String> query = getInstance().buildCategoryQuery(false, false, 250, category, subCategory);
        Observable category1 = getCatalog2().flatMap(resp -> loadAvailableMessages(query, (CatalogResult) resp));

        return filterAvailableMessages(category1, availabilities);
    }

    /**
     * The categories are joined into one query with the GOAL subcategory and limit 250.
     */
    public Observable getGoalMessages(Category... categories) {
        Map<String, String> query = getInstance().buildSubCategoryQuery(false, false, 250, SubCategory.GOAL, categories);
        return getCatalog2().flatMap(resp -> loadGoalMessages(query, (CatalogResult) resp));
    }

    public Observable getDashboardGoals(boolean loginReq) {
      return  getCatalog2().flatMap(resp -> loadDashboardGoals(loginReq, (CatalogResult) resp));
    }

    /**
     * Makes two catmessages requests: goals for the nine default categories, filtered to available
     * or ineligible, and goals for NUTRITION, filtered the same way only when loginReq is true.
     * zip waits for one response from each and merges them with the default categories first. The
     * merged stream is cached under GET_DASHBOARD_GOALS_CATALOG_MESSAGES.
     */
    private ObservableSource loadDashboardGoals(boolean loginReq, CatalogResult catalog) {
        this.links = catalog.getLinks();
        Map<String, String> mgoalQuery = getInstance().buildSubCategoryQuery(false, false, 250, SubCategory.GOAL, defaultCategories());
        Observable goalsQuery = fetchCatalogMessage(ResourceLink.findDecodedServerPath(links, "http://fenveria.com/rels#catmessages"), mgoalQuery);
        String[] availabilites = {"available", "ineligible"};
        Observable goal0 = filterAvailableMessages(goalsQuery, availabilites);

        Map<String, String> nutritionQuery = getInstance().buildSubCategoryQuery(false, false, 250, SubCategory.GOAL, Category.NUTRITION);
        Observable nutritionFuture = fetchCatalogMessage(ResourceLink.findDecodedServerPath(links, "http://fenveria.com/rels#catmessages"), nutritionQuery);

        Observable goal1 = Observable.zip(goal0, (loginReq) ? filterAvailableMessages(nutritionFuture, availabilites) : nutritionFuture, (a, b) -> mergeCoachMessages((CoachMessagesResponse) a, (CoachMessagesResponse) b));

        return CacheManager.INSTANCE.loadWithKey(goal1, RequestType.GET_DASHBOARD_GOALS_CATALOG_MESSAGES, "", new HashMap<String, String>());
    }

    /**
     * The predicate edits each response's data list in place and lets the response through, so the
     * list must support removal through its iterator.
     */
    private static Observable filterAvailableMessages(Observable repository, String... availabilites) {
        return repository.filter(result -> filterMessagesByAvailability(availabilites, (CoachMessagesResponse) result));
    }

    /**
     * Resolves a named URI, fetching the catalog first when no links are cached; fetchCatalogUri
     * turns request errors into an empty result.
     */
    public Observable getUri2(String uriname) {
        if (CommonUtils.isNullOrEmptyCollection(links)) {
            return getCatalog2().flatMap(it -> loadUriByName(uriname, (CatalogResult) it));
        } else {
            return fetchCatalogUri(uriname);
        }
    }

    private ObservableSource loadUriByName(String uriname, CatalogResult catalog) {
        this.links = catalog.getLinks();
        return fetchCatalogUri(uriname);
    }

    // Removes messages whose availability matches none of the given values; never drops the response itself.
    private static boolean filterMessagesByAvailability(String[] availabilites, CoachMessagesResponse result) {
        boolean answer = true;

        List<NotificationDatum> messages = result.getData();
        if (!CommonUtils.isNullOrEmptyCollection(messages)) {
            for (Iterator<NotificationDatum> it = messages.listIterator(); it.hasNext(); ) {
                NotificationDatum message = it.next();
                // With {"available", "ineligible"}, a message marked with neither value is removed
                // from the list.
                if (!MessageDataHolder.Availability.any(message.getAvailability(), availabilites)) {
                    it.remove();
                }
            }
        }

        return answer;
    }

    /**
     * Logging the error and returning an empty UriResult keeps the URI stream alive; extractUri
     * then turns it into an empty OptionalValue.
     */
    private static ObservableSource onUriError(Throwable throwable) {
        Logger2.logException(throwable);
        return Observable.just(new UriResult());
    }

    /**
     * The caller's map gets limit 250. Same first-page and resume rule as getAchievementsOptional,
     * for catchallengetemplates, with one RestCatalog created up front and used by every branch.
     */
    public Observable<CatalogChallengeTemplateResult> getChallengeTemplates(Map<String, String> query) {
        query.put("limit", String.valueOf(250));
        RestCatalog service = ApiClient.getInstance().getImageRetrofitAlt().create(RestCatalog.class);

        if (query.get("resume") == null) {
            if (CommonUtils.isNullOrEmptyCollection(links)) {
                return getCatalog2().flatMap(resp -> loadChallengeTemplates(service, query, (CatalogResult) resp));
            } else {
                return service.getChallengeTemplates(ResourceLink.findDecodedServerPath(links, "http://fenveria.com/rels#catchallengetemplates"), query);
            }
        } else {
            return service.getChallengeTemplates(ResourceLink.findDecodedServerPath(links, "http://fenveria.com/rels#catchallengetemplates"), query);
        }
    }

    private ObservableSource loadChallengeTemplates(RestCatalog service, Map<String, String> query, CatalogResult catalog) {
        this.links = catalog.getLinks();
        return service.getChallengeTemplates(ResourceLink.findDecodedServerPath(links, "http://fenveria.com/rels#catchallengetemplates"), query);
    }

    /**
     * Same request as fetchRootWithToken, used by the getAccessCodesByCode chain.
     */
    private static ObservableSource fetchRootWithSessionToken(String token) {
        return ApiClient.getInstance().getRetrofitForUrl(token, true).create(RestToken.class).fetchRootObservable(2);
    }

    /**
     * Adds categories=tracker and limit 250 to the caller's map. The local links shadows the
     * field. When the field is non-null, even if empty, fromCallable reads its value lazily at
     * subscription; otherwise the catalog is fetched and extractLinks stores its links. With login
     * true, the request goes through CacheManager under GET_SERVICES, keyed by the query.
     */
    public Observable<ServicesResult> loadServices(Map<String, String> query, boolean login) {
        query.put("categories", "tracker");
        query.put("limit", String.valueOf(250));

        Observable links;
        if (this.links != null) {
            links = Observable.fromCallable(CatalogRepository.this::getLinks).map(OptionalValue::new);
        } else {
            links = getCatalog2().map(catalog -> extractLinks((CatalogResult) catalog));
        }

        Observable result = links.flatMap(it -> fetchServices(query, (OptionalValue) it));
        if (login) {
            result = CacheManager.INSTANCE.load(result, RequestType.GET_SERVICES, query);
        }
        return result;
    }

    /**
     * Hands the raw Retrofit Result and the model to retrieveResponseHeader, and casts what it
     * returns to AccessCodeResult.
     */
    private static AccessCodeResult parseAccessCodeResult(ResponseHeaderModel model, Result resp) {
        return (AccessCodeResult) ResponseHeaderModelKt.retrieveResponseHeader(resp, model);
    }

    /**
     * Sends the code as the only query parameter to the endpoint of definedRefLink in the catalog,
     * and returns the response unfiltered.
     */
    private static ObservableSource fetchAccessCodesByLink(String code, String definedRefLink, CatalogResult catalog) {
        HashMap<String, String> query = new HashMap<>();
        query.put("code", code);

        RestCatalog catalogService = ApiClient.getInstance().getDefaultRetrofit().create(RestCatalog.class);
        ObservableSource result = catalogService.getAccessCodes(
                ResourceLink.toDecodedServerPath(LinkUtils.findHref(catalog.getLinks(), definedRefLink)),
                query
        );
        return result;
    }

    /**
     * The same ResponseHeaderModel instance goes to both map steps. For each response the parse
     * step runs before the filter, so the filter reads the model after retrieveResponseHeader has
     * handled that response.
     */
    private static ObservableSource fetchAccessCodesResult(String code, CatalogResult catalog) {
        final ResponseHeaderModel model = new ResponseHeaderModel(null);

        HashMap<String, String> query = new HashMap<>();
        query.put("code", code);

        RestCatalog catalogService = ApiClient.getInstance().getDefaultRetrofit().create(RestCatalog.class);
        Observable result = catalogService.getAccessCodesResult(
                ResourceLink.toDecodedServerPath(LinkUtils.findHref(catalog.getLinks(), "http://fenveria.com/rels#catcodes")),
                query
        );

        return result.map(resp -> parseAccessCodeResult(model, (Result) resp))
                .map(resp -> filterBrivafen(model, (AccessCodeResult) resp));
    }

    /**
     * Login-required variant of getAchievementsOptional.
     */
    public Observable getAchievements(Map<String, String> map) {
        return getAchievementsOptional(map, true);
    }

    /**
     * The catalog goal messages of the categories that the user can take (available or
     * ineligible), as {@link #getGoalMessages} loads and caches them.
     */
    @SuppressWarnings("unchecked")
    public Observable<CoachMessagesResponse> getAvailableCatalogMessages(Category... categories) {
        // The cast holds because loadGoalMessages emits the filtered CoachMessagesResponse values
        // of the cached request.
        return (Observable<CoachMessagesResponse>) getGoalMessages(categories);
    }
}
