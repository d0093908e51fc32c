/*
 * Lets the user change the stored location. The current profile is read off the main thread and
 * shown in a RegistrationLocationFragment prefilled with its country and city. When the fragment
 * reports a found location, onLocationFound builds the request beans, and saveLocation sends them
 * to HealthDataService2 behind a progress dialog. A successful response is written to the database
 * by the result itself, while a failed one is stored locally as an unsynced profile. Either way
 * the screen posts a sticky LocationChangedEvent and closes. Both subscriptions live in
 * disposables, which is cleared in onDestroy.
 */
package com.ralnoto.tracker.legacy.activities.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import io.reactivex.Single;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.fenveria.mapwrapper.api.model.LatLng;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.registration.RegistrationLocationFragment;
import com.ralnoto.tracker.legacy.features.registration.RegistrationCallbacks;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.model.beans.Custom;
import com.ralnoto.tracker.legacy.model.beans.Location;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.model.events.LocationChangedEvent;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ToastUtils;

import app.async.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;

import app.screens2.ToolbarActivity;

import app.network3.ApiClient;

import io.reactivex.observers.DisposableObserver;

import analytics.events.ScreenEvent;

public class LocationSettingsActivity extends ToolbarActivity implements RegistrationCallbacks {

    /**
     * Holds the last fragment built by createLocationFragment.
     */
    private Fragment currentFragment;

    /**
     * Content root passed to ErrorUtils when the save request fails.
     */
    private View rootView;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, LocationSettingsActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The registration form callbacks here are left empty, so the form events they report are
     * ignored; this screen reacts to onLocationFound.
     */
    @Override
    public void onOptInChanged(boolean optIn) {

    }

    @Override
    public void onNicknameChanged(String nickname) {

    }

    @Override
    public void onPasswordChanged(String password) {

    }

    @Override
    public void onEmailChanged(String email) {

    }

    @Override
    public void onAddressChanged(String address) {

    }

    @Override
    public void onTermsChanged(boolean checked) {

    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void onCityChanged(String city) {

    }

    @Override
    public void onPhoneChanged(String phone) {

    }

    @Override
    public void setLocationRequired(boolean required) {

    }

    @Override
    public void onPlaceSelected(String placeId, double lat, double lng, RegistrationData.Gender gender, String city) {

    }

    @Override
    public void onListValidChanged(boolean valid) {

    }

    @Override
    public void onListSelected(List models) {

    }

    @Override
    protected int getLayoutId() {
        return MiscResourceIds.locationSettingsLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = findViewById(ResourceIds2.contentRoot);
        // The profile lookup runs on the ApiClient scheduler and the fragment is shown on the main
        // thread. When there is no current profile, requireCurrentProfile throws, the error is
        // only logged and no fragment is shown.
        disposables.add(Single.fromCallable(LocationSettingsActivity::requireCurrentProfile)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showFragmentForProfile, Logger2::logException));

        TrackerApplication.getInstance2().getAnalytics().track(ScreenEvent.LOCATION_SETTINGS_SCREEN_CREATED, TrackingState.of(getClass(), getClass()));
    }

    private static DBUserProfile requireCurrentProfile() {
        DBUserProfile dbUserProfile = DataRepository.getCurrentUserProfile();
        if (dbUserProfile == null) {
            throw new IllegalArgumentException("dbUserProfile cannot be null");
        }
        return dbUserProfile;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes the profile load and any save still in flight, so their main-thread
        // callbacks do not reach this finished activity.
        if (disposables != null) {
            disposables.clear();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Closing leaves without saving anything.
        if (id == ResourceIds2.closeAction) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The pending-permission flag is reset before the result is handed to the base class.
        TrackerApplication.getInstance2().getSettings().setPermissionPending(Boolean.FALSE);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void submitRegistration() {

    }

    @Override
    public void onLocationFound(String countryCode, String city, android.location.Location location) {
        // Each part is optional. A null location gives no coordinates, and a blank country code or
        // city gives no Custom. For example, a country code with an empty city ends the screen
        // without saving, even when coordinates exist.
        LatLng coordinate = location != null ? new LatLng(location.getLatitude(), location.getLongitude()) : null;
        Location userLocation = null;
        if (coordinate != null) {
            userLocation = new Location();
            userLocation.setLat(coordinate.getLatitude());
            userLocation.setLng(coordinate.getLongitude());
        }
        Custom custom = null;
        if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(city)) {
            custom = new Custom();
            custom.setCountryCode(countryCode);
            custom.setCity(city);
        }

        if (custom != null) {
            saveLocation(custom, userLocation);
        } else {
            finish();
        }
    }

    /**
     * A null profile gives a fragment with no prefilled country or city; the new fragment is also
     * kept in currentFragment.
     */
    protected Fragment createLocationFragment(DBUserProfile dbUserProfile) {
        String locationCountry = null;
        String locationCity = null;
        if (dbUserProfile != null) {
            locationCountry = dbUserProfile.getLocationCountry();
            locationCity = dbUserProfile.getLocationCity();
        }
        currentFragment = RegistrationLocationFragment.newInstanceWithCityAndCountry(locationCountry, locationCity);
        return currentFragment;
    }

    private void showFragmentForProfile(DBUserProfile profile) {
        Fragment locationFragment = createLocationFragment(profile);
        showFragment(locationFragment);
    }

    //----------------------------------------
    // Updating Location
    //----------------------------------------

    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Runs on subscription, before the request is made, to show the progress dialog; the
     * Disposable argument is not used.
     */
    private void onSavingStarted(Disposable d) {
        DialogHelper.getInstance().showProgressIfNeeded(this);
    }

    /**
     * Wired through doAfterTerminate, so it runs after a normal completion and after onError
     * alike: the event is posted and the screen closes even when the request failed.
     */
    private void onSaveComplete() {
        // Posted sticky, so a subscriber that registers after this screen closes still receives
        // the latest LocationChangedEvent.
        de.greenrobot.event.EventBus.getDefault().postSticky(new LocationChangedEvent());
        DialogHelper.getInstance().dismissProgress();
        finish();
    }

    private void saveLocation(final Custom custom, final Location location) {
        // The request is subscribed on the ApiClient scheduler and its results are observed on the
        // main thread. The observer is kept in disposables so onDestroy can cancel it.
        disposables.add(
            HealthDataService2.getInstance()
                .updateLocation2(location, custom)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::onSavingStarted)
                .doAfterTerminate(this::onSaveComplete)
                .subscribeWith(new DisposableObserver<UserProfileResult>() {

                    @Override
                    public void onNext(UserProfileResult userProfileResult) {
                        // Each response writes its own location data to the database.
                        saveResult(userProfileResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // keep the chosen location locally when the update request fails
                        saveLocationToDb(custom, location);
                        // After the local save, the error goes to ErrorUtils with the content
                        // root, and a location-save toast is shown.
                        ErrorUtils.handleGenericError(e, rootView, null);
                        ToastUtils.showToast(LocationSettingsActivity.this, ResourceIds.locationSaveError);
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void saveResult(UserProfileResult result) {
                        result.saveLocationToDB();
                    }
                })
        );
    }

    private void saveLocationToDb(Custom custom, Location location) {
        // Looks up the row flagged as the current user; it may be null.
        DBUserProfile dbUserProfile = new Select().from(DBUserProfile.class).where("CurrentUser = ?", true).executeSingle();
        // A profile is built only when both country code and city are present. An existing row is
        // copied into the builder, otherwise a new one starts, and either is marked current,
        // unsynced and without an email change before country and city are set.
        if (!TextUtils.isEmpty(custom.getCountryCode()) && !TextUtils.isEmpty(custom.getCity())) {
            DBUserProfile.Builder builder = (dbUserProfile == null
                ? new DBUserProfile.Builder()
                : new DBUserProfile.Builder(dbUserProfile))
                .currentUser(true)
                .synced(false)
                .emailHasBeenChanged(false)
                .locationCountry(custom.getCountryCode())
                .locationCity(custom.getCity());

            // Coordinates are set only when a location was given; otherwise the builder's
            // coordinates are left as they are.
            if (location != null) {
                builder = builder
                    .locationLatitude(location.getLat())
                    .locationLongitude(location.getLng());
            }
            dbUserProfile = builder.build();
        }
        // The save runs in a transaction. If save throws, setTransactionSuccessful is skipped and
        // endTransaction in finally rolls the transaction back.
        ActiveAndroid.beginTransaction();
        try {
            // With no current row and no country or city there is nothing to save, and the empty
            // transaction is still committed.
            if (dbUserProfile != null) {
                dbUserProfile.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }
}
