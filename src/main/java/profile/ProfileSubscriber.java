/*
 * Handles the current-user profile loaded by ProfileFragment3: it pushes the profile's location
 * into the fragment, then starts two more media requests, one for the profile image and one for
 * the header image. For each media result, the image format's href is applied to the fragment and
 * saved in application settings, where ProfileFragment3.onResume reads it back. Failures are
 * reported through ErrorUtils against the fragment's view pager. Media failures offer the
 * fragment's retry listener, while a profile failure offers none.
 */
package profile;

import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.Location;
import com.ralnoto.tracker.legacy.model.beans.MediumListResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.LocationHelper;

import app.core.TrackerApplication;

import app.network3.ApiClient;

import app.async.AndroidSchedulers;

import io.reactivex.observers.DisposableObserver;

/**
 * Processor for asynchronously loaded user profile.
 */
class ProfileSubscriber extends DisposableObserver {

    final ProfileFragment3 fragment;

    ProfileSubscriber(ProfileFragment3 theFragment) {
        this.fragment = theFragment;
    }

    @Override
    public void onComplete() {
        // nothing to do here
    }

    @Override
    public void onError(Throwable e) {
        // When the profile fails, a location from LocationHelper is still shown if one is
        // available.
        Location loc = LocationHelper.getProfileLocation();
        if (loc != null) {
            fragment.updateLocation(loc);
        }
        ErrorUtils.handleGenericError(e, fragment.getViewPager(), null);
    }

    public void onProfileLoaded(UserProfileResult profile) {
        // updateLocation ignores a null location, so a profile that yields no location leaves the
        // header unchanged.
        fragment.updateLocation(LocationHelper.buildLocationFromProfile(profile));
        // The two media requests run independently and may finish in either order; each writes
        // only its own href, so the order does not matter.
        HealthDataService2.getInstance()
                .fetchMediaByType(profile, "profile")
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mediumListResult -> saveImageAsAvatar((MediumListResult)mediumListResult),
                        error -> showAvatarError((Throwable)error));
        HealthDataService2.getInstance()
                .fetchMediaByType(profile, "header")
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mediumListResult -> saveImageAsHeader((MediumListResult)mediumListResult),
                        error -> showHeaderError((Throwable)error));
    }

    @Override
    public void onNext(Object o) {
        // Each emission is treated as a UserProfileResult; any other type fails at this cast.
        onProfileLoaded((UserProfileResult) o);
    }

    private void saveImageAsAvatar(MediumListResult result) {
        Format imageFormat =
                Format.getFormatByTypeSafely(result.getData(), Format.Type.IMAGE);
        // With no image format in the result, neither the fragment nor the stored setting changes,
        // so the previously saved href stays in use.
        if (imageFormat != null) {
            fragment.updateAvatar(imageFormat.getHref());
            TrackerApplication.getInstance2().getSettings().setAvatarHref(imageFormat.getHref());
        }
    }

    private void showAvatarError(Throwable error) {
        ErrorUtils.handleGenericError(error, fragment.getViewPager(),
                fragment.retryClickListener);
    }

    private void saveImageAsHeader(MediumListResult result) {
        Format imageFormat =
                Format.getFormatByTypeSafely(result.getData(), Format.Type.IMAGE);
        // Same rule as the avatar: no image format means the stored header href is kept.
        if (imageFormat != null) {
            fragment.updateHeader(imageFormat.getHref());
            TrackerApplication.getInstance2().getSettings().setHeaderHref(imageFormat.getHref());
        }
    }

    private void showHeaderError(Throwable error) {
        ErrorUtils.handleGenericError(error, fragment.getViewPager(),
                fragment.retryClickListener);
    }
}
