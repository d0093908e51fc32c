package com.ralnoto.tracker.legacy.network.service;

import io.reactivex.Observable;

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
}
