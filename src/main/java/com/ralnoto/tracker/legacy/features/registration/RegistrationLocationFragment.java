/*
 * Collects the country and city for a registration step, entered by hand, chosen from a picker
 * dialog, or filled by locating the device and reverse geocoding its position. Text watchers keep
 * city and countryCode in step with the inputs, and each change goes through updateNextButton,
 * which enables the button and reports validity. A locate runs LocationProvider, then
 * requestAddressLookup, then onAddressResolved, which writes the fields; any later edit clears the
 * located position through resetLocation. EventBus registration spans onResume to onStop so a
 * sticky permission grant can restart locating.
 */
package com.ralnoto.tracker.legacy.features.registration;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import analytics.events.ScreenEvent;

import io.reactivex.Single;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.model.events.LocationPermissionGrantedEvent;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.LocationHelper;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.PermissionUtils;
import com.ralnoto.tracker.legacy.utils.RegionNames;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;

import app.core.AppSettings;
import core.ArrayIds;
import app.core.AttrIds;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.StyleableIds;
import app.core.TrackerApplication;
import core.ViewIds;

import ui.dialogs.StringPickerDialog;
import ui.dialogs.ThemedStringPickerDialog;

import io.reactivex.disposables.Disposable;

import app.locale.LocaleUtils;

import location.LocationProvider;

import app.network3.ApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * onAttach wires each listener only if the host implements its interface; a listener that is never
 * set is skipped wherever it would be used.
 */
public class RegistrationLocationFragment extends Fragment {
    private ScrollView scrollView;
    private View nextButton;
    private FenveriaEditText countryField;
    private FenveriaEditText cityField;
    private TextView countryError;
    private TextView cityError;
    /**
     * Holds the raw city text as typed or restored; it is trimmed only when passed on.
     */
    private String city;
    /**
     * Region code derived from the country field's display name through RegionNames, or taken from
     * a geocoded address or from restored data.
     */
    private String countryCode;
    /**
     * Current address lookup. It is disposed before a new one starts, on any field edit and in
     * onStop, so a stale result cannot overwrite the fields.
     */
    private Disposable geocodeDisposable;
    private PageValidityListener pageValidityListener;
    private RegistrationCallbacks registrationCallbacks;
    private RegistrationReadyListener readyListener;
    /**
     * Set only by a successful locate or by restored data. The watchers null it on any edit, so it
     * never pairs with hand-typed values.
     */
    private Location selectedLocation;
    private View progressView;
    private View locateView;
    /**
     * Last validity sent to pageValidityListener. It starts false, so an incomplete form sends
     * nothing at first.
     */
    private boolean formComplete;
    private LocationProvider locationProvider = new LocationProvider();

    private final View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RegistrationLocationFragment registrationLocationFragment = RegistrationLocationFragment.this;
            // areFieldsFilled is symmetric, so passing city before code gives the same result.
            // updateNextButton installs this listener only when both values are filled.
            if (registrationLocationFragment.areFieldsFilled(registrationLocationFragment.city, registrationLocationFragment.countryCode) && registrationLocationFragment.registrationCallbacks != null) {
                // Trimmed values go out with selectedLocation, which is null unless the position
                // came from locating or from restored data.
                registrationLocationFragment.registrationCallbacks.onLocationFound(registrationLocationFragment.countryCode.trim(), registrationLocationFragment.city.trim(), registrationLocationFragment.selectedLocation);
                if (AppSettings.isPhoneRegistrationEnabled()) {
                    // Stored only when phone registration is on, in its own preferences file.
                    // apply() updates memory at once and writes to disk in the background.
                    SharedPreferences.Editor edit = TrackerApplication.getInstance().getSharedPreferences("PHONE_CODE_REG_UTILS_SHARED_PREFS", 0).edit();
                    edit.putString("SELECTED_COUNTRY_CODE_KEY", registrationLocationFragment.countryCode.trim());
                    edit.apply();
                }
            }
            // Runs even when registrationCallbacks is absent, so the host hears that the step is
            // ready after any click that reaches here.
            RegistrationReadyListener registrationReadyListener = registrationLocationFragment.readyListener;
            if (registrationReadyListener != null) {
                registrationReadyListener.onRegistrationReady();
            }
        }
    };

    // Moves focus to the city field when the country changes; off while fields are filled programmatically.
    private boolean notifyOnTextChange = true;

    // Colors the form with the branded edit location style.
    private void applyEditLocationStyle() {
        int styleResId = BrandingHelper.getAttrResId(getContext(), AttrIds.editLocationStyle);
        // A missing attribute yields zero or less, and the form then keeps its layout colors.
        if (styleResId <= 0) {
            Logger2.logInfo("Cannot find edit location style");
            return;
        }
        TypedArray styleAttributes = getContext().getTheme().obtainStyledAttributes(styleResId, StyleableIds.EditLocationStyle);
        if (styleAttributes != null) {
            int backgroundColor = ContextCompat.getColor(getContext(), styleAttributes.getResourceId(StyleableIds.EditLocationStyle_backgroundColor, -1));
            int labelColor = ContextCompat.getColor(getContext(), styleAttributes.getResourceId(StyleableIds.EditLocationStyle_labelColor, -1));
            int accentColor = ContextCompat.getColor(getContext(), styleAttributes.getResourceId(StyleableIds.EditLocationStyle_accentColor, -1));
            Drawable buttonBackground = ContextCompat.getDrawable(getContext(), styleAttributes.getResourceId(StyleableIds.EditLocationStyle_buttonBackground, -1));
            int buttonTextColor = ContextCompat.getColor(getContext(), styleAttributes.getResourceId(StyleableIds.EditLocationStyle_buttonTextColor, -1));
            Drawable inputBackground = ContextCompat.getDrawable(getContext(), styleAttributes.getResourceId(StyleableIds.EditLocationStyle_inputBackground, -1));
            int inputTextColor = ContextCompat.getColor(getContext(), styleAttributes.getResourceId(StyleableIds.EditLocationStyle_inputTextColor, -1));
            int errorTextColor = ContextCompat.getColor(getContext(), styleAttributes.getResourceId(StyleableIds.EditLocationStyle_errorTextColor, -1));
            // Recycled once every value has been read and before any view is touched, since a
            // TypedArray cannot be read after recycle.
            styleAttributes.recycle();
            // The host activity's container is painted as well, so the screen behind the fragment
            // matches the form.
            getActivity().findViewById(ViewIds.activity_container).setBackgroundColor(backgroundColor);
            getView().setBackgroundColor(backgroundColor);
            ((TextView) getView().findViewById(ViewIds.country_label)).setTextColor(labelColor);
            ((TextView) getView().findViewById(ViewIds.city_label)).setTextColor(labelColor);
            ((TextView) getView().findViewById(ViewIds.locate_label)).setTextColor(accentColor);
            ((TextView) getView().findViewById(ViewIds.next_button)).setTextColor(buttonTextColor);
            ((TextView) getView().findViewById(ViewIds.header_text)).setTextColor(labelColor);
            EditText countryInput = (EditText) getView().findViewById(ViewIds.country_input);
            EditText cityInput = (EditText) getView().findViewById(ViewIds.city_input);
            countryInput.setTextColor(inputTextColor);
            cityInput.setTextColor(inputTextColor);
            // Each input gets its own drawable from the shared constant state, so a state change
            // on one field does not show on the other.
            if (inputBackground != null && inputBackground.getConstantState() != null) {
                countryInput.setBackground(inputBackground.getConstantState().newDrawable());
                cityInput.setBackground(inputBackground.getConstantState().newDrawable());
            }
            ((TextView) getView().findViewById(ViewIds.country_error)).setTextColor(errorTextColor);
            ((TextView) getView().findViewById(ViewIds.city_error)).setTextColor(errorTextColor);
            ((FenveriaImageView) getView().findViewById(ViewIds.locate_button)).setDefaultImageTint(accentColor);
            getView().findViewById(ViewIds.next_button).setBackground(buttonBackground);
            ViewUtils.setProgressColor(labelColor, (ProgressBar) getView().findViewById(ViewIds.location_progress));
        }
    }

    private boolean isCountrySupported(Address address) {
        if (address == null) {
            return false;
        }
        // Supported codes come from a resource array and match case-insensitively, so "de" matches
        // "DE". A null address is never supported.
        List<String> asList = Arrays.asList(getResources().getStringArray(ArrayIds.supported_country_codes));
        if (CollectionUtils.containsIgnoreCase(address.getCountryCode(), asList)) {
            return true;
        }
        return false;
    }

    private boolean isFormComplete() {
        return areFieldsFilled(this.countryCode, this.city);
    }

    private void updateNextButton() {
        if (this.nextButton != null) {
            boolean isFormComplete = isFormComplete();
            // Validity is reported only when it changes. With formComplete false, filling both
            // fields reports true once, and clearing one later reports false once.
            if (isFormComplete != this.formComplete) {
                PageValidityListener pageValidityListener = this.pageValidityListener;
                if (pageValidityListener != null) {
                    pageValidityListener.onPageValidityChanged(getTag(), isFormComplete);
                }
                this.formComplete = isFormComplete;
            }
            // The button state is refreshed on every call. When the form is incomplete, the click
            // listener is also removed, so nothing reaches the callbacks.
            if (areFieldsFilled(this.countryCode, this.city)) {
                this.nextButton.setActivated(true);
                this.nextButton.setOnClickListener(this.nextClickListener);
                this.nextButton.setEnabled(true);
                return;
            }
            this.nextButton.setOnClickListener((View.OnClickListener) null);
            this.nextButton.setActivated(false);
            this.nextButton.setEnabled(false);
        }
    }

    public static Fragment newInstanceWithData(RegistrationData registrationData) {
        RegistrationLocationFragment registrationLocationFragment = new RegistrationLocationFragment();
        // With null data no arguments are set, so onViewCreated reads nothing and
        // restoreRegistrationData receives null.
        if (registrationData != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("REGISTRATION_DATA_KEY", registrationData);
            registrationLocationFragment.setArguments(bundle);
        }
        return registrationLocationFragment;
    }

    /**
     * The country is read back into countryCode and resolved with getRegionNameByCode, so it must
     * be a region code, not a display name.
     */
    public static Fragment newInstanceWithCityAndCountry(String country, String city) {
        RegistrationLocationFragment registrationLocationFragment = new RegistrationLocationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CITY_DATA_KEY", city);
        bundle.putString("COUNTRY_DATA_KEY", country);
        registrationLocationFragment.setArguments(bundle);
        return registrationLocationFragment;
    }

    /**
     * Both values must be non-blank after trimming. For example, ("FR", "  ") gives false, and
     * null counts as empty instead of throwing.
     */
    private boolean areFieldsFilled(String countryName, String cityName) {
        String trimmedCountry;
        if (countryName != null) {
            trimmedCountry = countryName.trim();
        } else {
            trimmedCountry = "";
        }
        String trimmedCity = cityName != null ? cityName.trim() : "";
        if (CommonUtils.isNullOrEmptyText(trimmedCountry) || CommonUtils.isNullOrEmptyText(trimmedCity)) {
            return false;
        }
        return true;
    }

    private void onLocateClicked(View view) {
        requestLocation();
    }

    private boolean onCountryTouched(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN opens the picker, so each touch opens it once and the country is chosen
        // from the list rather than typed.
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        this.countryField.requestFocus();
        showCountryPicker();
        return true;
    }

    private boolean onCityEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // 6 and 5 are the IME done and next actions. Passing the city text as both arguments makes
        // this a city-only check.
        if (actionId != 6 && actionId != 5) {
            return false;
        }
        Editable text = this.cityField.getText();
        if (text == null) {
            return false;
        }
        String cityText = text.toString();
        if (!areFieldsFilled(cityText, cityText)) {
            RegistrationValidator.showLayerText(this.cityError, getString(ResourceIds.city_required), this.cityField.getBackground(), ViewIds.error_layer);
        }
        // Returning false lets the default editor action still run after the error is shown.
        return false;
    }

    /**
     * This is a blocking call. It runs inside requestAddressLookup's Single on the ApiClient
     * scheduler, and an IOException becomes an error that switches to the remote fallback.
     */
    private OptionalValue geocode(Location location) throws IOException {
        // Asks for at most one result, with names in the system locale.
        List<Address> fromLocation = new Geocoder(getActivity().getApplicationContext(), LocaleUtils.getSystemLocale()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        Address address = null;
        if (!CommonUtils.isNullOrEmptyCollection(fromLocation)) {
            address = (Address) fromLocation.get(0);
        }
        // Wrapped because an RxJava Single cannot emit null, and finding no address is a normal
        // outcome here.
        return new OptionalValue(address);
    }

    private void onAddressLoaded(Location location, OptionalValue optionalValue) {
        // Runs on the main thread after either lookup path succeeds. The fields are written before
        // the spinner is swapped back.
        onAddressResolved(location, (Address) optionalValue.value);
        // INVISIBLE keeps the layout from shifting.
        this.locateView.setVisibility(View.VISIBLE);
        this.progressView.setVisibility(View.INVISIBLE);
    }

    /**
     * Reached when both the platform geocoder and the remote fallback fail.
     */
    private void onAddressError(Throwable error) {
        Logger2.logException(error);
        this.locateView.setVisibility(View.VISIBLE);
        this.progressView.setVisibility(View.INVISIBLE);
        ToastUtils.showToast(getContext(), ResourceIds.location_not_found);
    }

    private void applySelectedCountry(Intent intent) {
        // The picker returns the chosen display name under this extra. Setting it fires the
        // country watcher, which derives countryCode and moves focus to the city field.
        if (intent != null && intent.hasExtra("bundle_key_current")) {
            String countryName = intent.getStringExtra("bundle_key_current");
            this.countryField.setText(countryName);
        }
    }

    private void onAddressResolved(Location location, Address address) {
        String cityName = "";
        String countryName = cityName;
        // The country name comes from the region code. The city prefers locality, then admin area;
        // for example, an empty locality with admin area " North " gives "North".
        if (address != null && getActivity() != null) {
            String countryCode = address.getCountryCode();
            if (!TextUtils.isEmpty(countryCode)) {
                countryName = RegionNames.getInstance(getActivity()).getRegionNameByCode(countryCode);
            }
            if (!TextUtils.isEmpty(address.getLocality())) {
                cityName = address.getLocality().trim();
            } else if (!TextUtils.isEmpty(address.getAdminArea())) {
                cityName = address.getAdminArea().trim();
            }
        }
        if (areFieldsFilled(countryName, cityName)) {
            // With phone registration on, the address country must be in the supported list;
            // otherwise a not-supported toast appears and the fields stay unchanged.
            if (!AppSettings.isPhoneRegistrationEnabled() || isCountrySupported(address)) {
                fillFields(countryName, cityName, location);
                // fillFields already set countryCode through the country watcher. If that
                // name-to-code lookup left it empty, the address's own code is used instead.
                if (!TextUtils.isEmpty(this.countryCode)) {
                    return;
                }
                if (address != null) {
                    this.countryCode = address.getCountryCode();
                    updateNextButton();
                    return;
                }
                return;
            }
            ToastUtils.showToast(getContext(), ResourceIds.country_not_supported);
            return;
        }
        // A missing address, activity, country name or city each end here with the not-found
        // toast.
        ToastUtils.showToast(getContext(), ResourceIds.location_not_found);
    }

    private void restoreRegistrationData(Bundle bundle) {
        com.ralnoto.tracker.legacy.model.beans.Location location;
        // Restored values overwrite whatever onViewCreated read from the plain city and country
        // arguments.
        RegistrationData registrationDataFromBundle = NewRegistrationActivity.getRegistrationDataFromBundle(bundle);
        if (registrationDataFromBundle != null) {
            this.countryCode = registrationDataFromBundle.getCountry();
            this.city = registrationDataFromBundle.getCity();
            location = registrationDataFromBundle.getLocation();
        } else {
            location = null;
        }
        if (!TextUtils.isEmpty(this.countryCode)) {
            showCountry(this.countryCode);
        }
        // showCountry runs first because its setText fires the watchers, which clear
        // selectedLocation. Setting the position afterwards keeps it. Only latitude and longitude
        // are copied, into a platform Location with an empty provider name.
        if (location != null) {
            if (this.selectedLocation == null) {
                this.selectedLocation = new Location("");
            }
            this.selectedLocation.setLatitude(location.getLat());
            this.selectedLocation.setLongitude(location.getLng());
        }
    }

    // Resolves the address with the platform geocoder and falls back to the remote lookup on error.
    private void requestAddressLookup(Location location) {
        // The previous lookup is disposed, so only the newest result can reach the fields.
        if (this.geocodeDisposable != null) {
            this.geocodeDisposable.dispose();
        }
        // The remote fallback Single is built when the chain is assembled but is subscribed only
        // if the platform geocoder fails. A missing key string becomes empty. Work runs on the
        // ApiClient scheduler, and results arrive on the main thread.
        this.geocodeDisposable = Single.fromCallable(() -> geocode(location)).onErrorResumeNext(LocationHelper.reverseGeocode(CommonUtils.nullToEmptyString(getString(ResourceIds.geocoding_key)), location.getLatitude(), location.getLongitude()).map(address -> new OptionalValue(address))).subscribeOn(ApiClient.createScheduler()).observeOn(app.async.AndroidSchedulers.mainThread()).subscribe(result -> onAddressLoaded(location, (OptionalValue) result), error -> onAddressError((Throwable) error));
    }

    private void showCountry(String code) {
        String regionNameByCode = RegionNames.getInstance(getContext()).getRegionNameByCode(code);
        // Nothing is shown unless both the resolved name and the stored city are non-blank.
        if (areFieldsFilled(regionNameByCode, this.city)) {
            // Focus moves are suppressed while both fields are set. The city goes in first, then
            // the country, and the country watcher maps the name back to countryCode.
            this.notifyOnTextChange = false;
            this.cityField.setText(this.city);
            this.countryField.setText(regionNameByCode);
            this.notifyOnTextChange = true;
        }
    }

    private void setStepListener(PageValidityListener pageValidityListener) {
        this.pageValidityListener = pageValidityListener;
    }

    private void showCountryPicker() {
        String initialCountry;
        String currentCode = this.countryCode;
        if (currentCode != null) {
            initialCountry = RegionNames.getInstance(getContext()).getRegionNameByCode(currentCode);
        } else {
            initialCountry = "";
        }
        // The initial selection falls back in order: the current code's name, then the default
        // locale's country, then a country built from the default language and country resources.
        if (TextUtils.isEmpty(initialCountry) || initialCountry.trim().length() == 0) {
            initialCountry = com.ralnoto.tracker.legacy.common.LocaleUtils.getDefaultLocale().getDisplayCountry();
            if (CommonUtils.isNullOrEmptyText(initialCountry) || initialCountry.trim().length() <= 0) {
                initialCountry = new Locale(getString(ResourceIds.default_language), getString(ResourceIds.default_country)).getDisplayCountry();
            }
        }
        ArrayList<String> regionNames = RegionNames.getInstance(getContext()).getRegionNames();
        Bundle bundle = new Bundle();
        StringPickerDialog picker = ThemedStringPickerDialog.newInstance(initialCountry, regionNames.toArray(new String[regionNames.size()]), bundle, ResourceIds.select_country_title);
        // Request code 100 routes the picker's result to onActivityResult.
        picker.setTargetFragment(this, 100);
        picker.show(getFragmentManager().beginTransaction(), picker.getClass().getSimpleName());
    }

    /**
     * Any field edit lands here through the watchers. It drops the located position, cancels a
     * pending fetch and disposes an address lookup already running.
     */
    private void resetLocation() {
        this.selectedLocation = null;
        this.locationProvider.cancel();
        if (this.geocodeDisposable != null) {
            this.geocodeDisposable.dispose();
        }
        // Brings back the locate control and hides the spinner, which ends any visible locate in
        // progress.
        if (this.locateView.getVisibility() != View.VISIBLE) {
            this.locateView.setVisibility(View.VISIBLE);
        }
        this.progressView.setVisibility(View.INVISIBLE);
    }

    private void fillFields(String countryName, String cityName, Location location) {
        // Focus stays put while filling. selectedLocation is set after both setText calls because
        // the watchers reset it to null.
        this.notifyOnTextChange = false;
        this.countryField.setText(countryName);
        this.cityField.setText(cityName);
        this.notifyOnTextChange = true;
        this.selectedLocation = location;
        ToastUtils.showToastWithDuration(getContext(), ResourceIds.location_found, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is RESULT_OK and 100 is the picker's request code. The button is refreshed for any
        // result.
        if (resultCode == -1 && requestCode == 100) {
            applySelectedCountry(intent);
            ViewUtils.scrollViewToChild(this.scrollView, this.cityField);
        }
        updateNextButton();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RegistrationCallbacks) {
            setNextStepListener((RegistrationCallbacks) context);
        }
        if (context instanceof RegistrationReadyListener) {
            setCloseListener((RegistrationReadyListener) context);
        }
        if (context instanceof PageValidityListener) {
            setStepListener((PageValidityListener) context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(LayoutIds.fragment_registration_location, viewGroup, false);
    }

    public void onEvent(LocationPermissionGrantedEvent locationPermissionGrantedEvent) {
        // The sticky event is removed first, so a later registerSticky does not deliver it again
        // and start another locate.
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(locationPermissionGrantedEvent);
        requestLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the fragment pauses with a view present.
        if (getView() != null) {
            ((InputMethodManager) getContext().getSystemService("input_method")).hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check avoids registering twice. registerSticky also delivers a
        // permission-grant event posted while the fragment was not registered.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    public void onStop() {
        // Stopping cancels the lookup, the pending location fetch and the spinner. resetLocation
        // also drops selectedLocation, so a located position does not survive onStop.
        Disposable disposable = this.geocodeDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        resetLocation();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.scrollView = (ScrollView) view.findViewById(ViewIds.scroll_view);
        this.nextButton = view.findViewById(ViewIds.next_button);
        this.countryField = (FenveriaEditText) view.findViewById(ViewIds.country_input);
        this.cityField = (FenveriaEditText) view.findViewById(ViewIds.city_input);
        this.countryError = (TextView) view.findViewById(ViewIds.country_error);
        this.cityError = (TextView) view.findViewById(ViewIds.city_error);
        this.progressView = view.findViewById(ViewIds.location_progress);
        this.locateView = view.findViewById(ViewIds.locate_content);
        TextView textView = (TextView) view.findViewById(ViewIds.locate_label);
        ((ProgressBar) this.progressView).getIndeterminateDrawable().setColorFilter(textView.getCurrentTextColor(), PorterDuff.Mode.SRC_ATOP);
        // Both error layers start hidden.
        RegistrationValidator.makeLayerInvisible(this.cityError, this.cityField.getBackground(), ViewIds.error_layer);
        RegistrationValidator.makeLayerInvisible(this.countryError, this.countryField.getBackground(), ViewIds.error_layer);
        Bundle arguments = getArguments();
        // The plain city and country arguments are read before restoreRegistrationData, which may
        // overwrite them.
        if (arguments != null) {
            this.city = arguments.getString("CITY_DATA_KEY");
            this.countryCode = arguments.getString("COUNTRY_DATA_KEY");
        }
        // The branded style applies only when city is non-empty at this point, as when a city
        // arrives through the city-and-country arguments.
        if (!TextUtils.isEmpty(this.city)) {
            applyEditLocationStyle();
        }
        view.findViewById(ViewIds.locate_button).setOnClickListener(clickedView -> onLocateClicked(clickedView));
        this.countryField.setOnTouchListener((touchedView, motionEvent) -> onCountryTouched(touchedView, motionEvent));
        ViewUtils.setFocusKeyboardListener(getContext(), this.cityField);
        this.countryField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any country edit, typed or programmatic, clears the located position and hides
                // the country error.
                RegistrationLocationFragment.this.resetLocation();
                RegistrationValidator.makeLayerInvisible(RegistrationLocationFragment.this.countryError, RegistrationLocationFragment.this.countryField.getBackground(), ViewIds.error_layer);
                // Empty text leaves countryCode unchanged. Otherwise the display name is mapped
                // back to a region code.
                if (!CommonUtils.isNullOrEmptyText(charSequence)) {
                    RegistrationLocationFragment.this.countryCode = RegionNames.getInstance(RegistrationLocationFragment.this.getContext()).getRegionCodeByName(charSequence.toString().trim());
                    RegistrationLocationFragment.this.updateNextButton();
                    // notifyOnTextChange is false during fillFields and showCountry, so focus
                    // moves to the city field only on other changes.
                    if (RegistrationLocationFragment.this.notifyOnTextChange) {
                        RegistrationLocationFragment.this.cityField.requestFocus();
                    }
                }
            }
        });
        this.cityField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                RegistrationLocationFragment.this.resetLocation();
                RegistrationValidator.makeLayerInvisible(RegistrationLocationFragment.this.cityError, RegistrationLocationFragment.this.cityField.getBackground(), ViewIds.error_layer);
                // Stored untrimmed; areFieldsFilled and the next click do the trimming.
                RegistrationLocationFragment.this.city = charSequence.toString();
                RegistrationLocationFragment.this.updateNextButton();
            }
        });
        this.cityField.setOnEditorActionListener((actionView, actionId, keyEvent) -> onCityEditorAction(actionView, actionId, keyEvent));
        // Runs after the watchers are attached, so restored text passes through them and
        // countryCode and city stay consistent with the fields.
        restoreRegistrationData(getArguments());
        // Sets the initial button state. An empty form sends no validity, since formComplete
        // already matches.
        updateNextButton();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            String screenName = TrackerApplication.getInstance().getString(ResourceIds.registration_location_screen);
            TrackerApplication.getInstance().getAnalytics().trackEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, TrackingState.ofRootActivityNameAndTitle(screenName, screenName));
        }
        // Unlike updateNextButton, this reports validity on every visibility change, visible or
        // not.
        PageValidityListener pageValidityListener = this.pageValidityListener;
        if (pageValidityListener != null) {
            pageValidityListener.onPageValidityChanged(getTag(), isFormComplete());
        }
    }

    void setNextStepListener(RegistrationCallbacks registrationCallbacks) {
        this.registrationCallbacks = registrationCallbacks;
    }

    void setCloseListener(RegistrationReadyListener registrationReadyListener) {
        this.readyListener = registrationReadyListener;
    }

    public void requestLocation() {
        FragmentActivity activity = getActivity();
        // Proceeds only when PermissionUtils.requestLocation returns true. Otherwise nothing
        // happens here, and onEvent calls this again once a permission-granted event arrives.
        if (activity != null && PermissionUtils.requestLocation(activity)) {
            // The spinner replaces the locate control until the fetch or the address lookup ends.
            this.locateView.setVisibility(View.INVISIBLE);
            this.progressView.setVisibility(View.VISIBLE);
            this.locationProvider.fetchLocation(getActivity(), new LocationProvider.Callback() {
                @Override
                public void onLocationFailed() {
                    ToastUtils.showToast(RegistrationLocationFragment.this.getContext(), ResourceIds.location_not_found);
                    RegistrationLocationFragment.this.locateView.setVisibility(View.VISIBLE);
                    RegistrationLocationFragment.this.progressView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLocationReceived(Location location) {
                    // The spinner stays up; onAddressLoaded or onAddressError later restores the
                    // locate control.
                    RegistrationLocationFragment.this.requestAddressLookup(location);
                }
            });
        }
    }
}
