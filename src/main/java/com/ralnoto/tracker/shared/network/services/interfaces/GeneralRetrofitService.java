package com.ralnoto.tracker.shared.network.services.interfaces;

import bo.b_2;
import bo.y_2;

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
    y_2<TenantModel> getTenant(@Path(value = "path", encoded = true) String path);

    @GET("/{path}")
    y_2<UserModel> getUser(@Path(value = "path", encoded = true) String path);

    /**
     * id is inserted unescaped as a second segment, so it must already be URL-safe.
     */
    @GET("/{path}/{id}")
    y_2<UserModel> getUser(@Path(value = "path", encoded = true) String path, @Path(value = "id", encoded = true) String id);

    /**
     * no-cache makes an HTTP cache revalidate with the server instead of serving a stored copy.
     */
    @GET("/{path}")
    @Headers("Cache-Control: no-cache")
    y_2<UserModel> getUserSkipCache(@Path(value = "path", encoded = true) String path);

    @GET("/{path}")
    y_2<CollectionModel<UserModel>> getUsers(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

    @GET("/{path}")
    y_2<CollectionModel<ConnectionModel>> getUserConnections(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

    @GET("/{path}")
    y_2<CollectionModel<AggregatesDataModel>> getAggregates(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

    @GET
    y_2<CollectionModel<ConnectionModel>> getUserConnections(@Url String url);

    @GET("/{path}")
    y_2<CollectionModel<AgreementModel>> getUserAgreements(@Path(value = "path", encoded = true) String path);

    @GET
    y_2<CollectionModel<AgreementModel>> getUserAgreementsByNextLink(@Url String nextUrl);

    @GET("/{path}")
    y_2<CollectionModel<Object>> getLinks(@Path(value = "path", encoded = true) String speedtestPath);

    /**
     * ids goes out as one ids query parameter next to the map. Retrofit leaves it out when it is
     * null.
     */
    @GET("/{path}")
    y_2<CollectionModel<CommentModel>> getComments(@Path(value = "path", encoded = true) String path, @Query("ids") String ids, @QueryMap Map<String, String> parameters);

    @GET("/{path}")
    y_2<CollectionModel<TagModel>> getTags(@Path(value = "path", encoded = true) String path, @Query("ids") String ids, @QueryMap Map<String, String> parameters);

    @GET
    y_2<CollectionModel<MediumModel>> getMediumsByNextLink(@Url String nextUrl);

    @GET("/{path}")
    y_2<CollectionModel<MediumModel>> getMediums(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

    @GET("/{path}")
    y_2<CollectionModel<CountsModel>> getCount(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

    @GET("/{path}")
    y_2<CollectionModel<MessageModel>> getMessages(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parameters);

    @GET
    y_2<CollectionModel<MessageModel>> getMessages(@Url String nextUrl);

    @POST("/{path}")
    y_2<MessageModel> postMessageSeen(@Path(value = "path", encoded = true) String path, @Body MessageSeenBody messageSeenBody);

    @POST("/{path}")
    y_2<MessageModel> postDismissMessageCompleted(@Path(value = "path", encoded = true) String path, @Body DismissMessageCompletedBody messageCompletedBody);

    @POST("/{path}")
    b_2 postUser(@Path(value = "path", encoded = true) String path, @Body UserModel userModel);

    @POST("/{path}")
    y_2<MessageModel> postMessageCompleted(@Path(value = "path", encoded = true) String path, @Body MessageCompletedBody messageCompletedBody);

    /**
     * Static helpers that supply a default body when the caller leaves it out. Bit value 2 in the
     * mask marks the body argument as omitted.
     */
    abstract class ServiceComponent {
        public static y_2 postMessageSeen$default(GeneralRetrofitService generalRetrofitService, String str, MessageSeenBody messageSeenBody, int i, Object obj) {
            // A non-null trailing argument is refused, so callers must pass null here.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: postMessageSeen");
            }
            // The body was omitted, so a new one is built here. Its seen time is stamped at this
            // moment.
            if ((i & 2) != 0) {
                messageSeenBody = new MessageSeenBody();
            }
            // Any other mask bits are ignored, and the path is passed on unchanged.
            return generalRetrofitService.postMessageSeen(str, messageSeenBody);
        }

        public static y_2 postDismissMessageCompleted$default(GeneralRetrofitService generalRetrofitService, String str, DismissMessageCompletedBody dismissMessageCompletedBody, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: postDismissMessageCompleted");
            }
            if ((i & 2) != 0) {
                // Same rule as above: bit value 2 swaps in a freshly built body.
                dismissMessageCompletedBody = new DismissMessageCompletedBody();
            }
            return generalRetrofitService.postDismissMessageCompleted(str, dismissMessageCompletedBody);
        }

        public static y_2 postMessageCompleted$default(GeneralRetrofitService generalRetrofitService, String str, MessageCompletedBody messageCompletedBody, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: postMessageCompleted");
            }
            if ((i & 2) != 0) {
                // A fresh completed body is built only when bit value 2 is set. A body passed in
                // is sent as given.
                messageCompletedBody = new MessageCompletedBody();
            }
            return generalRetrofitService.postMessageCompleted(str, messageCompletedBody);
        }
    }
}
