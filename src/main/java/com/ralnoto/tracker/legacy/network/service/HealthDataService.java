package com.ralnoto.tracker.legacy.network.service;

import android.content.Context;
import android.net.Uri;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;

import com.ralnoto.tracker.legacy.model.beans.Medium;

import com.ralnoto.tracker.legacy.model.beans.BloodpressuresResult;
import com.ralnoto.tracker.legacy.model.beans.Circle;
import com.ralnoto.tracker.legacy.model.beans.Comment;
import com.ralnoto.tracker.legacy.model.beans.Permission;
import com.ralnoto.tracker.legacy.model.beans.UploadUserBodyResult;
import com.ralnoto.tracker.legacy.model.request.BodyRequest;
import com.ralnoto.tracker.legacy.utils.OptionalValue;

import java.util.Map;

/**
 * Blood pressures, body data and circles (the groups challenge invitations are shared with).
 */
public class HealthDataService extends BaseService {

    private static final HealthDataService INSTANCE = new HealthDataService();

    protected HealthDataService() {
    }

    public static HealthDataService getInstance() {
        return INSTANCE;
    }

    /** A page of blood pressure readings; interactive picks the client. */
    public Observable<BloodpressuresResult> fetchBloodPressuresWith(Map params, boolean interactive) {
        Map<String, String> query = copy(params);
        return fetchCurrentUserProfile()
                .flatMap(p -> users(interactive).getBloodPressures(path(p.getLinks(), rel("bloodpressures")), query));
    }

    /** The page, marked for the deleting screens. */
    public Observable<OptionalValue<BloodpressuresResult>> markBloodPressuresDeletable(BloodpressuresResult result) {
        return Observable.just(new OptionalValue<>(result));
    }

    /** Stores body data of the user; immediate picks the interactive client. */
    public Observable<UploadUserBodyResult> uploadBodyWith(BodyRequest request, boolean immediate) {
        return fetchCurrentUserProfile()
                .flatMap(p -> users(immediate).postBody(path(p.getLinks(), rel("bodies")), request));
    }

    /** Creates a circle of the current user. */
    public Observable<Circle> createCircle(Circle circle) {
        return fetchCurrentUserProfile().flatMap(p -> users().postCircle(path(p.getLinks(), rel("circles")), circle));
    }

    /** Grants the permission on the circle. */
    public Observable<Permission> addCirclePermission(Circle circle, Permission permission) {
        return users().postPermission(path(circle.getLinks(), rel("permissions")), permission);
    }

    /** Posts a comment to the circle (the invitation text). */
    public Observable<Comment> commentOnCircle(Circle circle, Comment comment) {
        return users().postComment(path(circle.getLinks(), rel("comments")), comment);
    }

    /**
     * Removes the medium at its self link (a blocked contest photo of a challenge) and emits the
     * server's response, whatever its status.
     */
    public Observable<Response<ResponseBody>> fetchMedia(String selfLink) {
        return deleteItemByUrl(selfLink);
    }

    /**
     * Adds a contest photo to a challenge: creates a "contest" medium taken at time in the
     * challenge's media collection and uploads the image. A temporary image file (a rotated copy)
     * is deleted once the upload ended.
     */
    public Observable<Medium> uploadContestPhoto(Context context, String mediaLink, String time, Uri imageUri,
                                                 boolean temporaryFile) {
        Observable<Medium> upload = uploadPhotoFile(context, mediaLink, time, imageUri, "contest");
        if (!temporaryFile) {
            return upload;
        }
        return upload.doFinally(() -> deleteFile(imageUri));
    }

    private static void deleteFile(Uri uri) {
        if (uri != null && "file".equals(uri.getScheme()) && uri.getPath() != null) {
            //noinspection ResultOfMethodCallIgnored
            new java.io.File(uri.getPath()).delete();
        }
    }
}
