/*
 * Retrofit reads for points history, earnings, points status, wallets and loyalty campaigns. Every
 * resource except earnings has two overloads. The @Url form takes an absolute or base-relative URL
 * as-is, for example a link taken from an earlier response. The path form resolves "/{path}"
 * against the host root, with the path left unencoded and extra query parameters from the map.
 * Results are bare Singles, so HTTP failures surface as Single errors.
 */
package com.fenveria.points.data.datasource;

import io.reactivex.Single;

import com.fenveria.points.data.models.CampaignModel;
import com.fenveria.points.data.models.PointsHistoryModel;
import com.fenveria.points.data.models.PointsStatusModel;
import com.fenveria.points.data.models.WalletModel;
import com.ralnoto.tracker.shared.network.models.CollectionModel;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface PointsRetrofitService {
 @GET
 Single<CollectionModel<PointsHistoryModel>> getPointsHistory(@Url String url);
 @GET("/{path}")
 Single<CollectionModel<PointsHistoryModel>> getPointsHistory(@Path(value = "path", encoded = true) final String path, @QueryMap final Map<String, String> queryParams);

 @GET("/{path}")
 Single<CollectionModel<PointsHistoryModel>> getEarnings(@Path(value = "path", encoded = true) final String path, @QueryMap final Map<String, String> queryParams);

 @GET
 Single<CollectionModel<PointsStatusModel>> getPointsStatus(@Url String url);
 @GET("/{path}")
 Single<CollectionModel<PointsStatusModel>> getPointsStatus(@Path(value = "path", encoded = true) final String path, @QueryMap final Map<String, String> queryParams);

  @GET
  Single<CollectionModel<WalletModel>> getWallets(@Url String url);
  @GET("/{path}")
  Single<CollectionModel<WalletModel>> getWallets(@Path(value = "path", encoded = true) final String path, @QueryMap final Map<String, String> queryParams);

  @GET
  Single<CollectionModel<CampaignModel>> getLoyaltyCampaigns(@Url String url);
  @GET("/{path}")
 Single<CollectionModel<CampaignModel>> getLoyaltyCampaigns(@Path(value = "path", encoded = true) final String path, @QueryMap final Map<String, String> queryParams);



}
