/*
 * Declares Retrofit calls for submitting complaints, listing user leaders, posting a blocked-users
 * list and deleting a relation. The write calls return Completable, which signals only success or
 * failure and never delivers a response body.
 */
package com.ralnoto.tracker.shared.network.features.complaint;

import io.reactivex.Completable;
import io.reactivex.Single;

import com.ralnoto.tracker.shared.network.features.complaint.models.BlockedUsersListRequestBodyModel;
import com.ralnoto.tracker.shared.network.features.complaint.models.ComplaintRequestBodyModel;
import com.ralnoto.tracker.shared.network.models.CollectionModel;
import com.ralnoto.tracker.shared.network.models.UserRelationModel;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ComplaintRetrofitService {

    @POST("/{path}")
    Completable postComplaint(@Path(value = "path", encoded = true) String path, @Body ComplaintRequestBodyModel complaintRequestBody);

    @GET("/{path}")
    Single<CollectionModel<UserRelationModel>> getUserLeaders(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

    @POST("/{path}")
    Completable postBlockedUsersList(@Path(value = "path", encoded = true) String path, @Body BlockedUsersListRequestBodyModel blockedUsersListRequestBody);

    /**
     * No body is sent, so the path alone identifies the relation to remove.
     */
    @DELETE("/{path}")
    Completable deleteRelation(@Path(value = "path", encoded = true) String path);

}
