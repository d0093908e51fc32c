/*
 * Declares Retrofit reads for the catalog: its root document and collections of articles, article
 * categories, assets, services, messages, achievements, strings and URIs. Most calls take a path
 * inserted unencoded after the host root plus a query map. Articles and categories instead take a
 * full URL, so a caller can pass an address obtained elsewhere as is, with the query map still
 * appended.
 */
package com.ralnoto.tracker.shared.network.services.interfaces;

import io.reactivex.Single;

import com.ralnoto.tracker.shared.network.features.achievements.models.CatalogAchievementModel;
import com.ralnoto.tracker.shared.network.models.ArticleCategoryModel;
import com.ralnoto.tracker.shared.network.models.ArticleModel;
import com.ralnoto.tracker.shared.network.models.AssetModel;
import com.ralnoto.tracker.shared.network.models.CatalogMessageModel;
import com.ralnoto.tracker.shared.network.models.CatalogRootModel;
import com.ralnoto.tracker.shared.network.models.CatalogStringModel;
import com.ralnoto.tracker.shared.network.models.CatalogUriModel;
import com.ralnoto.tracker.shared.network.models.CollectionModel;
import com.ralnoto.tracker.shared.network.models.ServiceModel;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface CatalogRetrofitService {

    /**
     * Fetches the catalog root with no query parameters; unlike the other reads, its result is a
     * single model rather than a collection.
     */
    @GET("/{path}")
    Single<CatalogRootModel> getCatalogRoot(@Path(value = "path", encoded = true) String path);

    /**
     * The path argument is bound as Url, so it replaces the whole request URL; a relative value
     * resolves against the base URL.
     */
    @GET
    Single<CollectionModel<ArticleModel>> getArticles(@Url String path, @QueryMap Map<String, String> parameters);

    @GET
    Single<CollectionModel<ArticleCategoryModel>> getArticleCategories(@Url String path, @QueryMap Map<String, String> parameters);

    /**
     * From here on each read has the same shape: an unencoded path after the host root and a query
     * map, returning a collection of its own model type.
     */
    @GET("/{path}")
    Single<CollectionModel<AssetModel>> getAssets(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

    @GET("/{path}")
    Single<CollectionModel<ServiceModel>> getServices(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

    @GET("/{path}")
    Single<CollectionModel<CatalogMessageModel>> getCatalogMessages(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

    @GET("/{path}")
    Single<CollectionModel<CatalogAchievementModel>> getAchievements(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

    @GET("/{path}")
    Single<CollectionModel<CatalogStringModel>> getCatalogString(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

    @GET("/{path}")
    Single<CollectionModel<CatalogUriModel>> getCatalogUri(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

}
