/*
 * Declares the broad Retrofit surface for the tenant, users, connections, aggregates, agreements,
 * links, comments, tags, media, counts and messages, plus message and user writes. Reads take an
 * unencoded path with an optional query map, or a full URL for following paging links. Message
 * status posts send small body objects. ServiceComponent supplies helpers that build a fresh body
 * when the caller leaves it out, so each default body is stamped at the moment of the call.
 */
package com.ralnoto.tracker.shared.network.services.interfaces;

import io.reactivex.Completable;
import io.reactivex.Single;

import com.ralnoto.tracker.shared.network.models.AggregatesDataModel;
import com.ralnoto.tracker.shared.network.models.AgreementModel;
import com.ralnoto.tracker.shared.network.models.CollectionModel;
import com.ralnoto.tracker.shared.network.models.CommentModel;
import com.ralnoto.tracker.shared.network.models.ConnectionModel;
import com.ralnoto.tracker.shared.network.models.CountsModel;
import com.ralnoto.tracker.shared.network.models.DismissMessageCompletedBody;
import com.ralnoto.tracker.shared.network.models.MediumModel;
import com.ralnoto.tracker.shared.network.models.MessageCompletedBody;
import com.ralnoto.tracker.shared.network.models.MessageModel;
import com.ralnoto.tracker.shared.network.models.MessageSeenBody;
import com.ralnoto.tracker.shared.network.models.TagModel;
import com.ralnoto.tracker.shared.network.models.TenantModel;
import com.ralnoto.tracker.shared.network.models.UserModel;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface GeneralRetrofitService {

    @GET("/{path}")
    Single<TenantModel> getTenant(@Path(value = "path", encoded = true) String path);

    @GET("/{path}")
    Single<UserModel> getUser(@Path(value = "path", encoded = true) String path);

    /**
     * Path and id are both inserted unencoded, producing host root, path, slash, id.
     */
    @GET("/{path}/{id}")
    Single<UserModel> getUser(@Path(value = "path", encoded = true) String path, @Path(value = "id", encoded = true) String id);

    /**
     * Same request as getUser by path, but the Cache-Control header asks any HTTP cache to
     * revalidate instead of answering from a stored copy.
     */
    @GET("/{path}")
    @Headers("Cache-Control: no-cache")
    Single<UserModel> getUserSkipCache(@Path(value = "path", encoded = true) String path);

    @GET("/{path}")
    Single<CollectionModel<UserModel>> getUsers(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

    @GET("/{path}")
    Single<CollectionModel<ConnectionModel>> getUserConnections(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

    @GET("/{path}")
    Single<CollectionModel<AggregatesDataModel>> getAggregates(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

    /**
     * Full-URL overload for following a connections paging link.
     */
    @GET
    Single<CollectionModel<ConnectionModel>> getUserConnections(@Url String url);

    @GET("/{path}")
    Single<CollectionModel<AgreementModel>> getUserAgreements(@Path(value = "path", encoded = true) String path);

    /**
     * Follows an agreements next link given as a full URL.
     */
    @GET
    Single<CollectionModel<AgreementModel>> getUserAgreementsByNextLink(@Url String nextUrl);

    /**
     * The element type is Object, so no typed model is bound to the entries and callers must
     * inspect them themselves.
     */
    @GET("/{path}")
    Single<CollectionModel<Object>> getLinks(@Path(value = "path", encoded = true) String speedtestPath);

    /**
     * The ids argument is sent as its own ids query parameter alongside the map; Retrofit leaves
     * it out when it is null.
     */
    @GET("/{path}")
    Single<CollectionModel<CommentModel>> getComments(@Path(value = "path", encoded = true) String path, @Query("ids") String ids, @QueryMap Map<String, String> parameters);

    @GET("/{path}")
    Single<CollectionModel<TagModel>> getTags(@Path(value = "path", encoded = true) String path, @Query("ids") String ids, @QueryMap Map<String, String> parameters);

    @GET
    Single<CollectionModel<MediumModel>> getMediumsByNextLink(@Url String nextUrl);

    @GET("/{path}")
    Single<CollectionModel<MediumModel>> getMediums(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

    @GET("/{path}")
    Single<CollectionModel<CountsModel>> getCount(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

    @GET("/{path}")
    Single<CollectionModel<MessageModel>> getMessages(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

    /**
     * Full-URL overload for following a messages paging link.
     */
    @GET
    Single<CollectionModel<MessageModel>> getMessages(@Url String nextUrl);

    /**
     * Returns the updated MessageModel from the server, unlike postUser, which yields only
     * completion.
     */
    @POST("/{path}")
    Single<MessageModel> postMessageSeen(@Path(value = "path", encoded = true) String path, @Body MessageSeenBody messageSeenBody);

    @POST("/{path}")
    Single<MessageModel> postDismissMessageCompleted(@Path(value = "path", encoded = true) String path, @Body DismissMessageCompletedBody messageCompletedBody);

    @POST("/{path}")
    Completable postUser(@Path(value = "path", encoded = true) String path, @Body UserModel userModel);

    @POST("/{path}")
    Single<MessageModel> postMessageCompleted(@Path(value = "path", encoded = true) String path, @Body MessageCompletedBody messageCompletedBody);

    /**
     * Helpers that fill in an omitted body: each takes the service, the path, an optional body, a
     * bit mask of omitted arguments and a trailing marker object.
     */
    abstract class ServiceComponent {
        /**
         * Bit value 2 marks the body as omitted. For example, a mask of 2 with a null body sends a
         * fresh MessageSeenBody, while a mask of 0 passes the given body through unchanged, even
         * if it is null.
         */
        public static Single postMessageSeen$default(GeneralRetrofitService generalRetrofitService, String str, MessageSeenBody messageSeenBody, int i, Object obj) {
            // Any non-null final argument is rejected with UnsupportedOperationException before a
            // request is built.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: postMessageSeen");
            }
            if ((i & 2) != 0) {
                messageSeenBody = new MessageSeenBody();
            }
            return generalRetrofitService.postMessageSeen(str, messageSeenBody);
        }

        /**
         * Same mask rule: a new DismissMessageCompletedBody is built only when bit 2 is set.
         */
        public static Single postDismissMessageCompleted$default(GeneralRetrofitService generalRetrofitService, String str, DismissMessageCompletedBody dismissMessageCompletedBody, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: postDismissMessageCompleted");
            }
            if ((i & 2) != 0) {
                dismissMessageCompletedBody = new DismissMessageCompletedBody();
            }
            return generalRetrofitService.postDismissMessageCompleted(str, dismissMessageCompletedBody);
        }

        /**
         * With bit 2 set, a new MessageCompletedBody is created here, so its completed flag is
         * true and its seen time is the moment of this call.
         */
        public static Single postMessageCompleted$default(GeneralRetrofitService generalRetrofitService, String str, MessageCompletedBody messageCompletedBody, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: postMessageCompleted");
            }
            if ((i & 2) != 0) {
                messageCompletedBody = new MessageCompletedBody();
            }
            return generalRetrofitService.postMessageCompleted(str, messageCompletedBody);
        }
    }
}
