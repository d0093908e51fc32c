package com.ralnoto.tracker.legacy.network.service.rest;

import bo.p_2;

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

/**
 * A leading slash in "/{path}" resolves from the host root and drops any path in the base URL;
 * encoded paths keep their slashes unescaped. A null key or value in any query map throws.
 */
public interface RestCatalog {
    @GET("/{path}")
    p_2<AccessCodeResult> getAccessCodes(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);

    /**
     * Same request as getAccessCodes, but wrapped in Result so network failures arrive as values
     * instead of stream errors.
     */
    @GET("/{path}")
    p_2<Result<AccessCodeResult>> getAccessCodesResult(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);

    @GET("/{path}")
    p_2<ServicesResult> getApps(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);

    @GET
    p_2<ArticleThemesResult> getArticleThemesObservable(@Url String url, @QueryMap Map<String, String> queries);

    @GET
    p_2<ArticleCategoriesResult> getArticlesCategoriesObservable(@Url String url, @QueryMap Map<String, String> queries);

    @GET
    p_2<ArticlesResult> getArticlesObservable(@Url String url, @QueryMap Map<String, String> queries);

    @GET("/{path}")
    p_2<CatalogResult> getCatalog(@Path(encoded = true, value = "path") String path);

    @GET("/{path}")
    p_2<CatalogAchievementsResult> getCatalogAchievements(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);

    @GET("/{path}")
    p_2<CatalogActivityResult> getCatalogActivity(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);

    @GET("/{path}")
    p_2<CatalogAssetResult> getCatalogAsset(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);

    @GET("/{path}")
    p_2<BrandingResult> getCatalogBrandings(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);

    @GET("/{path}")
    p_2<CoachMessagesResponse> getCatalogMessage(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);

    /**
     * Full-URL overload; the variant below builds the URL from a path plus query parameters
     * instead.
     */
    @GET
    p_2<CoachMessagesCountResponse> getCatalogMessageCount(@Url String url);

    @GET("/{path}")
    p_2<CoachMessagesCountResponse> getCatalogMessageCount(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);

    @GET("/{path}")
    p_2<UriResult> getCatalogUri(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);

    @GET("/{path}")
    p_2<CatalogChallengeTemplateResult> getChallengeTemplates(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);

    @GET("/{path}")
    p_2<ServicesResult> getServices(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> queries);
}
