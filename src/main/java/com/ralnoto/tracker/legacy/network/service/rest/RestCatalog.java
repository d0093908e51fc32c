/*
 * Retrofit declarations for read-only catalog lookups: access codes, services and apps, articles,
 * achievements, activities, assets, brandings, coach messages, URIs and challenge templates. Every
 * method is a GET that returns an RxJava Observable of the parsed result. Most take an
 * already-built path, inserted unencoded after a leading slash so it resolves from the host root,
 * usually together with a map whose entries become query parameters. The three article methods and
 * one message-count overload take a complete URL through @Url instead.
 */
package com.ralnoto.tracker.legacy.network.service.rest;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.features.challenges.template.api.CatalogChallengeTemplateResult;
import com.ralnoto.tracker.legacy.model.beans.AccessCodeResult;
import com.ralnoto.tracker.legacy.model.beans.ArticleCategoriesResult;
import com.ralnoto.tracker.legacy.model.beans.ArticleThemesResult;
import com.ralnoto.tracker.legacy.model.beans.ArticlesResult;
import com.ralnoto.tracker.legacy.model.beans.BrandingResult;
import com.ralnoto.tracker.legacy.model.beans.CatalogAchievementsResult;
import com.ralnoto.tracker.legacy.model.beans.CatalogActivityResult;
import com.ralnoto.tracker.legacy.model.beans.CatalogAssetResult;
import com.ralnoto.tracker.legacy.model.beans.CatalogResult;
import com.ralnoto.tracker.legacy.model.beans.ServicesResult;
import com.ralnoto.tracker.legacy.model.beans.UriResult;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesCountResponse;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;

import java.util.Map;

import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface RestCatalog {
    /**
     * Because encoded is true, slashes in the path stay segment separators instead of being
     * percent-encoded, so a path such as a/b/c is requested as /a/b/c.
     */
    @GET("/{path}")
    Observable<AccessCodeResult> getAccessCodes(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);

    /**
     * Same request as getAccessCodes, but wrapped in Result. HTTP and network failures therefore
     * arrive as an emitted value holding the response or the error, not as an Observable error.
     */
    @GET("/{path}")
    Observable<Result<AccessCodeResult>> getAccessCodesResult(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);

    @GET("/{path}")
    Observable<ServicesResult> getApps(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);

    @GET
    Observable<ArticleThemesResult> getArticleThemesObservable(@Url String url, @QueryMap Map<String, String> queries);

    @GET
    Observable<ArticleCategoriesResult> getArticlesCategoriesObservable(@Url String url, @QueryMap Map<String, String> queries);

    @GET
    Observable<ArticlesResult> getArticlesObservable(@Url String url, @QueryMap Map<String, String> queries);

    /**
     * The only catalog lookup here that sends no query parameters.
     */
    @GET("/{path}")
    Observable<CatalogResult> getCatalog(@Path(encoded = true, value = "path") String path);

    @GET("/{path}")
    Observable<CatalogAchievementsResult> getCatalogAchievements(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);

    @GET("/{path}")
    Observable<CatalogActivityResult> getCatalogActivity(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);

    @GET("/{path}")
    Observable<CatalogAssetResult> getCatalogAsset(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);

    @GET("/{path}")
    Observable<BrandingResult> getCatalogBrandings(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);

    @GET("/{path}")
    Observable<CoachMessagesResponse> getCatalogMessage(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);

    /**
     * This overload takes a complete URL with no extra query map. The overload below builds the
     * same request from a path and a map of queries.
     */
    @GET
    Observable<CoachMessagesCountResponse> getCatalogMessageCount(@Url String url);

    @GET("/{path}")
    Observable<CoachMessagesCountResponse> getCatalogMessageCount(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);

    @GET("/{path}")
    Observable<UriResult> getCatalogUri(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);

    @GET("/{path}")
    Observable<CatalogChallengeTemplateResult> getChallengeTemplates(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);

    @GET("/{path}")
    Observable<ServicesResult> getServices(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);
}
