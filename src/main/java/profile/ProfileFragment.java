/*
 * Shows and edits the current user's profile. Two cursor loaders read the stored profile row and
 * the newest body record. Each resume also fetches profile and body data from the server. Taps
 * open pickers and dialogs whose results come back through onActivityResult, routed by request
 * code. Edits are saved locally as unsynced and then pushed to the server: body data by a body
 * sync task, profile fields by scheduled sync tasks, the email by a direct profile update. The two
 * skip flags let a fresh server response win over the next loader bind. onCreate must run before
 * onViewCreated because the loader manager is captured there, and every Rx subscription goes into
 * one CompositeDisposable that is released in onDestroy.
 */
package profile;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import analytics.events.ScreenEvent;

import app.core.AppSettings;
import app.R;
import app.core.TrackerApplication;

import io.reactivex.Observable;

import email.BrowserUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.content.ContentProvider;
import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack;
import com.ralnoto.tracker.legacy.activities.settings.LocationSettingsActivity;
import com.ralnoto.tracker.legacy.common.AutoLoginLinkOpener;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.common.Language;
import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.dialogs.ProfileFormFragmentDialog;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.registration.BirthDateValidator;
import com.ralnoto.tracker.legacy.fragments.UserHeaderFragment;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.model.beans.BodyDatum;
import com.ralnoto.tracker.legacy.model.beans.Category;
import com.ralnoto.tracker.legacy.model.beans.Custom;
import com.ralnoto.tracker.legacy.model.beans.Location;
import com.ralnoto.tracker.legacy.model.beans.Name;
import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.model.beans.UserBodyResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.db.DBBody;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.model.request.UserProfileRequest;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.social.SocialUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ConnectivityChecker;
import com.ralnoto.tracker.legacy.utils.DisplayUtils;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.InputValidator;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.RegionNames;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.UserProfileMapper;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import ui.dialogs.GenderPickerDialog;
import ui.dialogs.InputDialog;
import ui.dialogs.InsuranceIdDialog;
import ui.dialogs.LanguagePickerDialog;

import app.factory.ParamFactory;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import app.async.AndroidSchedulers;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.network3.ApiClient;

import org.parceler.Parcels;

import kotlin.Unit;

import app.scheduling.TaskScheduler;

import app.screens.ScreenLauncher;
import app.screens.ScreenLauncherWithExtras;

import app.social.SocialLinkClickListener;

import app.sync.BodySyncTask;

import io.reactivex.observers.DisposableObserver;

/**
 * Also the shared click listener for every editable entry; onClick tells the views apart by their
 * id.
 */
public class ProfileFragment extends BaseProfileFragment implements View.OnClickListener {
    /**
     * Birth date as epoch milliseconds. It stays 0 until the body loader or the server body
     * response sets it. It is the date picker's start value and the fallback birth date when a
     * result carries no date.
     */
    private long birthDateMillis = 0;
    /**
     * Membership id from the last server profile response. saveMembershipId resends it when
     * skipIntent is set, and getBioInputType checks it for emptiness.
     */
    private String membershipId = "";
    /**
     * Header child fragment. onCreateView places it into profile_container, getHeaderFragment
     * returns it, and onResume hides its sections.
     */
    private UserHeaderFragment screenState = UserHeaderFragment.newEditImageInstance();
    /**
     * Holds the server, sync and dialog-result subscriptions so onDestroy can cancel them all at
     * once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private BirthDateValidator birthDateValidator = new BirthDateValidator();
    private TextView birthDateView;
    private TextView emailView;
    private TextView language;
    private LinearLayout socialLinksContainer;
    private TextView displayName;
    private TextView about;
    private TextView country;
    private TextView friends;
    private TextView gender;
    private TextView membership;
    private TextView phone;
    private TextView aboutLabel;
    private TextView insuranceIdView;
    /**
     * Index into both the profile_gender_labels array and RegistrationData.Gender.values(). It is
     * set by the body loader, the server body response or a gender picker result.
     */
    private int genderId;
    /**
     * The running email update, kept so it can be added to disposables.
     */
    private Disposable emailSubscription;
    private String firstName;
    private String lastName;
    private String nickname;
    private String facebookUrl;
    private String twitterUrl;
    private String blogUrl;
    private int accentColor;
    private View phoneEntry;
    /**
     * Language picked in the language dialog, or null. It is also passed back to the picker as its
     * current choice.
     */
    private Language syncedLanguage;
    /**
     * Set when the server profile response has written email, phone, language, country and
     * membership. The next bindProfile then leaves email, language and country as they are and
     * clears the flag, so an older local row cannot overwrite newer server values.
     */
    private boolean skipServerProfileUpdate;
    /**
     * Set when the server body response has written birth date and gender. The next body loader
     * bind then reads only the height and clears the flag.
     */
    private boolean skipServerBodyDataUpdate;
    /**
     * The activity's LoaderManager, captured in onCreate and used to start, restart and destroy
     * loaders 1010 and 1011.
     */
    private LoaderManager lm;

    /**
     * Loader 1010 reads the current user's profile row through the ActiveAndroid content provider
     * and binds it to the views.
     */
    private LoaderManager.LoaderCallbacks profileLoaderCallbacks = new LoaderManager.LoaderCallbacks() {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            return new CursorLoader(getActivity(), ContentProvider.createUri(DBUserProfile.class, null), null, "CurrentUser = 1", null, null);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            Cursor profileCursor = (Cursor) data;
            bindCursor(loader, profileCursor);
        }

        // A null cursor and an empty cursor both set every text field to the unknown label. Only
        // the null case also shows the unsynced toast.
        public void bindCursor(Loader loader, Cursor profileCursor) {
            if (profileCursor == null) {
                ToastUtils.showToast(getActivity(), R.string.user_profile_unsynced);
                about.setText(R.string.plain_unknown);
                displayName.setText(R.string.plain_unknown);
                friends.setText(R.string.plain_unknown);
                emailView.setText(R.string.plain_unknown);
                phone.setText(R.string.plain_unknown);
                country.setText(R.string.plain_unknown);
                membership.setText(R.string.plain_unknown);
                return;
            }
            if (profileCursor.moveToFirst()) {
                // The friends count comes straight from the cursor column; UserProfileMapper
                // builds the rest of the profile from the same row.
                int friendsCount = profileCursor.getInt(profileCursor.getColumnIndexOrThrow("FriendsCount"));
                UserProfileResult profile = UserProfileMapper.fromCursor(profileCursor);
                bindProfile(profile, friendsCount);
            } else {
                about.setText(R.string.plain_unknown);
                displayName.setText(R.string.plain_unknown);
                friends.setText(R.string.plain_unknown);
                emailView.setText(R.string.plain_unknown);
                phone.setText(R.string.plain_unknown);
                country.setText(R.string.plain_unknown);
                membership.setText(R.string.plain_unknown);
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {
            // Nothing to do.
        }
    };

    /**
     * Loader 1011 reads the body record (birth date, sex, height) and binds it.
     */
    private LoaderManager.LoaderCallbacks bodyLoaderCallbacks = new LoaderManager.LoaderCallbacks() {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            // The sort argument also carries "LIMIT 1", so the cursor holds at most the newest
            // body record by Time.
            return new CursorLoader(getActivity(), ContentProvider.createUri(DBBody.class, null), null, null, null, "Time DESC LIMIT 1");
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            Cursor bodyCursor = (Cursor) data;
            bindCursor(loader, bodyCursor);
        }

        public void bindCursor(Loader loader, Cursor bodyCursor) {
            if (null == bodyCursor) {
                ToastUtils.showToast(getActivity(), R.string.user_profile_unsynced);
                return;
            }
            if (!skipServerBodyDataUpdate) {
                // A count of zero means no body record is stored yet, so birth date and gender
                // show the unknown label and heightCm keeps its previous value.
                if (0 != bodyCursor.getCount()) {
                    bodyCursor.moveToFirst();
                    String dateOfBirth = bodyCursor.getString(bodyCursor.getColumnIndex("DateOfBirth"));
                    birthDateMillis = DateUtils2.parseDate(dateOfBirth).getTime();
                    birthDateView.setText(DateUtils2.formatForDisplay(dateOfBirth));
                    // The ordinal indexes the labels array next, so the array needs one label per
                    // Gender value, in the same order.
                    genderId = RegistrationData.Gender.ordinalOf(bodyCursor.getString(bodyCursor.getColumnIndexOrThrow("Sex")));
                    String[] genders = getResources().getStringArray(R.array.profile_gender_labels);
                    String genderValue = genders[genderId];
                    gender.setText(genderValue);
                    double heightMeters = bodyCursor.getDouble(bodyCursor.getColumnIndexOrThrow("Height"));
                    // Stored in metres, kept here in whole centimetres, rounded to the nearest one.
                    // For example, 1.78 m becomes 178 cm. saveBodyMeasurement converts it back to 1.78 m.
                    heightCm = (int) Math.round(heightMeters * 100);
                } else {
                    birthDateView.setText(R.string.plain_unknown);
                    gender.setText(R.string.plain_unknown);
                }
            } else {
                // Server data already filled birth date and gender, but the height is still read
                // so saveBodyMeasurement sends the stored height rather than 0.
                if (bodyCursor.moveToFirst()) {
                    heightCm = (int) Math.round(bodyCursor.getDouble(bodyCursor.getColumnIndexOrThrow("Height")) * 100);
                }
                // Clearing the flag means the next load of this loader binds all fields again.
                skipServerBodyDataUpdate = false;
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {
            // Nothing to do.
        }
    };
    /**
     * Height in whole centimetres. It is 0 until a body record is read and is only updated from
     * the body loader.
     */
    private int heightCm;
    private Disposable bodyProfileSubscription;
    /**
     * Email input dialog, kept so onPause can dismiss it.
     */
    private DialogFragment nicknamePd;
    private DialogFragment membershipPd;
    private DialogFragment aboutPd;

    @Override
    protected int getLayoutId() {
        return R.layout.frg_profile;
    }

    @Override
    public UserHeaderFragment getHeaderFragment() {
        return screenState;
    }

    /**
     * Schedules the body upload task every time the view is created, then binds the views. Whether
     * each entry is shown and clickable depends on the matching AppSettings flag.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TaskScheduler.schedule(getActivity(), ParamFactory.create("UPLOAD_BODY_TASK"));

        // If the superclass returns no view, nothing is bound and the null is returned.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (null != view) {
            about = view.findViewById(R.id.profile_user_about_text);
            aboutLabel = view.findViewById(R.id.profile_user_about_label);
            if (!AppSettings.isAboutVisible()) {
                about.setVisibility(View.GONE);
                aboutLabel.setVisibility(View.GONE);
            }
            displayName = view.findViewById(R.id.profile_user_display_name_text);
            friends = view.findViewById(R.id.profile_user_friends_text);
            birthDateView = view.findViewById(R.id.profile_user_birth_date_text);
            gender = view.findViewById(R.id.profile_user_sex_text);
            emailView = view.findViewById(R.id.profile_user_email_text);
            phoneEntry = view.findViewById(R.id.profile_user_phone_entry);
            phoneEntry.setVisibility(AppSettings.isPhoneVisible() ? View.VISIBLE : View.GONE);
            // This flag travels with the account-settings screen opened from the phone entry.
            Bundle paramBundle = new Bundle();
            paramBundle.putBoolean("STARTED_FROM_SETTINGS_INTENT_KEY", true);
            phoneEntry.setOnClickListener(imageButton -> openAccountSettings(paramBundle, imageButton));
            phone = phoneEntry.findViewById(R.id.profile_user_phone_text);
            socialLinksContainer = view.findViewById(R.id.social_links_container);
            language = view.findViewById(R.id.profile_user_language_text);
            country = view.findViewById(R.id.profile_user_country_text);
            membership = view.findViewById(R.id.profile_user_membership_text);
            // insuranceIdView is assigned only when insurance ids are enabled, so later code
            // reaches it behind the same check or a null check.
            if (AppSettings.isInsuranceIdEnabled()) {
                view.findViewById(R.id.profile_user_membership_label).setVisibility(View.VISIBLE);
                view.findViewById(R.id.profile_user_membership_label).setOnClickListener(this);
                insuranceIdView = view.findViewById(R.id.profile_user_membership_insurance_id_text);
            }
            View shareEntry = view.findViewById(R.id.profile_share_entry);
            if (AppSettings.isShareProfileEnabled()) {
                shareEntry.setVisibility(View.VISIBLE);
                shareEntry.setOnClickListener(imageButton -> shareProfile(imageButton));
            } else {
                shareEntry.setVisibility(View.GONE);
            }
            view.findViewById(R.id.profile_user_password_entry).setVisibility(View.GONE);
            View profileUserNicknameEntry = view.findViewById(R.id.profile_user_nickname_entry);
            // When the email can't be edited, the touch listener returns true and swallows every
            // touch, so the entry never reacts.
            if (AppSettings.isEmailEditable()) {
                profileUserNicknameEntry.setOnClickListener(this);
            } else {
                profileUserNicknameEntry.setOnTouchListener((v, event) -> stub(v, event));
            }
            // The nickname entry is hidden only when the email entry is configured hidden, so both
            // depend on email settings.
            profileUserNicknameEntry.setVisibility(AppSettings.isEmailEntryHidden() ? View.GONE : View.VISIBLE);
            View profileUserBioEntry = view.findViewById(R.id.profile_user_bio_entry);
            View profileUserMembershipEntry = view.findViewById(R.id.profile_user_membership_text);
            // Bio and membership entries share one editability flag. Both open showBioDialog when
            // clickable.
            if (AppSettings.isMembershipIdEditable()) {
                profileUserBioEntry.setOnClickListener(this);
                profileUserMembershipEntry.setOnClickListener(this);
            } else {
                profileUserBioEntry.setOnTouchListener((view1, motionEvent) -> stu2b(view1, motionEvent));
                profileUserMembershipEntry.setOnTouchListener((view12, motionEvent) -> stub3(view12, motionEvent));
            }
            profileUserBioEntry.setVisibility(AppSettings.isMembershipIdVisible() ? View.VISIBLE : View.GONE);
            View profileUserBirthDateEntry = view.findViewById(R.id.profile_user_birth_date_entry);
            if (AppSettings.isBirthDateEditable()) {
                profileUserBirthDateEntry.setOnClickListener(this);
            } else {
                // Besides dropping the listener, the background is removed and clicks are turned
                // off so the entry shows no press feedback.
                profileUserBirthDateEntry.setOnClickListener(null);
                profileUserBirthDateEntry.setBackground(null);
                profileUserBirthDateEntry.setClickable(false);
            }
            View profileUserSexEntry = view.findViewById(R.id.profile_user_sex_entry);
            if (AppSettings.isGenderEditable()) {
                profileUserSexEntry.setOnClickListener(this);
            } else {
                profileUserSexEntry.setOnClickListener(null);
                profileUserSexEntry.setClickable(false);
            }
            View profileUserCountryEntry = view.findViewById(R.id.profile_user_country_entry);
            if (AppSettings.isLocationEditable()) {
                profileUserCountryEntry.setOnClickListener(this);
            } else {
                profileUserCountryEntry.setOnClickListener(null);
                profileUserCountryEntry.setClickable(false);
            }
            // The about label and the display name both open the profile form. When the form is
            // not editable, the about label is hidden and the display name loses its edit
            // drawable.
            if (AppSettings.isProfileFormEditable()) {
                aboutLabel.setOnClickListener(this);
                displayName.setOnClickListener(this);
            } else {
                aboutLabel.setOnClickListener(null);
                aboutLabel.setVisibility(View.GONE);
                displayName.setOnClickListener(null);
                displayName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            view.findViewById(R.id.profile_user_language_entry).setOnClickListener(this);
            view.findViewById(R.id.profile_user_calc_age_toggle).setOnClickListener(this);
            friends.setOnClickListener(this);
            view.findViewById(R.id.profile_user_language_entry).setVisibility(AppSettings.isLanguageVisible() ? View.VISIBLE : View.GONE);
            // commitAllowingStateLoss allows the header transaction even if the activity's state
            // has already been saved.
            getChildFragmentManager().beginTransaction().replace(R.id.profile_container, screenState).commitAllowingStateLoss();
            // Runs last because it tints views bound above and sets accentColor, which
            // showSocialLinks needs.
            applyTheme(view);
        }
        return view;
    }

    private void openAccountSettings(Bundle paramBundle, View imageButton) {
        // The bundle's settings flag is passed along with screen code 2.
        ScreenLauncherWithExtras.openWithExtras(getActivity(), 2, paramBundle);
    }

    /**
     * Starts both loaders once the view exists. lm is set in onCreate, which must already have
     * run. initLoader reuses an existing loader with the same id and delivers its last result.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lm.initLoader(1010, null, profileLoaderCallbacks);
        lm.initLoader(1011, null, bodyLoaderCallbacks);
    }

    @Override
    public void onPause() {
        // Only the email dialog is dismissed on pause; the other dialogs stay open.
        if (nicknamePd != null) {
            nicknamePd.dismissAllowingStateLoss();
            nicknamePd = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Every resume hides the header sections and reloads profile and body data from the
        // server.
        super.onResume();
        screenState.setSectionsVisibility(View.GONE);
        loadProfileFromServer();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result restarts both loaders, so the views show the stored data
        // again.
        if (resultCode != Activity.RESULT_OK) {
            lm.restartLoader(1010, null, profileLoaderCallbacks);
            lm.restartLoader(1011, null, bodyLoaderCallbacks);
            return;
        }
        // Request codes are set where each dialog opens: 1 gender picker, 2 birth date picker, 3
        // language picker, 4 email input, 5 profile form, 6 insurance id dialog, 7 bio/membership
        // dialog.
        switch (requestCode) {
            case 4: {
                String localEmail = data.getStringExtra("bundle_key_current_email");
                String currentEmail = emailView.getText().toString();
                // An email equal to the one displayed needs no server update.
                if (localEmail.equals(currentEmail)) {
                    break;
                }
                saveEmail(data);
                break;
            }
            case 3: {
                syncProfileChanges(data);
                break;
            }
            case 1: {
                // The gender extra is applied inside saveBodyMeasurement first, then the label and
                // genderId are refreshed from the same result.
                saveBodyMeasurement(data);
                String gender = data.getStringExtra("bundle_key_current_gender");
                genderId = data.getIntExtra("bundle_key_current_gender_id", 0);
                ProfileFragment.this.gender.setText(gender);
                break;
            }
            case 2: {
                // A missing extra gives 0, the epoch start, which is then checked against the age
                // limits.
                long timeStamp = data.getLongExtra("bundle_key_current_date", 0);
                boolean old = birthDateValidator.isNotTooOldMillis(timeStamp);
                boolean young = birthDateValidator.isOldEnoughMillis(timeStamp);
                // The date must pass both the upper and the lower age limit. Otherwise the
                // invalid-date dialog is shown and nothing is saved.
                if (old && young) {
                    saveBodyMeasurement(data);
                    birthDateMillis = timeStamp;
                    // The picked millis are formatted to the API date string and then to display
                    // form, the same path the loader uses for stored dates.
                    birthDateView.setText(DateUtils2.formatForDisplay(DateUtils2.formatApiDate(new Date(birthDateMillis))));
                    break;
                }
                birthDateValidator.showInvalidDateDialog(getActivity());
                break;
            }
            case 5: {
                syncProfileChanges(data);
                String firstName = data.getStringExtra("FIRST_NAME_TEXT");
                String lastName = data.getStringExtra("LAST_NAME_TEXT");
                String nickname = data.getStringExtra("NICKNAME_TEXT");
                // For example, first "Ann" and last "Lee" give "Ann Lee" unless the nickname is
                // configured as the display name.
                String displayNameString = AppSettings.useNicknameAsDisplayName() ? nickname : firstName + " " + lastName;
                TrackerApplication.getInstance2().getSettings().setDisplayName(displayNameString);
                break;
            }
            case 7:
                String localMembershipId = data.getStringExtra("bundle_key_membership_id");
                String currentMembershipId = membership.getText().toString();
                // A membership id equal to the displayed text skips the server request.
                if (localMembershipId.equals(currentMembershipId)) {
                    break;
                }
                saveMembershipId(data, false);
                break;
            case 6:
                // The insurance id comes back in the INSURANCE_ID extra, which updateLocalProfile
                // writes. The case then falls through to the default break.
                syncProfileChanges(data);
            default:
                break;
        }
    }

    /**
     * Builds a new body record from the current fields plus any gender or date in the result,
     * saves it unsynced in a transaction, and then starts a body sync.
     */
    private void saveBodyMeasurement(Intent data) {
        DBBody.Builder bodyBuilder = new DBBody.Builder();
        int genderId = this.genderId;
        // When the result carries a gender id, it replaces the stored one for this record and for
        // later calls.
        if (data.hasExtra("bundle_key_current_gender_id")) {
            genderId = data.getIntExtra("bundle_key_current_gender_id", 0);
            String[] genders = getResources().getStringArray(R.array.profile_gender_labels);
            if (!TextUtils.isEmpty(genders[genderId])) {
                bodyBuilder.sex(RegistrationData.Gender.values()[genderId].getValue().toLowerCase());
            }
            this.genderId = genderId;
        }
        // This call fixes the sex for the record whether or not the branch above ran, using the
        // lowercased Gender value.
        bodyBuilder.sex(RegistrationData.Gender.values()[genderId].getValue().toLowerCase());

        // -1 marks an absent date. A gender result, for example, carries none, so the stored
        // birthDateMillis is used.
        long calcAgeDate = data.getLongExtra("bundle_key_current_date", -1);
        Date birthDate;
        if (-1 != calcAgeDate) {
            birthDate = new Date(calcAgeDate);
            birthDateMillis = calcAgeDate;
        } else {
            birthDate = new Date(birthDateMillis);
        }
        bodyBuilder.dateOfBirth(DateUtils2.formatDateOfBirth(birthDate));

        // Converts back to metres, for example 178 becomes "178", then 178.0, then 1.78.
        bodyBuilder.height(Double.parseDouble(String.valueOf(heightCm)) / 100);
        bodyBuilder.time(DateUtils2.currentTimestamp());
        bodyBuilder.source(AppUtils.getAppTitle());
        DBBody dbBody;

        // If build or save throws, endTransaction runs without the success mark, so the row is not
        // committed and the sync below never starts.
        ActiveAndroid.beginTransaction();
        try {
            dbBody = bodyBuilder.build();
            dbBody.setSynced(false);
            dbBody.save();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

        // Shows the progress dialog on subscribe and dismisses it after the sync ends, whether it
        // succeeds or fails.
        Disposable bodyOperation = new BodySyncTask(true).sync()
                .compose(PaginatedRequests.asyncTransformer())
                .doOnSubscribe(subscription -> startBodySync((Disposable) subscription))
                .doAfterTerminate(() -> finishBodySync())
                .subscribe(result -> onBodySaved((Unit) result), e -> onBodyError((Throwable) e));
        disposables.add(bodyOperation);
    }

    /**
     * After a successful body sync, resends the membership id held in membershipId.
     */
    private void onBodySaved(Unit result) {
        ToastUtils.showToast(getActivity(), R.string.user_profile_synced);
        saveMembershipId(null, true);
    }

    private void onBodyError(Throwable e) {
        Logger2.logException(e);
        ToastUtils.showToast(getActivity(), R.string.error_network_generic2);
    }

    /**
     * Static because it only touches the DialogHelper singleton.
     */
    private static void finishBodySync() {
        DialogHelper.getInstance().dismissProgress();
    }

    private void startBodySync(@SuppressWarnings({"unused", "RedundantSuppression"}) Disposable s) {
        DialogHelper.getInstance().showProgressIfNeeded(getContext());
    }

    /**
     * Local storage is updated first, so an edit is kept even when offline. Online, the profile
     * sync and three catalog syncs are scheduled and the last activities sync time is reset to 0.
     * Offline, only an error toast is shown.
     */
    private void syncProfileChanges(Intent data) {
        updateLocalProfile(data);
        if (ConnectivityChecker.isOnline()) {
            ToastUtils.showToast(getActivity(), R.string.user_profile_synced);
            TaskScheduler.schedule(getActivity(), ParamFactory.create("SYNC_USER_PROFILE_TASK"));
            TrackerApplication.getInstance2().getSettings().setActivitiesLastSync(0L);
            TaskScheduler.scheduleAll(getActivity(),
                    ParamFactory.create("SYNC_CATALOG_ACHIEVEMENTS_TASK"),
                    ParamFactory.create("SYNC_CATALOG_ACTIVITIES_TASK"),
                    ParamFactory.create("SYNC_CATALOG_CHALLENGE_TEMPLATE_TASK"));
        } else {
            ToastUtils.showToast(getActivity(), R.string.error_network_generic2);
        }
    }

    /**
     * Copies each field the result carries onto the stored current-user row. Names, nickname and
     * email need a non-empty value to be applied. About and the social links need only a non-null
     * one, so an empty string clears them. The row is saved unsynced.
     */
    private void updateLocalProfile(Intent data) {
        DBUserProfile profile = new Select().from(DBUserProfile.class).where("CurrentUser= ?", true).executeSingle();
        if (null != profile) {
            // The language comes wrapped as a parcelable and unwraps to null when the result holds
            // none.
            syncedLanguage = Parcels.unwrap(data.getParcelableExtra("bundle_key_current_language"));
            if (null != syncedLanguage) {
                language.setText(syncedLanguage.getLocalizedName(getActivity()));
                profile.setLanguage(syncedLanguage.getLanguageCode());
            }

            String firstNameValue = data.getStringExtra("FIRST_NAME_TEXT");
            if (!TextUtils.isEmpty(firstNameValue)) {
                firstName = firstNameValue;
                profile.setNameFirst(firstName);
            } else if (TextUtils.isEmpty(firstName)) {
                ToastUtils.showToast(getActivity(), R.string.empty_first_name);
            }
            String lastNameValue = data.getStringExtra("LAST_NAME_TEXT");
            if (!TextUtils.isEmpty(lastNameValue)) {
                lastName = lastNameValue;
                profile.setNameLast(lastName);
            }

            String nicknameValue = data.getStringExtra("NICKNAME_TEXT");
            if (!TextUtils.isEmpty(nicknameValue)) {
                nickname = nicknameValue;
                profile.setNickname(nickname);
            }
            // Uses the cached names, so a result that changes only the last name still shows the
            // kept first name.
            displayName.setText(AppSettings.useNicknameAsDisplayName() ? nickname : DisplayUtils.joinWithSpace(firstName, lastName));

            String aboutValue = data.getStringExtra("ABOUT_ME_TEXT");
            if (null != aboutValue) {
                about.setText(aboutValue);
                profile.setAbout(aboutValue);
            }

            String fbValue = data.getStringExtra("FACEBOOK_TEXT");
            if (null != fbValue) {
                profile.setFacebook(fbValue);
            }
            String twitterValue = data.getStringExtra("TWITTER_TEXT");
            if (null != twitterValue) {
                // The social link value is normalised before it is stored.
                profile.setTwitter(SocialUtils.normalizeTwitterUrl(twitterValue));
            }
            String blogValue = data.getStringExtra("BLOG_TEXT");
            if (null != blogValue) {
                profile.setBlog(blogValue);
            }
            String emailValue = data.getStringExtra("bundle_key_current_email");
            if (!TextUtils.isEmpty(emailValue)) {
                emailView.setText(emailValue);
                profile.setEmail(emailValue);
            }

            if (AppSettings.isInsuranceIdEnabled()) {
                String insuranceIdValue = data.getStringExtra("INSURANCE_ID");
                // Written only when the result carries the extra (the insurance id dialog sends a
                // null one for an emptied field), so other results keep the stored value.
                if (data.hasExtra("INSURANCE_ID")) {
                    insuranceIdView.setText(insuranceIdValue);
                    profile.setInsuranceId(insuranceIdValue);
                }
            }

            // The row is marked unsynced before saving.
            profile.setSynced(false);

            ActiveAndroid.beginTransaction();
            try {
                profile.save();
                ActiveAndroid.setTransactionSuccessful();
                // Called inside the transaction but only starts an asynchronous request, so it
                // does not delay the commit.
                saveMembershipId(null, true);
            } finally {
                ActiveAndroid.endTransaction();
            }
        } else {
            ToastUtils.showToast(getActivity(), R.string.user_profile_unsynced);
        }
    }

    /**
     * Saves the configured language list when the root has a configuration and returns the root
     * unchanged, so it can sit inside a map step.
     */
    private static RootResult storeLanguages(RootResult root) {
        if (root.getConfiguration() != null) {
            TrackerApplication.getInstance2().getSettings().saveLanguages(root.getConfiguration().getLanguages());
        }
        return root;
    }

    /**
     * Sends two independent requests on the API scheduler with results on the main thread: the
     * refreshed current profile and the body records. Each successful response fills the views and
     * sets its skip flag so the next loader bind does not overwrite it.
     */
    private void loadProfileFromServer() {
        Disposable op1 = (Disposable) HealthDataService2.getInstance()
                .fetchCurrentUserRefreshed()
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver() {
                    @Override
                    public void onNext(Object profile) {
                        handleProfile((UserProfileResult) profile);
                    }


                    @Override
                    public void onError(Throwable e) {
                        Logger2.logException(e);
                    }

                    @Override
                    public void onComplete() {
                        // nothing
                    }

                    public void handleProfile(UserProfileResult profile) {
                        if (profile != null) {
                            emailView.setText(profile.getEmail());
                            // A blank canonical phone number hides the whole phone entry instead
                            // of showing an empty value.
                            if (CommonUtils.isBlank(profile.getPhoneNumberCanonical())) {
                                phoneEntry.setVisibility(View.GONE);
                            } else {
                                ProfileFragment.this.phone.setText(profile.getPhoneNumberCanonical());
                            }
                            language.setText(getLanguageText(profile));
                            country.setText(getCountryName(profile));
                            membership.setText(getMembershipIdValue(profile).toString());
                            membershipId = getMembershipIdValue(profile).toString();
                            // Tells the next profile loader bind to leave email, language and
                            // country as the server set them.
                            skipServerProfileUpdate = true;
                        }
                    }
                });


        // Asks only for non-deleted body records between the query start and end dates.
        Map<String, String> params = new HashMap<>();
        params.put("from", DateUtils2.formatApiDate(DateUtils2.getQueryStartDate()));
        params.put("before", DateUtils2.formatApiDate(DateUtils2.getQueryEndDate()));
        params.put("deleted", Boolean.FALSE.toString());
        Disposable op2 = (Disposable) HealthDataService2.getInstance()
                .fetchBodiesPage(params)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver() {

                    @Override
                    public void onNext(Object result) {
                        handleBody((UserBodyResult) result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.logException(e);
                    }

                    @Override
                    public void onComplete() {
                        // not needed
                    }

                    public void handleBody(UserBodyResult body) {
                        if (body != null && CommonUtils.isNotEmpty(body.getData())) {
                            // The first record in the returned page supplies birth date and
                            // gender; the height is not taken from the server.
                            BodyDatum dbBody = body.getData().get(0);
                            birthDateMillis = DateUtils2.parseDate(dbBody.getDateOfBirth()).getTime();
                            birthDateView.setText(DateUtils2.formatForDisplay(dbBody.getDateOfBirth()));
                            genderId = RegistrationData.Gender.ordinalOf(dbBody.getSex());
                            String[] genders = getResources().getStringArray(R.array.profile_gender_labels);
                            String genderValue = genders[genderId];
                            gender.setText(genderValue);
                            skipServerBodyDataUpdate = true;
                        }
                    }

                });

        // Each resume adds two more subscriptions to the same composite. All of them are released
        // in onDestroy.
        profileSubscription = op1;
        bodyProfileSubscription = op2;
        disposables.add(profileSubscription);
        disposables.add(bodyProfileSubscription);
    }

    private Disposable profileSubscription;

    /**
     * Builds the update request from every stored profile field plus the new email, so the update
     * sends the whole stored profile with it. With no stored row, it only fetches the current
     * user.
     */
    private void saveEmail(Intent data) {

        Observable postEmailOperation;

        DBUserProfile profile = new Select().from(DBUserProfile.class).where("CurrentUser= ?", true).executeSingle();
        final UserProfileRequest userProfileRequest = new UserProfileRequest();
        if (null != profile) {
            // The root request is passed into the profile update; its map step saves the language
            // list as a side effect.
            Observable rootOperation = HealthDataService2.getInstance().fetchRoot2().map(root -> storeLanguages((RootResult) root));
            String newEmail = data.getStringExtra("bundle_key_current_email");
            if (!TextUtils.isEmpty(newEmail)) {
                userProfileRequest.setEmail(newEmail);
                // The email counts as confirmed only if it equals the address already stored; a
                // new address is sent unconfirmed.
                userProfileRequest.setEmailConfirmed(newEmail.equals(profile.getEmail()));
            }
            if (!TextUtils.isEmpty(profile.getLanguage())) {
                userProfileRequest.setLanguage(profile.getLanguage());
            }
            Custom userProfileRequestCustom = new Custom();
            if (profile.getTwitter() != null) {
                userProfileRequestCustom.setTwitterUrl(profile.getTwitter());
            }
            if (profile.getFacebook() != null) {
                userProfileRequestCustom.setFacebookUrl(profile.getFacebook());
            }
            if (profile.getBlog() != null) {
                userProfileRequestCustom.setBlogUrl(profile.getBlog());
            }
            if (profile.getInsuranceId() != null) {
                userProfileRequestCustom.setInsuranceId(profile.getInsuranceId());
            }

            userProfileRequest.setCustom(userProfileRequestCustom);
            userProfileRequest.setAbout(profile.getAbout());

            Name name = new Name();
            name.setFirstName(profile.getNameFirst());
            name.setLastName(profile.getNameLast());
            userProfileRequest.setName(name);
            userProfileRequest.setNickname(profile.getNickname());

            // Sharing settings are sent under the keys achievement, healthscore and movement. A
            // null stored value leaves its key out.
            HashMap<String, Category> sharingDefaults = new HashMap<>();
            String sharingAchievements = profile.getSharingAchievements();
            if (sharingAchievements != null) {
                sharingDefaults.put("achievement", AppPreferences.buildCategory(sharingAchievements));
            }
            String sharingHealthScore = profile.getSharingHealthScore();
            if (sharingHealthScore != null) {
                sharingDefaults.put("healthscore", AppPreferences.buildCategory(sharingHealthScore));
            }
            String sharingWorkouts = profile.getSharingWorkouts();
            if (sharingWorkouts != null) {
                sharingDefaults.put("movement", AppPreferences.buildCategory(sharingWorkouts));
            }
            userProfileRequest.setSharingDefaults(sharingDefaults);
            postEmailOperation = HealthDataService2.getInstance().updateUserProfile(rootOperation, userProfileRequest);
        } else {
            postEmailOperation = HealthDataService2.getInstance().fetchCurrentUserRoot(false);
        }

        emailSubscription = (Disposable) postEmailOperation
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver() {

                    @Override
                    public void onNext(Object profile) {
                        handleSuccess((UserProfileResult) profile);
                    }


                    @Override
                    public void onError(Throwable e) {
                        // An HTTP 409 conflict means the email is already in use. Every other
                        // error shows the generic email error.
                        if (ErrorUtils.isHttpError(e, HttpURLConnection.HTTP_CONFLICT)) {
                            Toast.makeText(ProfileFragment.this.getContext(), getResources().getString(R.string.error_email_taken), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ProfileFragment.this.getContext(), getResources().getString(R.string.error_email2), Toast.LENGTH_SHORT).show();
                        }
                        Logger2.logException(e);
                    }

                    @Override
                    public void onComplete() {
                        Logger2.logVerbose("postEmailOnServer onCompleted");
                    }

                    private void updateEmailField(UserProfileResult profile1) {
                        emailView.setText(profile1.getEmail());
                    }

                    // Copies the result into the stored row as well, so it holds the new email.
                    // Outside onboarding, an unconfirmed email triggers a notice. During
                    // onboarding, the start screen is opened and the task stack is finished.
                    public void handleSuccess(UserProfileResult profile) {
                        updateLocalProfile(data);
                        if (getActivity() != null) {
                            if (!userProfileRequest.isEmailConfirmed() && !AppSettings.isInOnboarding()) {
                                DialogHelper.getInstance().showMessage(getActivity(), "", getString(R.string.email_not_verified_description));
                            }
                            getActivity().runOnUiThread(() -> updateEmailField(profile));
                            if (AppSettings.isInOnboarding()) {
                                // Opens screen code 0 when home is the configured start screen,
                                // otherwise code 1.
                                ScreenLauncher.open(getActivity(), !AppSettings.isHomeStartScreen() ? 1 : 0);
                                getActivity().finishAffinity();
                            }
                        }
                    }
                });
        disposables.add(emailSubscription);
    }

    /**
     * With skipIntent set, the intent is ignored and membershipId is sent. For example, (null,
     * true) resends the id from the last server response. A null id shows an error toast and sends
     * nothing.
     */
    private void saveMembershipId(Intent data, boolean skipIntent) {
        String localMembershipId = "";
        if (data != null)
            localMembershipId = data.getStringExtra("bundle_key_membership_id");
        if (skipIntent) {
            localMembershipId = membershipId;
        }
        if (localMembershipId != null) {
            final String id = localMembershipId;
            Disposable postProfileOperation = (Disposable) HealthDataService2.getInstance()
                    .fetchRootForUser(localMembershipId)
                    .subscribeOn(ApiClient.createScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver() {

                        @Override
                        public void onNext(Object profile) {
                            handleResult((UserProfileResult) profile);
                        }


                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(ProfileFragment.this.getContext(), getResources().getString(R.string.error_membership_id), Toast.LENGTH_SHORT).show();
                            Logger2.logException(e);
                        }

                        @Override
                        public void onComplete() {
                            // The displayed membership id changes only once the request completes
                            // without error.
                            membership.setText(id);
                            Logger2.logVerbose("postMembershipIdOnServer onCompleted");
                        }

                        public void handleResult(UserProfileResult profile) {
                        }
                    });

            profileSubscription = postProfileOperation;
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.error_email2), Toast.LENGTH_SHORT).show();
            Logger2.logVerbose("postMembershipIdOnServer  Membership ID is null, no update performed.");
        }
        disposables.add(profileSubscription);
    }

    /**
     * Despite its name, this dialog asks for an email address and accepts only a valid one. Its
     * result returns under code 4.
     */
    public void showNicknameDialog() {
        nicknamePd = InputDialog.newInstance(InputDialog.class, getString(R.string.profile_nickname_message),
                R.layout.dialog_input, null, new InputDialog.InputValidator() {
                    @Override
                    public boolean validate(EditText view) {
                        if (!InputValidator.isValidEmail(view.getText().toString())) {
                            view.setError(getString(R.string.error_profile_email));
                            return false;
                        }
                        return true;
                    }
                }, InputType.TYPE_CLASS_TEXT, false);
        nicknamePd.setTargetFragment(this, 4);
        // Not retained, so the dialog is not kept across configuration changes.
        nicknamePd.setRetainInstance(false);
        nicknamePd.show(getFragmentManager().beginTransaction(), nicknamePd.getClass().getSimpleName());
    }

    /**
     * Prefills the insurance id dialog with the displayed id, or an empty string when that view is
     * absent. Its result returns under code 6.
     */
    public void showMembershipDialog() {
        String insurance_id = insuranceIdView != null && insuranceIdView.getText() != null ? insuranceIdView.getText().toString() : "";
        membershipPd = InsuranceIdDialog.newInstance(insurance_id);
        membershipPd.setTargetFragment(this, 6);
        membershipPd.setRetainInstance(false);
        membershipPd.show(getFragmentManager().beginTransaction(), membershipPd.getClass().getSimpleName());
    }

    /**
     * The bio input is limited to the membership id's maximum length, and its result returns under
     * code 7, where it is handled as a membership id.
     */
    public void showBioDialog() {
        aboutPd = InputDialog.newInstance(InputDialog.class, getString(R.string.user_bio), R.layout.dialog_input, null, new InputDialog.InputValidator() {
            @Override
            public boolean validate(EditText view) {
                if (view.getText().toString().length() > AppSettings.getMembershipIdMaxLength()) {
                    view.setError(getString(R.string.error_user_bio_length));
                    return false;
                }
                return true;
            }
        }, getBioInputType(), false);
        aboutPd.setTargetFragment(this, 7);
        aboutPd.setRetainInstance(false);
        aboutPd.show(getFragmentManager().beginTransaction(), aboutPd.getClass().getSimpleName());
    }

    /**
     * Uses the numeric keyboard while no membership id is known; otherwise it follows the
     * configured membership id type.
     */
    private int getBioInputType() {
        if (TextUtils.isEmpty(membershipId)) {
            return InputType.TYPE_CLASS_NUMBER;
        }
        return AppSettings.getMembershipIdType() == AppSettings.ValueType.INT ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.profile_user_language_entry) {
            LanguagePickerDialog pd = LanguagePickerDialog.newInstance(syncedLanguage);
            pd.setTargetFragment(this, 3);
            pd.show(getFragmentManager().beginTransaction(), pd.getClass().getSimpleName());
        } else if (i == R.id.profile_user_birth_date_entry) {
            // The picker starts at birthDateMillis, stays within the resource-defined min and max
            // dates, and reports back under code 2.
            DialogHelper.showDateForResult(getActivity(), birthDateMillis, DateUtils2.getMinPickerDate(getResources()), DateUtils2.getMaxPickerDate(getResources()), this, 2);
        } else if (i == R.id.profile_user_sex_entry) {
            GenderPickerDialog pd = GenderPickerDialog.newInstance(gender.getText().toString(), genderId);
            pd.setTargetFragment(this, 1);
            pd.show(getFragmentManager().beginTransaction(), pd.getClass().getSimpleName());
        } else if (i == R.id.profile_user_about_label
                || i == R.id.profile_user_display_name_text) {
            // The form is prefilled from the cached names, social links and the displayed about
            // text.
            Bundle paramBundle = new Bundle();
            paramBundle.putString("FIRST_NAME_TEXT", firstName);
            paramBundle.putString("LAST_NAME_TEXT", lastName);
            paramBundle.putString("NICKNAME_TEXT", nickname);
            paramBundle.putString("ABOUT_ME_TEXT", ProfileFragment.this.about.getText().toString());
            paramBundle.putString("FACEBOOK_TEXT", facebookUrl);
            paramBundle.putString("TWITTER_TEXT", twitterUrl);
            paramBundle.putString("BLOG_TEXT", blogUrl);

            DialogFragment pd = ProfileFormFragmentDialog.newInstanceWithTitleRes(ProfileFormFragmentDialog.class, R.string.profile_about_me_title, R.layout.dialog_profile_form, paramBundle);
            pd.setTargetFragment(this, 5);
            pd.show(getFragmentManager().beginTransaction(), pd.getClass().getSimpleName());
        } else if (i == R.id.profile_user_nickname_entry) {
            showNicknameDialog();
        } else if (i == R.id.profile_user_bio_entry || i == R.id.profile_user_membership_text) {
            showBioDialog();
        } else if (i == R.id.profile_user_country_entry) {
            LocationSettingsActivity.launch(getActivity());
        } else if (i == R.id.profile_user_calc_age_toggle) {
            DialogHelper.getInstance();
            // Opens the height dialog with false as its second argument.
            DialogHelper.showHeightDialog(getActivity(), false);
        } else if (i == R.id.profile_user_membership_label) {
            showMembershipDialog();
        } else if (i == R.id.profile_user_friends_text) {
            ActivityWithArrowBack.start(getActivity(), 43970);
        }
    }

    // Consumes touch events so that a non-editable entry does not react.
    private static boolean stub(View view, MotionEvent motionEvent) {
        return true;
    }

    /**
     * Like stub, consumes touches on the non-editable bio entry.
     */
    private static boolean stu2b(View view, MotionEvent motionEvent) {
        return true;
    }

    /**
     * Like stub, consumes touches on the non-editable membership entry.
     */
    private static boolean stub3(View view, MotionEvent motionEvent) {
        return true;
    }

    /**
     * Binds a stored profile row. Names and about are always refreshed. Email, language and
     * country are refreshed unless a server response just set them. Social links and the insurance
     * id are read only when their feature is enabled.
     */
    private void bindProfile(UserProfileResult profile, int friendsCount) {
        about.setText(profile.getAbout());
        firstName = profile.getFirstName();
        lastName = profile.getLastName();
        // The nickname cache is filled from the display name, so the profile form starts with it.
        nickname = profile.getDisplayName();
        displayName.setText(profile.getDisplayName());
        friends.setText(String.valueOf(friendsCount));

        // The skip lasts for one bind only; clearing it lets later loads refresh these fields
        // again.
        if (!skipServerProfileUpdate) {
            emailView.setText(profile.getEmail());
            language.setText(getLanguageText(profile));
            country.setText(getCountryName(profile));
        } else {
            skipServerProfileUpdate = false;
        }

        Custom custom = profile.getCustom();
        if (null != custom) {
            if (AppSettings.isSocialLinksEnabled()) {
                facebookUrl = custom.getFacebookUrl();
                twitterUrl = custom.getTwitterUrl();
                blogUrl = custom.getBlogUrl();
            }
            if (AppSettings.isInsuranceIdEnabled()) {
                insuranceIdView.setText(custom.getInsuranceId());
            }
        }

        showSocialLinks();
    }

    /**
     * Rebuilds the link icons from scratch each time, skipping empty links and the second one when
     * configured hidden, all tinted with accentColor.
     */
    private void showSocialLinks() {
        socialLinksContainer.removeAllViews();
        if (!TextUtils.isEmpty(facebookUrl)) {
            ViewUtils.addIconView(R.string.profile_facebook, facebookUrl, socialLinksContainer, SocialLinkClickListener.SocialPlatform.FB, accentColor);
        }
        if (!AppSettings.isTwitterHidden() && !TextUtils.isEmpty(twitterUrl)) {
            ViewUtils.addIconView(R.string.profile_twitter, twitterUrl, socialLinksContainer, SocialLinkClickListener.SocialPlatform.TWITTER, accentColor);
        }
        if (!TextUtils.isEmpty(blogUrl)) {
            ViewUtils.addIconView(R.string.profile_web, blogUrl, socialLinksContainer, SocialLinkClickListener.SocialPlatform.BLOG, accentColor);
        }
    }

    /**
     * Reads the activity theme's colours and applies them to headers, labels and dividers. With no
     * theme resource, it returns early and accentColor keeps its previous value.
     */
    private void applyTheme(View view) {
        Context context = view.getContext();
        int themeResId = BrandingHelper.getAttrResId(context, R.attr.themeActivity);
        if (themeResId <= 0) {
            Logger2.logDebug("Cannot find style");
            return;
        }
        TypedArray theme = new ContextWrapper(context).getTheme().obtainStyledAttributes(themeResId,
                R.styleable.Theme);
        if (theme == null) {
            return;
        }
        int backgroundColorId = theme.getResourceId(R.styleable.Theme_themeWindowBackground, -1);
        int backgroundColor = ContextCompat.getColor(context, backgroundColorId);
        int accentColorId = theme.getResourceId(R.styleable.Theme_themeAccentColor, -1);
        accentColor = ContextCompat.getColor(context, accentColorId);
        // The text tint falls back to the accent colour resource when the theme defines no overlay
        // tint.
        int textTintId = theme.getResourceId(R.styleable.Theme_themeActivityOverlayTintMin, accentColorId);
        int textTint = ContextCompat.getColor(context, textTintId);
        // Released right after the reads; no value from the TypedArray is needed later.
        theme.recycle();

        ViewUtils.tintCompoundDrawables(displayName, textTint);
        ViewUtils.tintCompoundDrawables(aboutLabel, textTint);

        view.findViewById(R.id.profile_header_container_live).setBackgroundColor(backgroundColor);
        view.findViewById(R.id.profile_user_settings_header_grounded_container).setBackgroundColor(backgroundColor);
        aboutLabel.setTextColor(accentColor);
        displayName.setTextColor(accentColor);
        ((TextView) view.findViewById(R.id.profile_user_info_header_label)).setTextColor(accentColor);
        TextView langLabel = view.findViewById(R.id.profile_language_text);
        langLabel.setTextColor(accentColor);
        // The language label is visible only when social links and profile form editing are both
        // enabled. Otherwise it is INVISIBLE, so it still keeps its space.
        langLabel.setVisibility(AppSettings.isSocialLinksEnabled() && AppSettings.isProfileFormEditable() ? View.VISIBLE : View.INVISIBLE);

        friends.setTextColor(accentColor);
        about.setTextColor(accentColor);
        view.findViewById(R.id.profile_accent_divider).setBackgroundColor(accentColor);
    }

    /**
     * A country code in the custom data overrides the location's code whenever custom data exists.
     * For example, location "DE" with custom "AT" resolves AT's name, and custom data without a
     * code gives "". An unresolved name also gives "".
     */
    private String getCountryName(UserProfileResult profileResult) {
        Location location = profileResult.getLocation();
        String countryCode = null;
        if (location != null) {
            countryCode = profileResult.getLocation().getCountryCode();
        }
        Custom custom = profileResult.getCustom();
        if (custom != null) {
            countryCode = custom.getCountryCode();
        }
        String resolvedCountryName = null;
        if (!TextUtils.isEmpty(countryCode)) {
            resolvedCountryName = RegionNames.getInstance(getContext()).getRegionNameByCode(countryCode);
        }
        return resolvedCountryName == null ? "" : resolvedCountryName;
    }

    /**
     * The id can arrive as a Double. For example, 12345.0 becomes 12345, so it shows as "12345",
     * not "12345.0". A missing id gives "".
     */
    private Object getMembershipIdValue(UserProfileResult profileResult) {
        Custom custom = profileResult.getCustom();
        Object value = null;
        if (custom != null) {
            value = custom.getMembershipId();
        }
        if (value instanceof Double) {
            value = ((Double) value).intValue();
        }
        return value == null ? "" : value;
    }

    private String getLanguageText(UserProfileResult profileResult) {
        // The name of the profile's language (string "language_" + its code), else the "unknown" label.
        String code = profileResult.getLanguage();
        // getIdentifier returns 0 when no such string exists, which selects the unknown label.
        int nameResId = TextUtils.isEmpty(code) ? 0 : getResources().getIdentifier("language_" + code, "string", requireContext().getPackageName());
        return nameResId != 0 ? getString(nameResId) : getString(R.string.plain_unknown);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here so onViewCreated and onActivityResult can use the activity's loader
        // manager.
        lm = getActivity().getLoaderManager();
    }

    @Override
    public void onDestroy() {
        // clear cancels the current subscriptions, and dispose makes the composite cancel any
        // added later.
        disposables.clear();
        disposables.dispose();
        super.onDestroy();
        // Both loaders are destroyed after the subscriptions, so their results stop arriving.
        lm.destroyLoader(1010);
        lm.destroyLoader(1011);
        AutoLoginLinkOpener.getInstance().dispose();
    }

    private void shareProfile(View v) {
        // Shares by opening the configured share URL in a browser.
        BrowserUtils.openUrl(getContext(), getString(R.string.share_profile_url));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The screen event is tracked only when the fragment becomes visible, not when it is
        // hidden.
        if (isVisibleToUser) {
            TrackerApplication.getInstance2().
                    getAnalytics().track(ScreenEvent.PROFILE_SCREEN_CREATED,
                    TrackingState.ofRootActivityName(TrackerApplication.getInstance2().getString(R.string.root_name_profile)));
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
