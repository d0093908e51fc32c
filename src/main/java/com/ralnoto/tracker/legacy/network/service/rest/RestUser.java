/*
 * Declares the Retrofit endpoints for the user-side resources of the REST backend: one abstract
 * method per request, with no state of its own. Retrofit builds the implementation. For each call
 * it puts the caller's path into the "/{path}" template, turns a @QueryMap into query parameters,
 * and serializes the @Body with the configured converter. The return type decides how the request
 * runs. An Observable is cold and sends its request on each subscription. A Call waits for execute
 * or enqueue. A Response wrapper hands back the status and headers with the body. The one default
 * method, postTag(String, String), wraps text in a JSON body and delegates to postTagJson.
 */
package com.ralnoto.tracker.legacy.network.service.rest;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.model.beans.AchievementsList;
import com.ralnoto.tracker.legacy.model.beans.BMIDatum;
import com.ralnoto.tracker.legacy.model.beans.BMIRequest;
import com.ralnoto.tracker.legacy.model.beans.BMIsResult;
import com.ralnoto.tracker.legacy.model.beans.BloodPressureDatum;
import com.ralnoto.tracker.legacy.model.beans.BloodpressureEntryRequest;
import com.ralnoto.tracker.legacy.model.beans.BloodpressuresResult;
import com.ralnoto.tracker.legacy.model.beans.BloodworkDatum;
import com.ralnoto.tracker.legacy.model.beans.BloodworkRequest;
import com.ralnoto.tracker.legacy.model.beans.BloodworksResult;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipant;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipantResult;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeamsResult;
import com.ralnoto.tracker.legacy.model.beans.ChallengesResult;
import com.ralnoto.tracker.legacy.model.beans.Circle;
import com.ralnoto.tracker.legacy.model.beans.Comment;
import com.ralnoto.tracker.legacy.model.beans.CommentsResult;
import com.ralnoto.tracker.legacy.model.beans.CompletedGoalsCount;
import com.ralnoto.tracker.legacy.model.beans.ConnectionDatum;
import com.ralnoto.tracker.legacy.model.beans.Count;
import com.ralnoto.tracker.legacy.model.beans.CreateChallengeRequest;
import com.ralnoto.tracker.legacy.model.beans.Device;
import com.ralnoto.tracker.legacy.model.beans.EmployeesResult;
import com.ralnoto.tracker.legacy.model.beans.Feelings;
import com.ralnoto.tracker.legacy.model.beans.FollowerBody;
import com.ralnoto.tracker.legacy.model.beans.FollowerResult;
import com.ralnoto.tracker.legacy.model.beans.Group;
import com.ralnoto.tracker.legacy.model.beans.GroupsResult;
import com.ralnoto.tracker.legacy.model.beans.HeartrateDatum;
import com.ralnoto.tracker.legacy.model.beans.HeartrateEntryRequest;
import com.ralnoto.tracker.legacy.model.beans.HeartratesResult;
import com.ralnoto.tracker.legacy.model.beans.InitConnectionResult;
import com.ralnoto.tracker.legacy.model.beans.LifestyleResult;
import com.ralnoto.tracker.legacy.model.beans.LifestylesResult;
import com.ralnoto.tracker.legacy.model.beans.MeFeelingsResult;
import com.ralnoto.tracker.legacy.model.beans.MediaParameter;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.MediumListResult;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.NotificationsResult;
import com.ralnoto.tracker.legacy.model.beans.NutritionResult;
import com.ralnoto.tracker.legacy.model.beans.Permission;
import com.ralnoto.tracker.legacy.model.beans.PermissionsResult;
import com.ralnoto.tracker.legacy.model.beans.PointsResult;
import com.ralnoto.tracker.legacy.model.beans.PostLifestylesRequest;
import com.ralnoto.tracker.legacy.model.beans.PostNutritionRequest;
import com.ralnoto.tracker.legacy.model.beans.PostNutritionResult;
import com.ralnoto.tracker.legacy.model.beans.PostSleepRequest;
import com.ralnoto.tracker.legacy.model.beans.RelationResult;
import com.ralnoto.tracker.legacy.model.beans.SleepsDatum;
import com.ralnoto.tracker.legacy.model.beans.SleepsResult;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.model.beans.Tag;
import com.ralnoto.tracker.legacy.model.beans.TagResult;
import com.ralnoto.tracker.legacy.model.beans.Team;
import com.ralnoto.tracker.legacy.model.beans.TotalPointsResult;
import com.ralnoto.tracker.legacy.model.beans.UpdateChallengeRequest;
import com.ralnoto.tracker.legacy.model.beans.UploadUserBodyResult;
import com.ralnoto.tracker.legacy.model.beans.UploadWorkoutRequest;
import com.ralnoto.tracker.legacy.model.beans.UserBodyResult;
import com.ralnoto.tracker.legacy.model.beans.UserConnectionsResult;
import com.ralnoto.tracker.legacy.model.beans.UserHealthScoreResult;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserMovesResult;
import com.ralnoto.tracker.legacy.model.beans.UserPost;
import com.ralnoto.tracker.legacy.model.beans.UserPostsResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.beans.UserSubscription;
import com.ralnoto.tracker.legacy.model.beans.Weight;
import com.ralnoto.tracker.legacy.model.beans.WeightsResult;
import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;
import com.ralnoto.tracker.legacy.model.beans.coach.PostObject;
import com.ralnoto.tracker.legacy.model.beans.custom.TenantResult;
import com.ralnoto.tracker.legacy.model.request.BodyRequest;
import com.ralnoto.tracker.legacy.model.request.NumericMessageRequest;
import com.ralnoto.tracker.legacy.model.request.RegistrationWeightRequest;
import com.ralnoto.tracker.legacy.model.request.UserProfileRequest;
import com.ralnoto.tracker.legacy.model.request.WeightRequest;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The user-side resources of the REST backend. Every call takes the server path of the resource
 * (found in the links of the root, of the user or of the object itself); "/{path}" resolves from
 * the host root and the path is inserted unescaped. Reads take the filter as query parameters;
 * writes send the object as the JSON body. Calls ending in WithoutObservable, Sync or Call run on
 * the caller's thread.
 */
public interface RestUser {

    // ---------------------------------------------------------------- users

    @GET("/{path}")
    Observable<UserProfileResult> getUser(@Path(encoded = true, value = "path") String path);

    /**
     * Sends the same request as getUser, but the parsed profile is the return value rather than an
     * Observable emission, so the calling thread waits for the whole round trip.
     */
    @GET("/{path}")
    UserProfileResult getUserWithoutObservable(@Path(encoded = true, value = "path") String path);

    @GET("/{path}")
    Observable<UserProfilesResult> getUserProfiles(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    /**
     * Updates go out as POST, not PUT, to the user's own path. The reply is parsed as the profile
     * the server now holds, so callers can replace their copy with it.
     */
    @POST("/{path}")
    Observable<UserProfileResult> updateUserProfile(@Path(encoded = true, value = "path") String path, @Body UserProfileRequest request);

    /** Sends only the custom part of a profile. */
    @POST("/{path}")
    Observable<UserProfileResult> updateUserProfileCustom(@Path(encoded = true, value = "path") String path, @Body Object custom);

    /** Saves the coach settings (the message interests) on the user; the answer is read as plain JSON. */
    @POST("/{path}")
    Observable<Object> saveCoachSettings(@Path(encoded = true, value = "path") String path, @Body com.ralnoto.tracker.legacy.model.request.SaveCoachSettingsRequest request);

    /**
     * The map carries the filter, for example paging or a search term, exactly as the server
     * expects the parameter names.
     */
    @GET("/{path}")
    Observable<TenantResult> getTenants(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    @GET("/{path}")
    Observable<EmployeesResult> getEmployees(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    /**
     * Registers the device object under the given collection path. The reply is parsed back into a
     * Device, which carries whatever the server filled in.
     */
    @POST("/{path}")
    Observable<Device> postDevice(@Path(encoded = true, value = "path") String path, @Body Device device);

    /**
     * Retrofit keeps the full generic type BaseResult<Device> from this signature, so the
     * converter can build the typed device list without a dedicated result class.
     */
    @GET("/{path}")
    Observable<BaseResult<Device>> getDevices(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    // ---------------------------------------------------------------- relations

    @GET("/{path}")
    Observable<FollowerResult> getFollowers(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    /**
     * Reads one relation at its own path. No query map is taken, so the path alone must identify
     * it.
     */
    @GET("/{path}")
    Observable<RelationResult> getRelation(@Path(encoded = true, value = "path") String path);

    /**
     * postFollower and updateRelation have the same verb, body type and reply type. Only the path
     * the caller passes decides whether a relation is created or changed.
     */
    @POST("/{path}")
    Observable<FollowerBody> postFollower(@Path(encoded = true, value = "path") String path, @Body FollowerBody body);

    @POST("/{path}")
    Observable<FollowerBody> updateRelation(@Path(encoded = true, value = "path") String path, @Body FollowerBody body);

    /** Changes the relation at its own path (e.g. its status); the relation as stored. */
    @POST("/{path}")
    Observable<RelationResult> answerRelation(@Path(encoded = true, value = "path") String path, @Body FollowerBody body);

    @GET("/{path}")
    Observable<GroupsResult> getGroups(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    /**
     * Returns a single group rather than a GroupsResult page, so the path must point at one group,
     * not at the collection.
     */
    @GET("/{path}")
    Observable<Group> getGroup(@Path(encoded = true, value = "path") String path);

    @POST("/{path}")
    Observable<Circle> postCircle(@Path(encoded = true, value = "path") String path, @Body Circle circle);

    @POST("/{path}")
    Observable<Permission> postPermission(@Path(encoded = true, value = "path") String path, @Body Permission permission);

    /**
     * postCircle, postPermission and postComment each send their bean as the JSON body and parse
     * the reply into the same bean type.
     */
    @POST("/{path}")
    Observable<Comment> postComment(@Path(encoded = true, value = "path") String path, @Body Comment comment);

    /**
     * Despite the name, the reply is a PermissionsResult list. Narrowing it to one group happens
     * through the query map.
     */
    @GET("/{path}")
    Observable<PermissionsResult> getUserPermissionForGroup(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    // ---------------------------------------------------------------- health data

    @GET("/{path}")
    Observable<UserHealthScoreResult> getHealthScores(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    /**
     * Reads and writes for each kind of health data come in pairs: a GET with a query map
     * returning a result page, and a POST returning the stored single entry.
     */
    @GET("/{path}")
    Observable<WeightsResult> getWeights(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    @POST("/{path}")
    Observable<Weight> postWeight(@Path(encoded = true, value = "path") String path, @Body WeightRequest request);

    /**
     * Posts to the same kind of path as postWeight, but with a different request class. The
     * converter serializes only the fields of the class passed, so the two bodies differ.
     */
    @POST("/{path}")
    Observable<Weight> postRegistrationWeight(@Path(encoded = true, value = "path") String path, @Body RegistrationWeightRequest request);

    @GET("/{path}")
    Observable<BMIsResult> getBMIs(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    @POST("/{path}")
    Observable<BMIDatum> postBmi(@Path(encoded = true, value = "path") String path, @Body BMIRequest request);

    @GET("/{path}")
    Observable<UserBodyResult> getBodies(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    /**
     * postBody and postBodyValue send the same BodyRequest. postBody parses the reply as
     * UploadUserBodyResult, while postBodyValue parses it as a single Body bean.
     */
    @POST("/{path}")
    Observable<UploadUserBodyResult> postBody(@Path(encoded = true, value = "path") String path, @Body BodyRequest request);

    /**
     * The bean Body is written fully qualified because the imported annotation retrofit2.http.Body
     * already holds that simple name in this file.
     */
    @POST("/{path}")
    Observable<com.ralnoto.tracker.legacy.model.beans.Body> postBodyValue(@Path(encoded = true, value = "path") String path, @Body BodyRequest request);

    @GET("/{path}")
    Observable<HeartratesResult> getHeartRates(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    @POST("/{path}")
    Observable<HeartrateDatum> postHeartrate(@Path(encoded = true, value = "path") String path, @Body HeartrateEntryRequest request);

    @GET("/{path}")
    Observable<BloodpressuresResult> getBloodPressures(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    @POST("/{path}")
    Observable<BloodPressureDatum> postBloodPressure(@Path(encoded = true, value = "path") String path, @Body BloodpressureEntryRequest request);

    @GET("/{path}")
    Observable<BloodworksResult> getBloodworks(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    @POST("/{path}")
    Observable<BloodworkDatum> postBloodwork(@Path(encoded = true, value = "path") String path, @Body BloodworkRequest request);

    @GET("/{path}")
    Observable<SleepsResult> getSleeps(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    @POST("/{path}")
    Observable<SleepsDatum> postSleep(@Path(encoded = true, value = "path") String path, @Body PostSleepRequest request);

    @GET("/{path}")
    Observable<NutritionResult> getNutritions(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    /**
     * Unlike the other health writes, the reply here has its own result type, PostNutritionResult,
     * instead of the posted entry type.
     */
    @POST("/{path}")
    Observable<PostNutritionResult> postNutrition(@Path(encoded = true, value = "path") String path, @Body PostNutritionRequest request);

    @GET("/{path}")
    Observable<LifestylesResult> getLifestyles(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    @POST("/{path}")
    Observable<LifestyleResult> postLifestyle(@Path(encoded = true, value = "path") String path, @Body PostLifestylesRequest request);

    /**
     * The reply type is MeFeelingsResult, while postFeelings below sends and returns the Feelings
     * bean.
     */
    @GET("/{path}")
    Observable<MeFeelingsResult> getFeelings(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    @POST("/{path}")
    Observable<Feelings> postFeelings(@Path(encoded = true, value = "path") String path, @Body Feelings feelings);

    /** Uploads samples in one batch; the reply holds one status per sample. */
    @POST("/{path}")
    Observable<List<String>> postSamples(@Path(encoded = true, value = "path") String path, @Body List samples);

    // ---------------------------------------------------------------- moves, summaries, posts, media

    @GET("/{path}")
    UserMovesResult getMoves(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    /**
     * Same request as getMoves, but as a cold Observable. Nothing is sent until it is subscribed.
     */
    @GET("/{path}")
    Observable<UserMovesResult> getMovesObservable(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    /**
     * Overload without a query map, for callers whose path needs no filter. Java picks the
     * overload by the number of arguments.
     */
    @GET("/{path}")
    Observable<UserMovesResult> getMovesObservable(@Path(encoded = true, value = "path") String path);

    /** Moves of the query as the server has them now, never a cached answer (a check before a write). */
    @Headers("Cache-Control: no-cache")
    @GET("/{path}")
    Observable<UserMovesResult> getMovesFresh(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    /**
     * Returns a single UserMove, so the path and parameters must select exactly one move.
     */
    @GET("/{path}")
    Observable<UserMove> getUserMove(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    /**
     * The workout goes up as a JSON body, and the reply is parsed as the UserMove the server
     * stored.
     */
    @POST("/{path}")
    Observable<UserMove> uploadWorkout(@Path(encoded = true, value = "path") String path, @Body UploadWorkoutRequest request);

    /**
     * The two getSummaries overloads differ only in the optional query map, and both parse a
     * SummariesResult page.
     */
    @GET("/{path}")
    Observable<SummariesResult> getSummaries(@Path(encoded = true, value = "path") String path);

    @GET("/{path}")
    Observable<SummariesResult> getSummaries(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    /**
     * Reads one summary and parses it into the nested SummaryItem type of SummariesResult, not
     * into a result page.
     */
    @GET("/{path}")
    Observable<SummariesResult.SummaryItem> getSummary(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    @GET("/{path}")
    Observable<SleepsDatum> getUserSleep(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    @GET("/{path}")
    Observable<UserPostsResult> getPosts(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    /**
     * This query map holds Object values. Retrofit turns each value into text with its string
     * converter (toString by default), so numbers or booleans can be passed without converting
     * them first.
     */
    @GET("/{path}")
    Observable<UserPost> getUserPost(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, Object> params);

    @GET("/{path}")
    Observable<PostObject> getUserAchievement(@Path(encoded = true, value = "path") String path);

    /**
     * getUserAchievement and getPostObject make the same bare GET and parse the same PostObject
     * type. Only the path differs.
     */
    @GET("/{path}")
    Observable<PostObject> getPostObject(@Path(encoded = true, value = "path") String path);

    @GET("/{path}")
    Observable<MediumListResult> getMedia(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    /**
     * The async and sync challenge-media calls build identical requests. The sync form returns the
     * parsed list directly on the calling thread.
     */
    @GET("/{path}")
    Observable<MediumListResult> getChallengeMediaAsync(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    @GET("/{path}")
    MediumListResult getChallengeMediaSync(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    /** Creates a medium record (time and type); the image itself is uploaded to its self link. */
    @POST("/{path}")
    Observable<Medium> postMedium(@Path(encoded = true, value = "path") String path, @Body MediaParameter params);

    /**
     * Blocking form of postMedium. It creates the medium record and returns it, so its self link
     * is available for the image upload that follows.
     */
    @POST("/{path}")
    Medium uploadImageWithoutObservable(@Path(encoded = true, value = "path") String path, @Body MediaParameter params);

    /**
     * Overload of the name above: a PUT of raw bytes, sent with the RequestBody's own content type
     * and no JSON conversion. The caller reads the status from the Response and owns the
     * ResponseBody, which should be closed after use.
     */
    @PUT("/{path}")
    Response<ResponseBody> uploadImageWithoutObservable(@Path(encoded = true, value = "path") String path, @Body RequestBody body);

    /**
     * With a Response<ResponseBody> result, an HTTP error status is emitted as a normal value, not
     * as onError. Callers must check isSuccessful themselves.
     */
    @PUT("/{path}")
    Observable<Response<ResponseBody>> uploadImage(@Path(encoded = true, value = "path") String path, @Body RequestBody body);

    /**
     * Comments come back as a CommentsResult page filtered by the query map. New ones go through
     * postComment.
     */
    @GET("/{path}")
    Observable<CommentsResult> getComments(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    @GET("/{path}")
    Observable<TagResult> getTags(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    /** Creates the tag in the collection at path (the user's tags link). */
    @POST("/{path}")
    Observable<Tag> postTag(@Path(encoded = true, value = "path") String path, @Body Tag tag);

    /** Posts a raw JSON body to the tag at path. */
    @POST("/{path}")
    Observable<Tag> postTagJson(@Path(encoded = true, value = "path") String path, @Body RequestBody json);

    /**
     * Posts the JSON text as it is to the tag at path: "{}" re-posts an existing tag without
     * changing it.
     */
    default Observable<Tag> postTag(String path, String json) {
        // The text bypasses the converter and is sent as-is, with a JSON UTF-8 content type. It
        // must therefore already be valid JSON.
        return postTagJson(path, RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), json));
    }

    /** Deletes the tag at path; the server answers with the deleted tag. */
    @DELETE("/{path}")
    Observable<Tag> deleteTag(@Path(encoded = true, value = "path") String path);

    /**
     * getCounts, getTotalPoints and getPoints are plain filtered GETs. They differ only in the
     * reply type the converter builds.
     */
    @GET("/{path}")
    Observable<Count> getCounts(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    @GET("/{path}")
    Observable<TotalPointsResult> getTotalPoints(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    @GET("/{path}")
    Observable<PointsResult> getPoints(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    // ---------------------------------------------------------------- messages and goals

    @GET("/{path}")
    Observable<NotificationsResult> getNotifications(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    /**
     * The Call is not sent when created. It runs once through execute or enqueue, and a second run
     * needs clone().
     */
    @GET("/{path}")
    Call<NotificationsResult> getMessagesCall(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    @GET("/{path}")
    Observable<CoachMessagesResponse> getCoachMessages(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params, @Query("cursor") String cursor);

    /**
     * Same as the previous overload without a filter map. Only the cursor, if not null, is
     * appended to the path.
     */
    @GET("/{path}")
    Observable<CoachMessagesResponse> getCoachMessages(@Path(encoded = true, value = "path") String path, @Query("cursor") String cursor);

    @GET("/{path}")
    Observable<CoachMessagesResponse> getGoalMessages(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    /**
     * Blocking read of goal messages with no filter. The whole query must already be part of the
     * path.
     */
    @GET("/{path}")
    CoachMessagesResponse getGoalMessagesWithoutObservable(@Path(encoded = true, value = "path") String path);

    /**
     * Returns only a count object, not the goals. Use getGoalsList for the entries themselves.
     */
    @GET("/{path}")
    Observable<CompletedGoalsCount> getCompletedGoalsCount(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    @GET("/{path}")
    Observable<AchievementsList> getGoalsList(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    /**
     * Java chooses between the two postMessage overloads by the static type of the body.
     * NotificationService.sendNotification uses this one, passing a NotificationDatum.
     */
    @POST("/{path}")
    Observable<NotificationDatum> postMessage(@Path(encoded = true, value = "path") String path, @Body NotificationDatum message);

    /**
     * Sends a NumericMessageRequest body instead, but the reply is still parsed as a
     * NotificationDatum.
     */
    @POST("/{path}")
    Observable<NotificationDatum> postMessage(@Path(encoded = true, value = "path") String path, @Body NumericMessageRequest request);

    // ---------------------------------------------------------------- challenges

    @GET("/{path}")
    Observable<ChallengesResult> getChallenges(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    /**
     * Without a query map, a single SocialChallenge is parsed. The overload below with a map
     * parses a ChallengesResult page instead, so passing a map changes the reply type.
     */
    @GET("/{path}")
    Observable<SocialChallenge> getChallenge(@Path(encoded = true, value = "path") String path);

    @GET("/{path}")
    Observable<ChallengesResult> getChallenge(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    /**
     * createChallenge and updateChallenge both POST, with different request classes. The target
     * path decides which one the server applies.
     */
    @POST("/{path}")
    Observable<SocialChallenge> createChallenge(@Path(encoded = true, value = "path") String path, @Body CreateChallengeRequest request);

    @POST("/{path}")
    Observable<SocialChallenge> updateChallenge(@Path(encoded = true, value = "path") String path, @Body UpdateChallengeRequest request);

    @GET("/{path}")
    Observable<ChallengeParticipantResult> getChallengeParticipants(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    /**
     * The participant-list overloads differ only in the optional filter map.
     */
    @GET("/{path}")
    Observable<ChallengeParticipantResult> getChallengeParticipants(@Path(encoded = true, value = "path") String path);

    /**
     * Despite the singular name, the reply is a ChallengeParticipantResult page. The query map is
     * what narrows it.
     */
    @GET("/{path}")
    Observable<ChallengeParticipantResult> getChallengeParticipant(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    @POST("/{path}")
    Observable<ChallengeParticipant> addChallengeParticipant(@Path(encoded = true, value = "path") String path, @Body ChallengeParticipant participant);

    /**
     * Only the nested custom part of a participant is sent, but the reply is parsed as the whole
     * ChallengeParticipant.
     */
    @POST("/{path}")
    Observable<ChallengeParticipant> postHideChallengeNotifications(@Path(encoded = true, value = "path") String path, @Body ChallengeParticipant.ChallengeParticipantCustom custom);

    @GET("/{path}")
    Observable<ChallengeTeamsResult> getChallengeTeams(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    /**
     * The path is inserted unescaped, but id uses the default encoding. A slash inside id becomes
     * %2F and stays one path segment.
     */
    @GET("/{path}/{id}")
    Observable<ChallengeTeam> getChallengeTeam(@Path(encoded = true, value = "path") String path, @Path("id") String id);

    @GET("/{path}")
    Observable<ChallengeTeam> getTeam(@Path(encoded = true, value = "path") String path);

    /**
     * Unlike the JSON writes, this body is form-encoded from the field map. A null field value
     * makes Retrofit throw IllegalArgumentException before the request is sent.
     */
    @FormUrlEncoded
    @POST("/{path}")
    Observable<ChallengeTeam> createChallengeTeamWithObservable(@Path(encoded = true, value = "path") String path, @FieldMap Map<String, String> fields);

    /**
     * Sends the whole team object as JSON to the team's path and parses the stored team from the
     * reply.
     */
    @POST("/{path}")
    Observable<ChallengeTeam> updateChallengeTeam(@Path(encoded = true, value = "path") String path, @Body ChallengeTeam team);

    // ---------------------------------------------------------------- connections

    @GET("/{path}")
    Observable<UserConnectionsResult> getConnections(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    @POST("/{path}")
    Observable<ConnectionDatum> postConnection(@Path(encoded = true, value = "path") String path, @Body ConnectionDatum connection);

    /**
     * The only PATCH in the interface. The connection bean is serialized by the same converter as
     * the POST writes.
     */
    @PATCH("/{path}")
    Observable<ConnectionDatum> patchConnection(@Path(encoded = true, value = "path") String path, @Body ConnectionDatum connection);

    @POST("/{path}")
    Observable<Response<InitConnectionResult>> initializeConnection(@Path(encoded = true, value = "path") String path);

    /**
     * Triggers an action link with an empty POST. The raw ResponseBody is returned unparsed and
     * should be closed by the caller.
     */
    @POST("/{path}")
    Observable<Response<ResponseBody>> postAction(@Path(encoded = true, value = "path") String path);

    // ---------------------------------------------------------------- subscriptions

    @GET("/{path}")
    BaseResult<UserSubscription> getUserSubscription(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    /**
     * Same request as getUserSubscription, but returned as an unexecuted Call. The caller decides
     * when and on which thread it runs and gets access to the raw response.
     */
    @GET("/{path}")
    Call<BaseResult<UserSubscription>> getRawUserSubscription(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    // ---------------------------------------------------------------- any resource

    /** Deletes the resource; non-2xx replies arrive as values, not as errors. */
    @DELETE("/{path}")
    Observable<Response<ResponseBody>> deleteItem(@Path(encoded = true, value = "path") String path);

    /**
     * Follows a reference link straight to one team and parses it as Team, not ChallengeTeam.
     */
    @GET("/{path}")
    Observable<Team> getTeamRef(@Path(encoded = true, value = "path") String path);
}
