package com.ralnoto.tracker.legacy.network.service;

import android.content.Context;
import android.net.Uri;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import com.ralnoto.tracker.legacy.model.LiveMapData;
import com.ralnoto.tracker.legacy.model.beans.BMIsResult;
import com.ralnoto.tracker.legacy.model.beans.BloodPressureDatum;
import com.ralnoto.tracker.legacy.model.beans.BloodpressureEntryRequest;
import com.ralnoto.tracker.legacy.model.beans.BloodpressuresResult;
import com.ralnoto.tracker.legacy.model.beans.BloodworksResult;
import com.ralnoto.tracker.legacy.model.beans.ConnectionDatum;
import com.ralnoto.tracker.legacy.model.beans.Count;
import com.ralnoto.tracker.legacy.model.beans.CreateChallengeRequest;
import com.ralnoto.tracker.legacy.model.beans.Device;
import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;
import com.ralnoto.tracker.legacy.model.beans.FollowerResult;
import com.ralnoto.tracker.legacy.model.beans.Group;
import com.ralnoto.tracker.legacy.model.beans.HeartrateDatum;
import com.ralnoto.tracker.legacy.model.beans.HeartrateEntryRequest;
import com.ralnoto.tracker.legacy.model.beans.HeartratesResult;
import com.ralnoto.tracker.legacy.model.beans.InitConnectionResult;
import com.ralnoto.tracker.legacy.model.beans.LifestyleResult;
import com.ralnoto.tracker.legacy.model.beans.LifestylesResult;
import com.ralnoto.tracker.legacy.model.beans.MediaParameter;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.MediumListResult;
import com.ralnoto.tracker.legacy.model.beans.NotificationsResult;
import com.ralnoto.tracker.legacy.model.beans.NutritionResult;
import com.ralnoto.tracker.legacy.model.beans.GroupsResult;
import com.ralnoto.tracker.legacy.model.beans.PointDatum;
import com.ralnoto.tracker.legacy.model.beans.PointsResult;
import com.ralnoto.tracker.legacy.model.rewards.DetailedPointsResult;
import com.ralnoto.tracker.legacy.model.rewards.PointsHolder;
import com.ralnoto.tracker.legacy.model.beans.PostLifestylesRequest;
import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.model.beans.ServiceDatum;
import com.ralnoto.tracker.legacy.model.beans.SleepsResult;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.model.beans.UploadWorkoutRequest;
import com.ralnoto.tracker.legacy.model.beans.UserBodyResult;
import com.ralnoto.tracker.legacy.model.beans.UserConnectionsResult;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserMovesResult;
import com.ralnoto.tracker.legacy.model.beans.UserPostsResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.beans.WeightsResult;
import com.ralnoto.tracker.legacy.model.beans.coach.PostObject;
import com.ralnoto.tracker.legacy.model.request.UserProfileRequest;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;

import app.network3.ResourceLink;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * The health data, connection, media and profile requests of the legacy screens and sync tasks,
 * on top of the root and current user handling of BaseService.
 */
public class HealthDataService2 extends BaseService {

    public static final HealthDataService2 instance = new HealthDataService2();

    protected HealthDataService2() {
    }

    public static HealthDataService2 getInstance() {
        return instance;
    }

    // ------------------------------------------------------------------ root and users

    /** The root of the signed-in user's account with the given ids filter: the profiles. */
    public Observable<UserProfilesResult> fetchRootByIds(String userId) {
        return fetchUsersByIds(userId);
    }

    /** The root; the membership id is sent with the profile afterwards by the caller. */
    public Observable<RootResult> fetchRootForUser(String membershipId) {
        return fetchRoot2();
    }

    /** Profiles of the given users. */
    public Observable<UserProfilesResult> fetchLeaderUsers(List ids, Map params) {
        return fetchUserProfilesByIds(ids, params);
    }

    /** Profiles of the given users, from the users link of the given root. */
    public Observable<UserProfilesResult> fetchUserProfilesByIds(RootResult root, List ids, Map params) {
        Map<String, String> query = copy(params);
        query.put("ids", PaginatedRequests.joinIds(ids));
        return users().getUserProfiles(path(root.getLinks(), REL_USERS), query);
    }

    /**
     * The profile of the signed-in user, loaded again and stored as the current user's row (the
     * privacy settings show that row); sendUpdateEvent tells the row's readers, as a profile sync
     * does (DataRepository.saveUserProfile).
     */
    public Observable<UserProfileResult> getUserProfile(boolean sendUpdateEvent) {
        // Stored on the main thread, after the screen that asked has started listening for the event.
        return fetchCurrentUserRoot(true)
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .doOnNext(profile -> com.ralnoto.tracker.legacy.utils.DataRepository.saveUserProfile(profile, sendUpdateEvent));
    }

    /**
     * Whether the user has accepted the legal documents: the profile, loaded again, no longer asks
     * for a legal check.
     */
    public Observable<Boolean> fetchCurrentUserRefreshedTerms() {
        return legalCheck();
    }

    /** Whether the terms of use the user accepted are the current ones. */
    public Single<Boolean> checkTermsOfUseSingle() {
        return Observable.zip(fetchRootState(true, true), fetchCurrentUserRefreshed(),
                (r, p) -> isCurrentTerms(r, p)).firstOrError();
    }

    /** Accepts the current terms of use for the signed-in user; emits whether that succeeded. */
    public Observable<Boolean> fetchRootUser() {
        return fetchRootState(true, true).flatMap(r -> {
            if (r.getTermsOfUse() == null) {
                return Observable.just(Boolean.TRUE);
            }
            UserProfileRequest request = new UserProfileRequest();
            request.setTermsOfUse(r.getTermsOfUse().getVersion());
            return updateUserProfile(request).map(p -> isCurrentTerms(r, p));
        });
    }

    private static boolean isCurrentTerms(RootResult root, UserProfileResult profile) {
        if (root.getTermsOfUse() == null || root.getTermsOfUse().getVersion() == null) {
            return true;
        }
        return root.getTermsOfUse().getVersion().equals(profile.getTermsOfUse());
    }

    /** Deletes the account of the signed-in user. */
    public Observable<Response<ResponseBody>> deleteCurrentUser() {
        return fetchCurrentUserProfile().flatMap(p -> users().deleteItem(path(p.getLinks(), "self")));
    }

    /** Sets the location of the user (coordinates and the city/country in custom). */
    public Observable<UserProfileResult> updateLocation2(com.ralnoto.tracker.legacy.model.beans.Location location,
                                                         com.ralnoto.tracker.legacy.model.beans.Custom custom) {
        UserProfileRequest request = new UserProfileRequest();
        request.setLocation(location);
        request.setCustom(custom);
        return updateUserProfile(request);
    }

    // ------------------------------------------------------------------ devices

    /** Registers the push token of this device for the signed-in user. */
    public Observable<Device> registerDeviceFor(Device.Type type, String token) {
        Device device = new Device.Builder().kind(type.getType()).token(token).build();
        return fetchCurrentUserProfile().flatMap(p -> users().postDevice(path(p.getLinks(), rel("devices")), device));
    }

    /** The devices registered for the signed-in user. */
    public Observable<BaseResult<Device>> fetchDeviceRegistration() {
        return fetchCurrentUserProfile().flatMap(p -> users().getDevices(path(p.getLinks(), rel("devices")), new HashMap<>()));
    }

    /** Removes the registration of this device (account name and token). */
    public Completable fetchDeviceForToken(String accountName, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("tokens", token);
        return fetchCurrentUserProfile()
                .flatMap(p -> users().getDevices(path(p.getLinks(), rel("devices")), params))
                .flatMap(result -> Observable.fromIterable(result.getData() == null ? new ArrayList<Device>() : result.getData()))
                .flatMap(device -> users().deleteItem(path(device.getLinks(), "self")))
                .ignoreElements();
    }

    // ------------------------------------------------------------------ health data

    public Observable<HeartratesResult> fetchHeartRates(Map params, boolean includeDeleted) {
        Map<String, String> query = copy(params);
        if (includeDeleted) {
            query.put("deleted", "true");
        }
        return fetchCurrentUserProfile().flatMap(p -> users().getHeartRates(path(p.getLinks(), rel("heartrates")), query));
    }

    public Observable<HeartratesResult> fetchHeartRatesDefault(Map params) {
        return fetchHeartRates(params, false);
    }

    /** The page, marked for the deleting screens. */
    public Observable<OptionalValue<HeartratesResult>> markHeartRatesDeletable(HeartratesResult result) {
        return Observable.just(new OptionalValue<>(result));
    }

    public Observable<HeartrateDatum> createHeartrate(HeartrateEntryRequest request) {
        return fetchCurrentUserProfile().flatMap(p -> users().postHeartrate(path(p.getLinks(), rel("heartrates")), request));
    }

    /** Sends the reading to the existing entry at the self link. */
    public Observable<HeartrateDatum> addHeartRateFor(String self, HeartrateEntryRequest request) {
        return users().postHeartrate(ResourceLink.toDecodedServerPath(self), request);
    }

    public Observable<BloodpressuresResult> fetchBloodPressuresDefault(Map params) {
        return fromUser("bloodpressures", (p, q) -> users().getBloodPressures(p, q), params);
    }

    public Observable<OptionalValue<BloodpressuresResult>> markBloodPressuresDeletable(BloodpressuresResult result) {
        return Observable.just(new OptionalValue<>(result));
    }

    public Observable<BloodPressureDatum> addBloodPressureEntry(BloodpressureEntryRequest request) {
        return fetchCurrentUserProfile().flatMap(p -> users().postBloodPressure(path(p.getLinks(), rel("bloodpressures")), request));
    }

    public Observable<BloodworksResult> fetchBloodworks(Map params, boolean interactive) {
        Map<String, String> query = copy(params);
        return fetchCurrentUserProfile().flatMap(p -> users(interactive).getBloodworks(path(p.getLinks(), rel("bloodworks")), query));
    }

    public Observable<BMIsResult> fetchBmisDefault(Map params) {
        return fetchBmisPage(params, true);
    }

    public Observable<UserBodyResult> fetchBodiesPage(Map params) {
        return fromUser("bodies", (p, q) -> users().getBodies(p, q), params);
    }

    /** Body data up to the given date. */
    public Observable<UserBodyResult> fetchBodiesWith(Map params, boolean interactive) {
        Map<String, String> query = copy(params);
        return fetchCurrentUserProfile().flatMap(p -> users(interactive).getBodies(path(p.getLinks(), rel("bodies")), query));
    }

    public Observable<OptionalValue<UserBodyResult>> markBodiesDeletable(UserBodyResult result) {
        return Observable.just(new OptionalValue<>(result));
    }

    public Observable<LifestylesResult> fetchLifestylesPaged(Map params, boolean interactive) {
        Map<String, String> query = copy(params);
        return fetchCurrentUserProfile().flatMap(p -> users(interactive).getLifestyles(path(p.getLinks(), rel("lifestyles")), query));
    }

    /** The latest lifestyle answers of the signed-in user. */
    public Observable<LifestylesResult> fetchCurrentUserFeelings() {
        Map<String, String> params = new HashMap<>();
        params.put("limit", "1");
        return fetchLifestylesDefault(params);
    }

    public Observable<LifestyleResult> uploadLifestyles(PostLifestylesRequest request, boolean interactive) {
        return fetchCurrentUserProfile().flatMap(p -> users(interactive).postLifestyle(path(p.getLinks(), rel("lifestyles")), request));
    }

    public Observable<NutritionResult> fetchUserNutritions(Map params) {
        return fromUser("nutritions", (p, q) -> users().getNutritions(p, q), params);
    }

    /** Sleeps the user shares (first page of the sleep sync). */
    public Observable<SleepsResult> fetchSharedFollowers(Map params, boolean interactive) {
        Map<String, String> query = copy(params);
        return fetchCurrentUserProfile().flatMap(p -> users(interactive).getSleeps(path(p.getLinks(), rel("sleeps")), query));
    }

    /** The sleep page at the given next link. */
    public Observable<SleepsResult> fetchSleepsWith(String next, boolean interactive) {
        ResourceLink link = new ResourceLink(next);
        String path = ResourceLink.toDecodedServerPath(next);
        int mark = path == null ? -1 : path.indexOf('?');
        return users(interactive).getSleeps(mark >= 0 ? path.substring(0, mark) : path, link.parseQuery());
    }

    /** Sleeps of the signed-in user, or the page after the token. */
    public Observable<SleepsResult> fetchSleepsFor(Map params, String token) {
        Map<String, String> query = copy(params);
        if (token != null && !token.isEmpty()) {
            return users().getSleeps(ResourceLink.toDecodedServerPath(token), query);
        }
        return fetchCurrentUserProfile().flatMap(p -> users().getSleeps(path(p.getLinks(), rel("sleeps")), query));
    }

    /** Summaries of the signed-in user, or the page after the token. */
    public Observable<SummariesResult> fetchSummariesFor(Map params, String token) {
        Map<String, String> query = copy(params);
        if (token != null && !token.isEmpty()) {
            return users().getSummaries(ResourceLink.toDecodedServerPath(token), query);
        }
        return fetchCurrentUserProfile().flatMap(p -> users().getSummaries(path(p.getLinks(), rel("summaries")), query));
    }

    /** Number of unread messages of the signed-in user. */
    public Observable<Count> fetchCounts() {
        Map<String, String> params = new HashMap<>();
        params.put("seen", "false");
        return fromUser("messages", (p, q) -> users().getCounts(p, q), params);
    }

    // ------------------------------------------------------------------ weights (with flags)

    /** Deletes the resource; interactive picks the client. */
    public Observable<Response<ResponseBody>> deleteItemFlagged(String path, boolean interactive) {
        return users(interactive).deleteItem(ResourceLink.toDecodedServerPath(path));
    }

    /** Deletes the resource at the absolute url. */
    public Observable<Response<ResponseBody>> deleteItemWith(String url, boolean stop, boolean priority) {
        return users(priority).deleteItem(ResourceLink.toDecodedServerPath(url));
    }

    public Observable<Response<Object>> deleteItemAt(String path) {
        return deleteItemByUrl(path).map(response -> (Response<Object>) (Response<?>) response);
    }

    // ------------------------------------------------------------------ moves and posts

    /**
     * Background walks of the signed-in user that match the filter, as the server has them now:
     * the manual steps entry asks this before it writes, so a cached answer would hide the
     * record it just created.
     */
    public Observable<UserMovesResult> fetchFollowersCount(Map params) {
        return fromUser("moves", (p, q) -> users().getMovesFresh(p, q), params);
    }

    /** Updates the steps (and times) of an existing move. */
    public Observable<UserMove> updateWorkoutSteps2(UserMove move, UploadWorkoutRequest request) {
        return users().uploadWorkout(path(move.getLinks(), "self"), request);
    }

    /** Updates a stored workout with the request. */
    public Observable<UserMove> updateWorkoutSteps2(com.ralnoto.tracker.legacy.model.db.Workout workout, UploadWorkoutRequest request) {
        return users().uploadWorkout(ResourceLink.toDecodedServerPath(workout.getSelf()), request);
    }

    /** Posts of the signed-in user filtered by the parameters (e.g. objectIds). */
    public Observable<UserPostsResult> fetchUserPostsBy(Map params) {
        return fetchPostsPage(null, params);
    }

    /** The post of the given achievement. */
    public Observable<PostObject> fetchPostObject(String achievementId) {
        Map<String, String> params = new HashMap<>();
        params.put("objectIds", achievementId);
        return fetchPostsPage(null, params).flatMap(posts -> posts.getData() == null || posts.getData().isEmpty()
                ? Observable.<PostObject>empty()
                : Observable.just(posts.getData().get(0).getObject()));
    }

    /** Media at the given media link. */
    public Observable<MediumListResult> fetchImages(String mediaHref, Map params) {
        return users().getMedia(ResourceLink.toDecodedServerPath(mediaHref), copy(params));
    }

    /** A photo of a workout: creates the medium at the media path and uploads the image. */
    public Observable<Medium> uploadPhotoFile(Context context, String mediaPath, String time, Uri uri, boolean temporary, boolean stop) {
        return uploadPhotoFile(context, mediaPath, time, uri, "image");
    }

    // ------------------------------------------------------------------ points

    /**
     * A page of points of the signed-in user, or of the server path, each booking in a holder
     * that the points lists attach the booking's object to.
     */
    public Observable<DetailedPointsResult> fetchPoints(Context context, String serverPath, Map params, boolean interactive) {
        return fetchPointsPage(serverPath, params).map(HealthDataService2::toPointsHolders);
    }

    private static DetailedPointsResult toPointsHolders(PointsResult page) {
        List<PointsHolder> holders = new ArrayList<>();
        if (page.getData() != null) {
            for (PointDatum point : page.getData()) {
                holders.add(new PointsHolder<>(point, null));
            }
        }
        return new DetailedPointsResult(holders, page.getLinks());
    }

    // ------------------------------------------------------------------ social

    /** Followers of the group (or user) at the followers link. */
    public Observable<FollowerResult> fetchGroupFollowers(String followersPath, Map params) {
        return users().getFollowers(ResourceLink.toDecodedServerPath(followersPath), copy(params));
    }

    /** Followers of the signed-in user, one page after the key. */
    public Observable<FollowerResult> fetchFollowers(String key, Map params) {
        if (key != null && !key.isEmpty()) {
            return users().getFollowers(ResourceLink.toDecodedServerPath(key), copy(params));
        }
        return fetchFollowersByMap(params);
    }

    /** Profiles of the next page of user ids, as the optional page the group members list takes. */
    public Observable<OptionalValue<UserProfilesResult>> fetchThemeAsTheme(List ids) {
        return fetchUserProfilesByIds(ids, new HashMap<>()).map(page -> new OptionalValue<>(page));
    }

    /** The permissions the signed-in user has: the groups the user may share a challenge with. */
    public Observable<GroupsResult> fetchPermissions(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("recipientIds", userId);
        return fromUser("permissions", (p, q) -> users().getGroups(p, q), params);
    }

    /** The notification of the given message id. */
    public Observable<NotificationsResult> searchUserByIds(String messageId) {
        Map<String, String> params = new HashMap<>();
        params.put("ids", messageId);
        return fromUser("messages", (p, q) -> users().getNotifications(p, q), params);
    }


    /**
     * Creates the challenge (shared with the group when one is picked), then uploads its image (when
     * one was chosen) and creates its teams by name; emits the created challenge.
     */
    public Observable<SocialChallenge> createChallengeFor(Context context, CreateChallengeRequest request, Group group,
                                                          Uri image, List teams) {
        Observable<String> link = group != null
                ? Observable.just(path(group.getLinks(), rel("challenges")))
                : fetchCurrentUserProfile().map(p -> path(p.getLinks(), rel("challenges")));
        return link.flatMap(l -> users().createChallenge(l, request)).flatMap(challenge -> {
            if (image != null) {
                ChallengeService.getInstance().uploadChallengeImage(context, challenge, image);
            }
            List<Object> names = teams != null ? new ArrayList<Object>(teams) : new ArrayList<>();
            return Observable.fromIterable(names)
                    .concatMap(name -> ChallengeService.getInstance().createChallengeTeam2(String.valueOf(name), challenge))
                    .toList().toObservable().map(created -> challenge);
        });
    }

    // ------------------------------------------------------------------ connections

    public Observable<UserConnectionsResult> fetchConnectionsDefault(Map params) {
        return fromUser("connections", (p, q) -> users().getConnections(p, q), params);
    }

    /** Connects the signed-in user to the service. */
    public Observable<ConnectionDatum> createConnectionFor(ServiceDatum service, ConnectionDatum connection) {
        ConnectionDatum request = withSettings(service, connection == null ? new ConnectionDatum() : connection);
        return fetchCurrentUserProfile().flatMap(p -> users().postConnection(path(p.getLinks(), rel("connections")), request));
    }

    public Observable<ConnectionDatum> updateConnection(ServiceDatum service, ConnectionDatum connection) {
        return users().patchConnection(path(connection.getLinks(), "self"), withSettings(service, connection));
    }

    /** The connection names its service, and carries the values of the service's parameters as its settings. */
    private static ConnectionDatum withSettings(ServiceDatum service, ConnectionDatum connection) {
        connection.setService(service.getKey());
        java.util.Map<String, Object> settings = connection.getSettings() == null
                ? new java.util.LinkedHashMap<>() : new java.util.LinkedHashMap<>(connection.getSettings());
        if (service.getParameters() != null) {
            for (com.ralnoto.tracker.legacy.model.beans.Parameter parameter : service.getParameters()) {
                if (parameter.getDefault() != null) {
                    settings.put(parameter.getKey(), parameter.getDefault());
                }
            }
        }
        connection.setSettings(settings);
        return connection;
    }

    public Observable<Response<ResponseBody>> deleteConnection(ConnectionDatum connection) {
        return users().deleteItem(path(connection.getLinks(), "self"));
    }

    /** Starts the connection; the reply (with its HTTP status) links to the page where the user authorises it. */
    public Observable<Response<InitConnectionResult>> initializeConnection2(Context context, ConnectionDatum connection) {
        return users().initializeConnection(path(connection.getLinks(), rel("authorize")));
    }

    /** Finishes the authorisation of the connection. */
    public Observable<Response<ResponseBody>> completeConnection2(ConnectionDatum connection) {
        return users().postAction(path(connection.getLinks(), rel("complete")));
    }

    /** Asks the service to send its data now. */
    public Observable<Response<ResponseBody>> pullConnection(ConnectionDatum connection) {
        return users().postAction(path(connection.getLinks(), rel("pull")));
    }
}
