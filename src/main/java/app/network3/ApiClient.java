/*
 * Builds and hands out the Retrofit clients and REST service proxies the app uses to reach its
 * API, and manages the HTTP and picture disk caches. One instance is created eagerly and owns a
 * base OkHttpClient. Many clients are derived from it with newBuilder() and differ in timeouts,
 * caching, whether connection failures are retried, and the header map from createHeaders
 * (synchronous flag, interactive or non-interactive, content type). initialize(token) builds every
 * shared client and service in one pass and then resets the other service singletons. Each lazy
 * getter calls initialize with the current access token when its own field is null, so whichever
 * getter runs first builds all of them. resetServices clears part of that state, and several
 * create methods build a new client on every call.
 */
package app.network3;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.gson.GsonBuilder;
import com.ralnoto.tracker.legacy.auth.AuthNetworkFactory;
import com.ralnoto.tracker.legacy.auth.AuthTokenManager;
import com.ralnoto.tracker.legacy.network.service.BaseService;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.network.service.RegistrationSubmitter;
import com.ralnoto.tracker.legacy.network.service.NotificationService;
import com.ralnoto.tracker.legacy.network.service.HealthDataService;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.network.service.CatalogRepository;
import com.ralnoto.tracker.legacy.network.service.CountService;
import com.ralnoto.tracker.legacy.network.service.GoalService;
import com.ralnoto.tracker.legacy.network.service.HealthScoreService;
import com.ralnoto.tracker.legacy.network.service.MoveService;
import com.ralnoto.tracker.legacy.network.service.SubscriptionService;
import com.ralnoto.tracker.legacy.network.service.rest.RestCatalog;
import com.ralnoto.tracker.legacy.network.service.rest.RestDeleteAccount;
import com.ralnoto.tracker.legacy.network.service.rest.RestEarnings;
import com.ralnoto.tracker.legacy.network.service.rest.RestGroup;
import com.ralnoto.tracker.legacy.network.service.rest.RestMove;
import com.ralnoto.tracker.legacy.network.service.rest.RestSubmitPurchase;
import com.ralnoto.tracker.legacy.network.service.rest.RestToken;
import com.ralnoto.tracker.legacy.network.service.rest.RestUser;
import com.ralnoto.tracker.legacy.network.service.rest.mailchimp.RestMailChimp;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.NetworkUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import app.core.AppSettings;
import app.core.ResourceIds;
import app.core.TrackerApplication;
import app.di.Session;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import stub.MailChimpStub;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The instance lock guards the client and service fields. initialize and the synchronized getters
 * all take it, so a getter that triggers initialize re-enters the same lock.
 */
public class ApiClient {

    /**
     * Built when the class loads, so initCache and the base client exist before any caller can
     * reach getInstance.
     */
    private static final ApiClient INSTANCE = new ApiClient();

    /**
     * Base client carrying only the interceptors from config.createInterceptors. Clients made with
     * httpClient.newBuilder() share its dispatcher and connection pool, so cancelAll reaches them
     * as well.
     */
    private final OkHttpClient httpClient;
    private Retrofit compactRetrofit;
    private Retrofit cachedRetrofit;
    private Retrofit baseRetrofit;
    private Retrofit baseRetrofitAuth;
    private RestToken tokenService;
    private RestToken tokenServiceAlt;
    private RestUser userServiceCompact;
    private RestUser userServiceNoRetry;
    private RestUser userServiceCached;
    private RestMove moveService;
    private RestMove moveServiceAlt;
    private RestUser userServiceSync;
    private RestUser userServiceAsync;
    private RestGroup groupService;
    private RestUser userServiceDefault;
    private RestUser userServiceDefaultAlt;
    private RestCatalog catalogService;
    private Retrofit mailChimpRetrofit;
    private RestMailChimp mailChimpService;
    private RestUser userServiceLazy;
    private RestUser userServiceLazyAsync;
    private Retrofit syncRetrofit;
    private Retrofit imageRetrofit;
    private Retrofit imageRetrofitAlt;
    private RestCatalog catalogServiceAlt;
    private RestUser userServiceLazyAsyncAlt;
    private Retrofit imageRetrofitSynced;
    private Retrofit defaultRetrofit;
    private RestEarnings earnings;

    /**
     * True when the last initialize got a null token. It is read as each Retrofit is built and
     * passed to LegacyCallAdapterFactory.create, so a client keeps the value it was built with
     * until initialize runs again.
     */
    private boolean anonymous;

    /**
     * Field initializers run before the constructor body, so initCache can already write
     * config.cache.
     */
    private final ServiceComponent config = new ServiceComponent();

    /**
     * Every client builder below except the constructor's dereferences this, so it must be set
     * before initialize or any create method is called.
     */
    AuthNetworkFactory interceptors;
    private Retrofit gsonRetrofit;
    private Retrofit retrofitBackground;
    private Retrofit retrofitNoRetry;
    private Retrofit gsonRetrofitSecondary;
    /**
     * Assigned only by createHttpClient. Until then it is null, which evictCache and
     * removeCachedUri both check for.
     */
    private Cache pictureCache;

    private ApiClient() {
        // Runs first so config.cache is ready for the builders that attach it. The base client
        // itself gets no cache, only the interceptors.
        this.initCache();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        this.addInterceptors(builder, this.config.createInterceptors());
        httpClient = builder.build();
    }

    public static Executor getExecutor() {
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }

    public static Scheduler createScheduler() {
        // Each call wraps the shared AsyncTask pool in a new Scheduler. Work on different
        // schedulers from these methods still competes for the same threads.
        return Schedulers.from(getExecutor());
    }

    /** The scheduler REST calls and sync passes run on: {@link #createScheduler()}. */
    public static Scheduler provideRestScheduler() {
        return createScheduler();
    }

    /** Same as {@link #createScheduler()}. */
    public static Scheduler ioScheduler() {
        return createScheduler();
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /** The platform API host, from the serverHostResId setting. */
    public static String apiBaseUrl() {
        // Reads the resource on every call, so each client built later picks up the current host.
        return TrackerApplication.getInstance().getString(ResourceIds.serverHostResId);
    }

    private static Retrofit retrofitForUrl(String url){
        // Passes recreate false, so after the first call this only swaps the TokenHolder token and
        // returns the existing client.
        return getInstance().getRetrofitForUrl(url, false);
    }

    private static Response addAuthHeaders(Interceptor.Chain chain) throws IOException {
        // addHeader appends rather than replaces, so a request that already has Authorization or
        // User-Agent ends up carrying both values. The token is read from TokenHolder on each
        // request, so a later setToken takes effect without rebuilding the client.
        Request request = chain.request().newBuilder()
                .addHeader("Authorization", AppUtils.bearerAuthHeader(TokenHolder.INSTANCE.getToken()))
                .addHeader("User-Agent", NetworkUtils.getUserAgent())
                .build();
        return chain.proceed(request);
    }

    private static Response addAuthHeader(String token, Interceptor.Chain chain) throws IOException {
        // header() replaces any existing value, so the given token wins over one set earlier in
        // the chain. This variant also adds negotiate: auth.
        Request request = chain.request().newBuilder()
                .header("Authorization", AppUtils.bearerAuthHeader(token))
                .header("negotiate", "auth")
                .build();

        return chain.proceed(request);
    }

    private static void configureCache(OkHttpClient.Builder builder, String maxAgeSeconds, Cache cache){
        builder.cache(cache);
        // A network interceptor sits between the cache and the network, so it sees server
        // responses before they are stored. The string is passed through unchanged: the shared
        // clients use "1" or "3600".
        builder.addNetworkInterceptor(new CacheControlInterceptor(maxAgeSeconds));
    }

    private static Cache createPictureCache() {
        File dir = new File(TrackerApplication.getInstance().getCacheDir() + "/picasso");
        // 10 * 2 * 1024 * 1024 = 20,971,520 bytes, stored in a subdirectory of the app cache dir,
        // separate from the HTTP cache.
        return new Cache(dir, 10 * 2 * 1024 * 1024); // 20MB
    }

    public static Interceptor createAuthInterceptor() {
        return chain -> addAuthHeaders(chain);
    }

    public static RestUser getUserServiceFor(boolean async, boolean retry) {
        // The second flag picks interactive or not, not retry behaviour. For example, (true,
        // false) goes to getUserServiceCached(false) and returns userServiceCached: synchronous,
        // non-interactive, still retrying on connection failure. (false, true) returns
        // userServiceSync.
        return async ? getInstance().getUserServiceCached(retry) : getInstance().getUserServiceSync(retry);
    }

    private void initCache() {
        Exception exception;
        String message;
        try {
            File cacheDir = new File(TrackerApplication.getInstance().getCacheDir(), "/http");
            // 1024 * 1024 * 10 = 10,485,760 bytes under "http" in the app cache dir. If this
            // throws, the error is logged and config.cache stays null.
            config.cache = new Cache(cacheDir, 1024 * 1024 * 10); // 10MB
        } catch (Exception e) {
            message = "Cache initialization exception";
            exception = e;
            Logger2.logThrowable(message, exception);
        }
    }

    private void evictCache(Cache cache) {
        // Both caches can be absent: config.cache when initCache failed, and pictureCache before
        // createHttpClient.
        if (cache == null) {
            return;
        }
        try {
            cache.evictAll();
        } catch (IOException e) {
            Logger2.logThrowable("Cache evict exception", e);
        }
    }

    private void refreshServices() {
        // Called at the end of each initialize, so these singletons drop their cached links and
        // data whenever the clients are rebuilt.
        CatalogRepository.getInstance().resetLinks();
        ChallengeService.getInstance().clearCaches();
        GoalService.getInstance().clearCache();
        HealthScoreService.getInstance().init();
        MoveService.getInstance().resetLinks();
        CountService.getInstance().clearCaches();
        SubscriptionService.getInstance().clearCaches();
        BaseService.getInstance().clearCaches();
        HealthDataService2.getInstance().clearCaches();
        HealthDataService.getInstance().clearCaches();
        NotificationService.getInstance().clearCaches();
        RegistrationSubmitter.getInstance().clearCaches();
    }

    private OkHttpClient.Builder addInterceptors(OkHttpClient.Builder builder, List<Interceptor> list) {
        // OkHttp runs application interceptors in the order they were added, so list order is the
        // order they see each request.
        for (Interceptor interceptor : list) {
            builder.addInterceptor(interceptor);
        }
        return builder;
    }
    private OkHttpClient.Builder applyTimeouts(OkHttpClient.Builder builder) {
        // 60,000 ms = 60 seconds for connect, read and write alike.
        return builder.connectTimeout(60000, TimeUnit.MILLISECONDS).readTimeout(60000, TimeUnit.MILLISECONDS).writeTimeout(60000,TimeUnit.MILLISECONDS);
    }

    private OkHttpClient.Builder applyUploadTimeouts(OkHttpClient.Builder builder) {
        // Longer limits for uploads: 300,000 ms connect (5 min), 480,000 ms read (8 min) and
        // 390,000 ms write (6.5 min).
        return builder.connectTimeout(300000, TimeUnit.MILLISECONDS).readTimeout(480000, TimeUnit.MILLISECONDS).writeTimeout(390000,TimeUnit.MILLISECONDS);
    }

    private OkHttpClient.Builder applyCacheAndHeaders(String maxAgeSeconds, OkHttpClient.Builder builder) {
        // Attaches the cache together with CacheControlInterceptor, unlike applyCache, which adds
        // only the cache.
        CommonUtils.applyToValue(this.config.cache, value -> configureCache(builder, maxAgeSeconds, value));
        return builder;
    }

    private OkHttpClient.Builder applyCache(OkHttpClient.Builder builder) {
        // Used by baseRetrofit, baseRetrofitAuth and createTokenService, so those clients get no
        // CacheControlInterceptor.
        CommonUtils.applyToValue(this.config.cache, value -> builder.cache(value));
        return builder;
    }


    private OkHttpClient.Builder applyDefaults(OkHttpClient.Builder builder) {
        // Returns the builder unchanged. Every client chain here except the constructor's passes
        // through it.
        return builder;
    }

    /**
     * retryOnConnectionFailure goes to the builder, and interactive becomes the interactive header flag. No synchronous header
     * is sent. createSyncClient below differs only in sending synchronous "true".
     */
    private OkHttpClient createClient(boolean retryOnConnectionFailure, boolean interactive) {
        // On the built client the inherited base interceptors run first, then signing, retry and
        // the header interceptor. The cache-control string is "1". For example,
        // createClient(false, true) sends only the interactive request header and does not retry
        // on connection failure.
        return this.applyTimeouts(this.applyCacheAndHeaders("1", this.applyDefaults(this.httpClient.newBuilder()))).addInterceptor(this.interceptors.createSigningInterceptor()).addInterceptor(this.interceptors.createRetryInterceptor()).addInterceptor(this.interceptors.createInterceptor(this.createHeaders(null, interactive, null))).authenticator(this.interceptors.createAuthenticator()).retryOnConnectionFailure(retryOnConnectionFailure).build();
    }

    private OkHttpClient createSyncClient(boolean retryOnConnectionFailure, boolean interactive) {
        // Here the first header argument is true. For example, createSyncClient(true, true) sends
        // synchronous "true" plus the interactive request header.
        return this.applyTimeouts(this.applyCacheAndHeaders("1", this.applyDefaults(this.httpClient.newBuilder()))).addInterceptor(this.interceptors.createSigningInterceptor()).addInterceptor(this.interceptors.createRetryInterceptor()).addInterceptor(this.interceptors.createInterceptor(this.createHeaders(true, interactive, null))).authenticator(this.interceptors.createAuthenticator()).retryOnConnectionFailure(retryOnConnectionFailure).build();
    }



    private Retrofit createRetrofit(Boolean isSync) {
        // The argument fills the interactive slot of createHeaders, not the synchronous one: null
        // or true gives interactive, false gives non-interactive, and no synchronous header is
        // sent. It uses cache string "3600" and OkHttp's default of retrying on connection
        // failure. Each call builds a new client.
        return new Retrofit.Builder().baseUrl(apiBaseUrl()).addConverterFactory(GsonConverterFactory.create()).client(applyTimeouts(applyCacheAndHeaders("3600", applyDefaults(httpClient.newBuilder()))).addInterceptor(interceptors.createSigningInterceptor()).addInterceptor(interceptors.createRetryInterceptor()).addInterceptor(interceptors.createInterceptor(createHeaders(null, isSync, null))).authenticator(interceptors.createAuthenticator()).build()).addCallAdapterFactory(LegacyCallAdapterFactory.create(anonymous)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
    }

    private Retrofit createRetrofit(boolean async, boolean sync) {
        // Starts from a new OkHttpClient.Builder rather than httpClient. This client lacks the
        // base interceptors and has its own dispatcher, which cancelAll does not reach.
        OkHttpClient client = applyTimeouts(applyCacheAndHeaders("1", applyDefaults(new OkHttpClient.Builder()))).addInterceptor(interceptors.createSigningInterceptor()).addInterceptor(interceptors.createRetryInterceptor()).addInterceptor(interceptors.createInterceptor(createHeaders(sync, async, null))).authenticator(interceptors.createAuthenticator()).retryOnConnectionFailure(true).build();
        return new Retrofit.Builder().baseUrl(apiBaseUrl()).addConverterFactory(GsonConverterFactory.create()).client(client).addCallAdapterFactory(LegacyCallAdapterFactory.create(anonymous)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
    }

    public ServiceComponent getConfig() {
        // Returns the live component, so hooks set on it are seen by cancelAll and resetServices.
        return config;
    }

    public synchronized void initialize(String token){

        // The token is used only here and for TokenHolder. The shared clients below take no token
        // directly, only the anonymous flag.
        anonymous = token == null;

        TokenHolder.INSTANCE.setToken(token);

        // applyCache without cache-control, and a header map with only the interactive request
        // header, since createHeaders(null, null, null) treats a null flag as interactive.
        baseRetrofit = new Retrofit.Builder().baseUrl(apiBaseUrl()).addConverterFactory(GsonConverterFactory.create()).client(applyTimeouts(applyCache(applyDefaults(httpClient.newBuilder()))).addInterceptor(interceptors.createSigningInterceptor()).addInterceptor(interceptors.createRetryInterceptor()).addInterceptor(interceptors.createInterceptor(createHeaders(null, null, null))).authenticator(interceptors.createAuthenticator()).build()).addCallAdapterFactory(LegacyCallAdapterFactory.create(anonymous)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();


        // Same as baseRetrofit except for the non-interactive request header. It backs
        // tokenServiceAlt.
        baseRetrofitAuth = new Retrofit.Builder().baseUrl(apiBaseUrl()).addConverterFactory(GsonConverterFactory.create()).client(applyTimeouts(applyCache(applyDefaults(httpClient.newBuilder()))).addInterceptor(interceptors.createSigningInterceptor()).addInterceptor(interceptors.createRetryInterceptor()).addInterceptor(interceptors.createInterceptor(createHeaders(null, false, null))).authenticator(interceptors.createAuthenticator()).build()).addCallAdapterFactory(LegacyCallAdapterFactory.create(anonymous)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();

        // These four locals cover interactive or background crossed with retry or no retry on
        // connection failure. None sends the synchronous header, and they exist only to create the
        // user and move services below.
        Retrofit interactiveRetrofit = new Retrofit.Builder().baseUrl(apiBaseUrl()).addConverterFactory(GsonConverterFactory.create()).client(createClient(true, true)).addCallAdapterFactory(LegacyCallAdapterFactory.create(anonymous)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();

        Retrofit interactiveNoRetryRetrofit = new Retrofit.Builder().baseUrl(apiBaseUrl()).addConverterFactory(GsonConverterFactory.create()).client(createClient(false, true)).addCallAdapterFactory(LegacyCallAdapterFactory.create(anonymous)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();

        Retrofit backgroundRetrofit = new Retrofit.Builder().baseUrl(apiBaseUrl()).addConverterFactory(GsonConverterFactory.create()).client(createClient(true, false)).addCallAdapterFactory(LegacyCallAdapterFactory.create(anonymous)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        Retrofit backgroundNoRetryRetrofit = new Retrofit.Builder().baseUrl(apiBaseUrl()).addConverterFactory(GsonConverterFactory.create()).client(createClient(false, false)).addCallAdapterFactory(LegacyCallAdapterFactory.create(anonymous)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();

        // Synchronous "true" and interactive, with default connection retry. It backs groupService
        // and earnings.
        syncRetrofit = new Retrofit.Builder().baseUrl(apiBaseUrl()).addConverterFactory(GsonConverterFactory.create()).client(applyTimeouts(applyCacheAndHeaders("1", applyDefaults(httpClient.newBuilder()))).addInterceptor(interceptors.createSigningInterceptor()).addInterceptor(interceptors.createRetryInterceptor()).addInterceptor(interceptors.createInterceptor(createHeaders(true, null, null))).authenticator(interceptors.createAuthenticator()).build()).addCallAdapterFactory(LegacyCallAdapterFactory.create(anonymous)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();


        // Synchronous and interactive, retrying on connection failure. It backs userServiceCompact
        // and is returned by getCompactRetrofit(true).
        compactRetrofit = new Retrofit.Builder().baseUrl(apiBaseUrl()).addConverterFactory(GsonConverterFactory.create()).client(createSyncClient(true, true)).addCallAdapterFactory(LegacyCallAdapterFactory.create(anonymous)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();

        // Synchronous and non-interactive, with explicit connection retry. It is the counterpart
        // that getCompactRetrofit(false) returns.
        cachedRetrofit = new Retrofit.Builder().baseUrl(apiBaseUrl()).addConverterFactory(GsonConverterFactory.create()).client(applyTimeouts(applyCacheAndHeaders("1", applyDefaults(httpClient.newBuilder()))).addInterceptor(interceptors.createSigningInterceptor()).addInterceptor(interceptors.createRetryInterceptor()).addInterceptor(interceptors.createInterceptor(createHeaders(true, false, null))).authenticator(interceptors.createAuthenticator()).retryOnConnectionFailure(true).build()).addCallAdapterFactory(LegacyCallAdapterFactory.create(anonymous)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();

        // serializeNulls makes Gson write null fields as JSON null instead of omitting them. The
        // secondary variant differs only in using createClient, so it sends no synchronous header.
        gsonRetrofit = new Retrofit.Builder().baseUrl(apiBaseUrl()).addConverterFactory(GsonConverterFactory.create(new GsonBuilder().serializeNulls().create())).client(createSyncClient(true, true)).addCallAdapterFactory(LegacyCallAdapterFactory.create(anonymous)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        gsonRetrofitSecondary = new Retrofit.Builder().baseUrl(apiBaseUrl()).addConverterFactory(GsonConverterFactory.create(new GsonBuilder().serializeNulls().create())).client(createClient(true, true)).addCallAdapterFactory(LegacyCallAdapterFactory.create(anonymous)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();

        // Synchronous and interactive, but it does not retry on connection failure. It backs
        // userServiceLazy.
        retrofitBackground = new Retrofit.Builder().baseUrl(apiBaseUrl()).addConverterFactory(GsonConverterFactory.create()).client(createSyncClient(false, true)).addCallAdapterFactory(LegacyCallAdapterFactory.create(anonymous)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();

        // Synchronous and non-interactive without connection retry. It backs userServiceNoRetry.
        retrofitNoRetry = new Retrofit.Builder().baseUrl(apiBaseUrl()).addConverterFactory(GsonConverterFactory.create()).client(applyTimeouts(applyCacheAndHeaders("1", applyDefaults(httpClient.newBuilder()))).addInterceptor(interceptors.createSigningInterceptor()).addInterceptor(interceptors.createRetryInterceptor()).addInterceptor(interceptors.createInterceptor(createHeaders(true, false, null))).authenticator(interceptors.createAuthenticator()).retryOnConnectionFailure(false).build()).addCallAdapterFactory(LegacyCallAdapterFactory.create(anonymous)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();

        // Upload timeouts, no disk cache, and Content-Type image/jpeg with synchronous "true" and
        // interactive. imageRetrofitAlt below is built with the same settings.
        imageRetrofit = new Retrofit.Builder().baseUrl(apiBaseUrl()).addConverterFactory(GsonConverterFactory.create()).client(applyUploadTimeouts(applyDefaults(httpClient.newBuilder())).addInterceptor(interceptors.createSigningInterceptor()).addInterceptor(interceptors.createRetryInterceptor()).addInterceptor(interceptors.createInterceptor(createHeaders(true, null, "image/jpeg"))).authenticator(interceptors.createAuthenticator()).build()).addCallAdapterFactory(LegacyCallAdapterFactory.create(anonymous)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();

        imageRetrofitAlt = new Retrofit.Builder().baseUrl(apiBaseUrl()).addConverterFactory(GsonConverterFactory.create()).client(applyUploadTimeouts(applyDefaults(httpClient.newBuilder())).addInterceptor(interceptors.createSigningInterceptor()).addInterceptor(interceptors.createRetryInterceptor()).addInterceptor(interceptors.createInterceptor(createHeaders(true, null, "image/jpeg"))).authenticator(interceptors.createAuthenticator()).build()).addCallAdapterFactory(LegacyCallAdapterFactory.create(anonymous)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();

        // The image client variant with the non-interactive request header, returned by
        // getImageRetrofitAlt(false).
        imageRetrofitSynced = new Retrofit.Builder().baseUrl(apiBaseUrl()).addConverterFactory(GsonConverterFactory.create()).client(applyUploadTimeouts(applyDefaults(httpClient.newBuilder())).addInterceptor(interceptors.createSigningInterceptor()).addInterceptor(interceptors.createRetryInterceptor()).addInterceptor(interceptors.createInterceptor(createHeaders(true, false, "image/jpeg"))).authenticator(interceptors.createAuthenticator()).build()).addCallAdapterFactory(LegacyCallAdapterFactory.create(anonymous)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();


        if (AppSettings.isMailChimpEnabled()) {
            String serverHostResString = TrackerApplication.getInstance().getString(ResourceIds.serverHostResId);
            String serverPathResString = TrackerApplication.getInstance().getString(ResourceIds.serverPathResId);
            // Retrofit requires a base URL ending in "/", hence the trailing slash after host plus
            // path. This client has only the base interceptors and OkHttp's default timeouts.
            this.mailChimpRetrofit = new Retrofit.Builder().baseUrl(serverHostResString + serverPathResString + "/").addConverterFactory(GsonConverterFactory.create()).client(applyDefaults(httpClient.newBuilder()).build()).addCallAdapterFactory(LegacyCallAdapterFactory.create(anonymous)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        }

        // Synchronous with cache string "3600". true gives the interactive request header, false
        // gives the non-interactive one.
        userServiceDefault = createUserService(true);
        userServiceDefaultAlt = createUserService(false);

        userServiceCompact = compactRetrofit.create(RestUser.class);
        userServiceCached = cachedRetrofit.create(RestUser.class);
        userServiceLazy = retrofitBackground.create(RestUser.class);
        userServiceNoRetry = retrofitNoRetry.create(RestUser.class);

        tokenService = baseRetrofit.create(RestToken.class);
        tokenServiceAlt = baseRetrofitAuth.create(RestToken.class);
        groupService = syncRetrofit.create(RestGroup.class);
        // Each catalog service gets its own new client: null means interactive and false means
        // non-interactive.
        catalogService = (RestCatalog) createRetrofit(null).create(RestCatalog.class);
        catalogServiceAlt = createRetrofit(false).create(RestCatalog.class);

        userServiceSync = interactiveRetrofit.create(RestUser.class);
        userServiceAsync = backgroundRetrofit.create(RestUser.class);
        userServiceLazyAsync = interactiveNoRetryRetrofit.create(RestUser.class);
        userServiceLazyAsyncAlt = backgroundNoRetryRetrofit.create(RestUser.class);
        // The move services share the no-retry clients with userServiceLazyAsync and
        // userServiceLazyAsyncAlt.
        moveService = interactiveNoRetryRetrofit.create(RestMove.class);
        moveServiceAlt = backgroundNoRetryRetrofit.create(RestMove.class);

        if (AppSettings.isMailChimpEnabled()) {
            mailChimpService = mailChimpRetrofit.create(RestMailChimp.class);
        }

        // getInstance() is this instance. syncRetrofit is already assigned above, so
        // getSyncRetrofit returns it without re-entering initialize.
        earnings = getInstance().getSyncRetrofit().create(RestEarnings.class);
        // Runs last, after every field has been assigned.
        refreshServices();
    }

    /**
     * Example: createHeaders(true, false, "image/jpeg") gives the synchronous header "true",
     * request "non-interactive" and Content-Type image/jpeg. createHeaders(null, null, null) gives
     * only request "interactive".
     */
    private Map createHeaders(Boolean sync, Boolean async, String type){
        Map map = new HashMap<>();
        if(sync != null) {
            map.put("X-fenveria-Synchronous", sync.toString());
        }
        if(async == null || async) {
            map.put("X-fenveria-Request", "interactive");
        } else {
            map.put("X-fenveria-Request", "non-interactive");
        }
        if(type != null) {
            map.put("Content-Type", type);
        }
        return map;
    }

    public synchronized void setDefaultRetrofit(Retrofit retrofit){
        // Setting null makes the next getDefaultRetrofit or getRetrofitForUrl build a new client.
        defaultRetrofit = retrofit;
    }

    /**
     * Replaces the retrofit built for a session token (see getRetrofitForUrl); null drops it, so
     * the next getDefaultRetrofit builds one for the current token.
     */
    public synchronized void setXRetrofit(Retrofit retrofit) {
        setDefaultRetrofit(retrofit);
    }

    public synchronized Retrofit getDefaultRetrofit() {
        Retrofit retrofit = defaultRetrofit;
        if (retrofit == null) {
            // With no stored client, this builds one and also stores the current access token in
            // TokenHolder.
            return getRetrofitForUrl(AuthTokenManager.INSTANCE.getAccessToken());
        }
        return retrofit;
    }

    public synchronized Retrofit getRetrofitForUrl(String uri){
        return getRetrofitForUrl(uri, false);
    }

    public synchronized Retrofit getRetrofitForUrl(String url, boolean recreate){
        // Stores the argument as the TokenHolder token on every call, even when the existing
        // client is returned. getDefaultRetrofit passes the access token here.
        TokenHolder.INSTANCE.setToken(url);

        if(defaultRetrofit == null || recreate){

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // New builder with upload timeouts, AuthHeaderInterceptor, and synchronous "true" with
            // interactive. There is no signing interceptor or authenticator, and the call adapter
            // gets false whatever the anonymous flag is.
            defaultRetrofit = new Retrofit.Builder().baseUrl(apiBaseUrl()).addConverterFactory(GsonConverterFactory.create()).client(applyDefaults(applyUploadTimeouts(builder)).addInterceptor(new AuthHeaderInterceptor()).addInterceptor(interceptors.createInterceptor(createHeaders(true, null, null))).build()).addCallAdapterFactory(LegacyCallAdapterFactory.create(false)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        }
        return defaultRetrofit;
    }

    public synchronized RestCatalog getCatalogService(boolean primary) {
        // false selects the non-interactive catalog service.
        if (!primary) {
            return getCatalogServiceAlt();
        }
        if (catalogService == null) {
            // As in the other lazy getters, any null field triggers a full initialize that
            // rebuilds every shared client.
            initialize(AuthTokenManager.INSTANCE.getAccessToken());
        }
        return catalogService;
    }

    public synchronized RestGroup getGroupService() {
        if (groupService == null) {
            initialize(AuthTokenManager.INSTANCE.getAccessToken());
        }
        return groupService;
    }

    /** Same as {@link #getImageRetrofit()} (the client for media uploads). */
    public Retrofit getImageRetrofit2() {
        return getImageRetrofit();
    }

    public synchronized Retrofit getImageRetrofit() {
        if (imageRetrofit == null) {
            initialize(AuthTokenManager.INSTANCE.getAccessToken());
        }
        return imageRetrofit;
    }

    public synchronized RestToken getTokenService() {
        return getTokenService(true);
    }

    public synchronized RestToken getTokenService(boolean primary) {
        if (!primary) {
            return getTokenServiceAlt();
        }
        if (tokenService == null) {
            initialize(AuthTokenManager.INSTANCE.getAccessToken());
        }
        return tokenService;
    }

    public synchronized Retrofit getCompactRetrofit() {
        return getCompactRetrofit(true);
    }

    public synchronized Retrofit getCompactRetrofit(boolean a) {
        // false selects cachedRetrofit, the non-interactive synchronous client.
        if (!a) {
            return getCachedRetrofit();
        }
        if (compactRetrofit == null) {
            initialize(AuthTokenManager.INSTANCE.getAccessToken());
        }
        return compactRetrofit;
    }

    public synchronized RestUser getUserServiceLazy() {
        // Returns userServiceCompact through getUserServiceCached(true), not the userServiceLazy
        // field.
        return getUserServiceCached(true);
    }

    /** The user REST service callers use by default: {@link #getUserServiceDefault()}. */
    public RestUser getUserRest() {
        return getUserServiceDefault();
    }

    public synchronized RestUser getUserServiceDefault() {
        return getUserServiceDefault(true);
    }

    /** The non-interactive variant of the default user service. */
    public synchronized RestUser getUserServiceDefaultAlt() {
        if (userServiceDefaultAlt == null) {
            initialize(AuthTokenManager.INSTANCE.getAccessToken());
        }
        return userServiceDefaultAlt;
    }

    public synchronized RestUser getUserServiceDefault(boolean a) {
        // false selects the non-interactive variant. Both variants are synchronous and use cache
        // string "3600".
        if (!a) {
            return getUserServiceDefaultAlt();
        }
        if (userServiceDefault == null) {
            initialize(AuthTokenManager.INSTANCE.getAccessToken());
        }
        return userServiceDefault;
    }

    public synchronized RestUser getUserServiceSync(boolean primary) {
        // true gives the interactive client without the synchronous header, and false gives the
        // background one. Both retry on connection failure.
        if (!primary) {
            return getUserServiceAsync();
        }
        if (userServiceSync == null) {
            initialize(AuthTokenManager.INSTANCE.getAccessToken());
        }
        return userServiceSync;
    }

    /** The default user REST service, interactive or not: {@link #getUserServiceDefault(boolean)}. */
    public RestUser getUserService(boolean interactive) {
        return getUserServiceDefault(interactive);
    }

    /** The user REST service of requests the user waits for (interactive client). */
    public RestUser getUserServiceForeground() {
        return getUserServiceSync(true);
    }

    /** The user REST service of background requests (non-interactive client). */
    public RestUser getUserServiceBackground() {
        return getUserServiceSync(false);
    }

    public synchronized RestUser getUserServiceSync() {
        return getUserServiceSync(true);
    }

    public synchronized RestUser getUserServiceCached(boolean a) {
        // true gives userServiceCompact (interactive) and false gives userServiceCached
        // (non-interactive). Both send synchronous "true" and retry on connection failure.
        if (!a) {
            return getCachedUserService();
        }
        if (userServiceCompact == null) {
            initialize(AuthTokenManager.INSTANCE.getAccessToken());
        }
        return userServiceCompact;
    }

    public synchronized RestUser getUserServiceNoRetry(boolean a) {
        // true gives userServiceLazy (interactive) and false gives userServiceNoRetry
        // (non-interactive). Neither retries on connection failure.
        if (!a) {
            return this.getUserServiceNoRetry();
        }
        if (userServiceLazy == null) {
            initialize(AuthTokenManager.INSTANCE.getAccessToken());
        }
        return userServiceLazy;
    }

    public synchronized RestUser getUserServiceLazyAsync(boolean a) {
        // Both choices skip connection retry and the synchronous header: true is interactive,
        // false is background.
        if (!a) {
            return this.getUserServiceLazyAsyncAlt();
        }
        if (userServiceLazyAsync == null) {
            initialize(AuthTokenManager.INSTANCE.getAccessToken());
        }
        return userServiceLazyAsync;
    }

    private synchronized RestUser getUserServiceLazyAsyncAlt() {
        if (userServiceLazyAsyncAlt == null) {
            initialize(AuthTokenManager.INSTANCE.getAccessToken());
        }
        return userServiceLazyAsyncAlt;
    }

    public Retrofit createPlainRetrofit(String uri) {
        // Accepts any base URL and sends an empty header map. RxJava2CallAdapterFactory is
        // registered before the legacy factory here, and Retrofit asks factories in order, so Rx
        // return types are matched first. The shared clients use the reverse order.
        return new Retrofit.Builder().baseUrl(uri).addConverterFactory(GsonConverterFactory.create()).client(applyDefaults(httpClient.newBuilder()).addInterceptor(interceptors.createInterceptor(new HashMap<>())).build()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addCallAdapterFactory(LegacyCallAdapterFactory.create(false)).build();
    }

    public Retrofit createCompactRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // New builder with no timeout calls, so OkHttp's 10-second defaults apply. No base
        // interceptors, signing or authenticator are added.
        return new Retrofit.Builder().baseUrl(apiBaseUrl()).addConverterFactory(GsonConverterFactory.create()).client(applyDefaults(builder).addInterceptor(interceptors.createInterceptor(new HashMap<>())).build()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addCallAdapterFactory(LegacyCallAdapterFactory.create(false)).build();
    }

    public Retrofit createPurchaseRetrofit(String s) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The header interceptor adds synchronous "true" first, then addAuthHeader replaces
        // Authorization with the given token.
        return new Retrofit.Builder().baseUrl(apiBaseUrl()).addConverterFactory(GsonConverterFactory.create()).client(applyDefaults(builder.addInterceptor(new HeaderInterceptor.HeaderInterceptorBuilder().setSynchronousHeader("true").build())).addInterceptor(chain ->
                addAuthHeader(s, chain)).build()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addCallAdapterFactory(LegacyCallAdapterFactory.create(false)).build();
    }

    public Retrofit createPurchaseRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Interceptor order differs from the shared clients: retry, headers, then signing last. It
        // does not retry on connection failure.
        return new Retrofit.Builder().baseUrl(apiBaseUrl()).addConverterFactory(GsonConverterFactory.create()).client(applyDefaults(builder).addInterceptor(interceptors.createRetryInterceptor()).addInterceptor(interceptors.createInterceptor(createHeaders(true, null, null))).addInterceptor(interceptors.createSigningInterceptor()).authenticator(interceptors.createAuthenticator()).retryOnConnectionFailure(false).build()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addCallAdapterFactory(LegacyCallAdapterFactory.create(false)).build();
    }


    public RestDeleteAccount createDeleteAccountService() {
        // Both flags true: synchronous and interactive, on a new client per call.
        return createRetrofit(true, true).create(RestDeleteAccount.class);
    }

    public RestSubmitPurchase createPurchaseService(boolean async, boolean sync) {
        // The arguments go through in the same order: async becomes the interactive flag and sync
        // the synchronous one.
        return createRetrofit(async, sync).create(RestSubmitPurchase.class);
    }

    public OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The base interceptors are added when the account for the active mode is missing. With
        // legacy sync enabled that means no legacy account, and otherwise no sync account.
        if (AppSettings.isLegacySyncEnabled() && !TrackerApplication.getInstance().getSettings().hasLegacyAccount() || !AppSettings.isLegacySyncEnabled() && !TrackerApplication.getInstance().getSettings().hasSyncAccount()) {
            addInterceptors(builder, config.createInterceptors());
        }
        // Each call creates a new Cache and replaces pictureCache. clearCaches and removeCachedUri
        // act only on the latest one.
        pictureCache = createPictureCache();
        builder.cache(pictureCache);
        // Added after any base interceptors, so it sees the request after they have run.
        builder.addInterceptor(createAuthInterceptor());
        return applyUploadTimeouts(applyDefaults(builder)).build();
    }

    public RestToken createTokenService() {
        // Only the base interceptors and the cache. There is no signing, authenticator or legacy
        // call adapter, and a new client is built per call.
        return new Retrofit.Builder().baseUrl(apiBaseUrl()).addConverterFactory(GsonConverterFactory.create()).client(applyTimeouts(applyCache(applyDefaults(httpClient.newBuilder()))).build()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(RestToken.class);
    }


    public synchronized Retrofit getGsonRetrofit() {
        if (gsonRetrofit == null) {
            initialize(AuthTokenManager.INSTANCE.getAccessToken());
        }
        return gsonRetrofit;
    }

    public synchronized Retrofit getSyncRetrofit() {
        if(this.syncRetrofit == null) {
            this.initialize(AuthTokenManager.INSTANCE.getAccessToken());
        }
        return this.syncRetrofit;
    }

    public synchronized RestEarnings getEarnings() {
        if (earnings == null) {
            initialize(AuthTokenManager.INSTANCE.getAccessToken());
        }
        return earnings;
    }

    public synchronized RestMove getMoveService(boolean a) {
        if (!a) {
            return getMoveServiceAlt();
        }
        if (moveService == null) {
            initialize(AuthTokenManager.INSTANCE.getAccessToken());
        }
        return moveService;
    }

    private synchronized RestMove getMoveServiceAlt() {
        if (moveServiceAlt == null) {
            initialize(AuthTokenManager.INSTANCE.getAccessToken());
        }
        return moveServiceAlt;
    }

    public synchronized Retrofit getImageRetrofitAlt(){
        return getImageRetrofitAlt(true);
    }

    public synchronized Retrofit getImageRetrofitAlt(boolean alt) {
        // false selects the non-interactive image client.
        if (!alt) {
            return getImageRetrofitSynced();
        }
        if (imageRetrofitAlt == null) {
            initialize(AuthTokenManager.INSTANCE.getAccessToken());
        }
        return imageRetrofitAlt;
    }

    private synchronized Retrofit getImageRetrofitSynced() {
        if (imageRetrofitSynced == null) {
            initialize(AuthTokenManager.INSTANCE.getAccessToken());
        }
        return imageRetrofitSynced;
    }

    public void cancelAll(){
        // The hook runs before cancellation. Cancelling httpClient's dispatcher reaches every
        // client derived with newBuilder(), but not those built from a new OkHttpClient.Builder.
        if(config.onCleared != null) {
            config.onCleared.run();
        }
        try {
            httpClient.dispatcher().cancelAll();
        } catch (Exception e){
            Logger2.logException(e);
        }
    }

    public synchronized RestMailChimp getMailChimpService() {
        if (!AppSettings.isMailChimpEnabled()) {
            // When disabled, the stub is returned and initialize is never called.
            return MailChimpStub.getInstance();
        }
        if (mailChimpService == null) {
            initialize(AuthTokenManager.INSTANCE.getAccessToken());
        }
        return mailChimpService;
    }

    public Observable createUrlObservable(){
        // Each emitted value goes to retrofitForUrl. After the first emission the same client
        // comes back with only the TokenHolder token updated.
        return TrackerApplication.getInstance().getAuthSession().observeUrl().map(token -> retrofitForUrl((String) token));
    }

    public synchronized RestCatalog getCatalogService() {
        return getCatalogService(true);
    }

    private synchronized RestCatalog getCatalogServiceAlt() {
        if (catalogServiceAlt == null) {
            initialize(AuthTokenManager.INSTANCE.getAccessToken());
        }
        return catalogServiceAlt;
    }

    public synchronized void resetServices() {
        // Only the fields listed here are cleared. userServiceSync, the move services, earnings
        // and the gson clients keep their instances until a getter whose field is null calls
        // initialize, which rebuilds them all.
        syncRetrofit = null;
        baseRetrofitAuth = null;
        baseRetrofit = null;
        compactRetrofit = null;
        cachedRetrofit = null;
        imageRetrofit = null;
        imageRetrofitAlt = null;
        imageRetrofitSynced = null;

        if (AppSettings.isMailChimpEnabled()) {
            mailChimpRetrofit = null;
        }

        userServiceDefault = null;
        userServiceDefaultAlt = null;

        userServiceCompact = null;
        userServiceCached = null;
        tokenService = null;
        tokenServiceAlt = null;
        catalogService = null;
        catalogServiceAlt = null;
        groupService = null;
        if (AppSettings.isMailChimpEnabled()) {
            mailChimpService = null;
        }
        if(config.onReset != null) {
            // Runs after the fields are cleared.
            config.onReset.run();
        }
    }

    public void clearCaches() {
        // Either cache may be null, which evictCache skips.
        evictCache(config.cache);
        evictCache(pictureCache);
    }

    public boolean removeCachedUrl(String url) {
        // Relative links are resolved first, since the cache is keyed by full URL.
        String absoluteUrl = ResourceLink.toAbsoluteUrl(url);
        boolean found = false;
        if (config.cache == null) {
            return false;
        }
        try {
            for (Iterator<String> it = config.cache.urls(); it.hasNext(); ) {
                if (absoluteUrl.equals(it.next())) {
                    // Removing through Cache.urls() evicts that entry. The loop keeps going, so
                    // every matching entry is removed.
                    it.remove();
                    found = true;
                }
            }
        } catch (IOException io) {
            // After an IOException, found reports only the removals made before it.
            Logger2.logException(io);
        }
        return found;
    }

    public boolean removeCachedUri(Uri uri) {
        if(pictureCache == null) {
            return false;
        }
        boolean found = false;
        try {
            for (Iterator<String> it = pictureCache.urls(); it.hasNext(); ) {
                // Matches the Uri's string form exactly against pictureCache keys. It returns
                // false if createHttpClient has never run.
                if (uri.toString().equals(it.next())) {
                    it.remove();
                    found = true;
                }
            }
        } catch (IOException io) {
            Logger2.logException(io);
        }
        return found;
    }

    private synchronized RestUser getUserServiceAsync() {
        if (userServiceAsync == null) {
            initialize(AuthTokenManager.INSTANCE.getAccessToken());
        }
        return userServiceAsync;
    }

    private synchronized RestUser getUserServiceNoRetry() {
        if (userServiceNoRetry == null) {
            initialize(AuthTokenManager.INSTANCE.getAccessToken());
        }
        return userServiceNoRetry;
    }

    private synchronized RestToken getTokenServiceAlt() {
        if (tokenServiceAlt == null) {
            initialize(AuthTokenManager.INSTANCE.getAccessToken());
        }
        return tokenServiceAlt;
    }

    private synchronized Retrofit getCachedRetrofit() {
        if (cachedRetrofit == null) {
            initialize(AuthTokenManager.INSTANCE.getAccessToken());
        }
        return cachedRetrofit;
    }

    public void injectInto(Context context) {
        // Only a Session context receives this instance, through its repository. Any other context
        // is ignored.
        if (context instanceof Session) {
            Session session = (Session) context;
            session.getRepository().inject(this);
        }
    }

    private synchronized RestUser getCachedUserService() {
        if (userServiceCached == null) {
            initialize(AuthTokenManager.INSTANCE.getAccessToken());
        }
        return userServiceCached;
    }

    public synchronized Retrofit getGsonRetrofitAlt() {
        if (gsonRetrofitSecondary == null) {
            initialize(AuthTokenManager.INSTANCE.getAccessToken());
        }
        return gsonRetrofitSecondary;
    }

    private RestUser createUserService(boolean a) {
        // Builds a new client per call: synchronous, cache string "3600", and the interactive or
        // non-interactive header chosen by the flag.
        return new Retrofit.Builder().baseUrl(apiBaseUrl()).addConverterFactory(GsonConverterFactory.create()).client(applyTimeouts(applyCacheAndHeaders("3600", applyDefaults(httpClient.newBuilder()))).addInterceptor(interceptors.createSigningInterceptor()).addInterceptor(interceptors.createRetryInterceptor()).addInterceptor(interceptors.createInterceptor(createHeaders(true, a, null))).authenticator(interceptors.createAuthenticator()).build()).addCallAdapterFactory(LegacyCallAdapterFactory.create(anonymous)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(RestUser.class);
    }

    /**
     * Holds the shared HTTP cache and the two hooks, which cancelAll and resetServices run when
     * set.
     */
    public static class ServiceComponent {

        /**
         * createInterceptors does not read this list. The getter hands out the live list itself.
         */
        private final List interceptorList = new ArrayList<>();

        private Runnable onCleared;
        private Runnable onReset;

        private Cache cache;

        public List getInterceptorList() {
            return interceptorList;
        }

        public List createInterceptors() {
            // Returns new interceptor instances on each call, in a fixed-size or immutable list.
            // DisablePostInterceptor always comes first, and OfflineInterceptor follows only when
            // extra interceptors are enabled.
            if (AppSettings.isExtraInterceptorsEnabled()) {
                return Arrays.asList(new DisablePostInterceptor(), new OfflineInterceptor());
            }
            return Collections.singletonList(new DisablePostInterceptor());
        }

        public Cache getCache() {
            return cache;
        }

        public void setOnCleared(Runnable onCleared) {
            this.onCleared = onCleared;
        }

        public void setOnReset(Runnable onReset) {
            this.onReset = onReset;
        }

    }
}
