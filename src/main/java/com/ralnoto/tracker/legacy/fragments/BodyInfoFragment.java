/*
 * Shows the newest stored body record (age, height and gender) and lets the user edit height,
 * gender and birth date, saving each edit as a new record. A cursor loader with id 1009 reads the
 * newest DBBody row and fills the fields height (centimetres), birthDate (milliseconds) and gender
 * (an index). Those fields are the starting values for the pickers. Gender and height results
 * arrive in onActivityResult, and the birth date arrives through the date-picker callback; each
 * updates the fields and calls saveBody. saveBody writes a full row in an ActiveAndroid
 * transaction, then schedules an upload or shows an offline toast, and runs a body sync.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.content.ContentProvider;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.model.db.DBBody;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ConnectivityChecker;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.UnitConverter;

import kotlin.Unit;
import app.locale.LocaleUtils;
import app.scheduling.TaskScheduler;
import app.factory.ParamFactory;
import app.sync.BodySyncTask;
import app.core.AppSettings;
import app.core.R;
import app.core.TrackerApplication;
import ui.dialogs.GenderPickerDialog;
import ui.dialogs.HeightPickerDialog;
import analytics.events.ScreenEvent;

import java.text.DecimalFormatSymbols;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.base.BaseDateTime;

public class BodyInfoFragment extends Fragment implements View.OnClickListener {


    private LinearLayout genderLayout, heightLayout, birthDateLayout;
    private TextView genderText, heightText, ageText;

    /**
     * Held in centimetres, while the database column is in meters. 185.0 is shown and offered to
     * the height picker only until the loader delivers a row.
     */
    private double height = 185.0;
    /**
     * Defaults to now, so the date picker opens on today when no record has been loaded.
     */
    private long birthDate = System.currentTimeMillis();
    /**
     * Index into both R.array.genders and RegistrationData.Gender.values(); it stays 0 until a
     * record or a picker sets it.
     */
    private int gender;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_body_info, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_upload) {
            scheduleBodySync();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Lets a TabbedFragment parent rebuild its options menu so that onPrepareOptionsMenu below
     * hides the items this tab does not use. Any other parent is left alone.
     */
    private void notifyParentFragment() {
        if (getParentFragment() != null && getParentFragment() instanceof TabbedFragment) {
            ((TabbedFragment) getParentFragment()).refreshOptionsMenu();
        }
    }

    private LoaderManager.LoaderCallbacks loaderCallbacks = new LoaderManager.LoaderCallbacks() {

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            // The sort string carries "LIMIT 1", so the cursor holds at most one row, the one with
            // the latest Time.
            return new CursorLoader(getActivity(),
                    ContentProvider.createUri(DBBody.class, null),
                    null,
                    null,
                    null,
                    "Time DESC LIMIT 1");
        }

        @Override
        public void onLoadFinished(Loader loader, Object o) {
            applyCursor(loader, (Cursor)o);
        }

        private void applyCursor(Loader loader, Cursor cursor) {
            // A null cursor counts as a failed load: the user gets a toast, and all three values
            // show the placeholder.
            if (cursor == null) {
                ToastUtils.showToast(getActivity(), R.string.data_load_failed);
                ageText.setText(getString(R.string.no_value));
                heightText.setText(getString(R.string.no_value));
                genderText.setText(getString(R.string.no_value));

            } else {
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    String dateOfBirth = cursor.getString(cursor.getColumnIndex("DateOfBirth"));

                    // Period counts whole elapsed years, so a birth date one day short of its
                    // anniversary shows one year less.
                    BaseDateTime localDate = DateUtils2.parseJodaDateTime(dateOfBirth);
                    long dateOfBirthMillis = localDate.getMillis();

                    birthDate = dateOfBirthMillis;

                    DateTime today = new DateTime();

                    Period period = new Period(localDate, today);


                    ageText.setText(String.valueOf(period.getYears()));

                    // The stored meters become centimetres, so 1.8 becomes 180.0, which showHeight
                    // then splits for display.
                    height = cursor.getDouble(cursor.getColumnIndex("Height")) * 100;
                    showHeight(height);

                    // The stored sex string becomes an index into the localized genders array. The
                    // label is shown with only its first letter upper-cased, so "MALE" or "male"
                    // both display as "Male".
                    gender = RegistrationData.Gender.ordinalOf(cursor.getString(cursor.getColumnIndexOrThrow("Sex")));
                    String sex = getResources().getStringArray(R.array.genders)[gender];
                    genderText.setText(sex.substring(0, 1)
                            .toUpperCase() + sex.substring(1)
                            .toLowerCase());
                } else {
                    ageText.setText(getString(R.string.no_value));
                    heightText.setText(getString(R.string.no_value));
                    genderText.setText(getString(R.string.no_value));
                }
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation of the fragment requests a body sync, as the upload menu item does.
        scheduleBodySync();
    }

    private void scheduleBodySync() {
        TaskScheduler.schedule(getContext(), ParamFactory.create("SYNC_BODY_TASK"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same id 1009 as onViewCreated. The loader lives on the activity's loader
        // manager, so it would outlive this fragment without this call.
        getActivity().getSupportLoaderManager().destroyLoader(1009);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        notifyParentFragment();

        // restartLoader drops any earlier loader with id 1009 and queries again, so returning to
        // the view always reloads the newest row. The results arrive later through
        // loaderCallbacks.
        getActivity().getSupportLoaderManager().restartLoader(1009, null, loaderCallbacks);

        this.ageText = (TextView) view.findViewById(R.id.user_age);
        this.genderText = (TextView) view.findViewById(R.id.user_gender);
        this.heightText = (TextView) view.findViewById(R.id.user_height);
        this.birthDateLayout = (LinearLayout) view.findViewById(R.id.birth_date_layout);

        this.genderLayout = (LinearLayout) view.findViewById(R.id.gender_layout);
        this.heightLayout = (LinearLayout) view.findViewById(R.id.height_layout);

        genderLayout.setOnClickListener(this);

        birthDateLayout.setOnClickListener(this);

        heightLayout.setOnClickListener(this);

        // setOnClickListener above makes a view clickable again, so setClickable(false) has to
        // come after it. The background is also removed so the row no longer looks tappable.
        if(!AppSettings.isBirthDateEditable()){
            birthDateLayout.setBackground(null);
            birthDateLayout.setClickable(false);
        }

        if(!AppSettings.isGenderEditable()){
            genderLayout.setBackground(null);
            genderLayout.setClickable(false);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // findItem returns null for an id that is not in the menu, so the menu must contain all
        // six of these ids or setVisible throws.
        MenuItem onlyShareAlert = menu.findItem(R.id.add_measurement);

        onlyShareAlert.setVisible(false);

        MenuItem custom = menu.findItem(R.id.only_share_alert);
        custom.setVisible(false);

        MenuItem menuItem = menu.findItem(R.id.action_bt_connect);
        menuItem.setVisible(false);
        MenuItem menuItem2 = menu.findItem(R.id.action_help);
        menuItem2.setVisible(false);
        MenuItem menuItem3 = menu.findItem(R.id.action_feedback);
        menuItem3.setVisible(false);
        MenuItem menuItem4 = menu.findItem(R.id.action_bluetooth);
        menuItem4.setVisible(false);
    }

    /**
     * No-op success handler for the sync in saveBody; only errors are acted on there.
     */
    private static void onSaved(Unit value) {

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        // The dialog starts from the shown label and the current index, and it returns through
        // onActivityResult with request code 1.
        if (id == R.id.gender_layout) {
            // Gender dialog
            final GenderPickerDialog pickerDialog = GenderPickerDialog.newInstance(this.genderText.getText()
                            .toString(),
                    gender);
            pickerDialog.setTargetFragment(this, 1);
            pickerDialog.show(getFragmentManager().beginTransaction(), pickerDialog.getClass()
                    .getSimpleName());
        } else if (id == R.id.height_layout) {
            // Height dialog
            boolean systemMetric = TrackerApplication.getInstance2()
                    .getSettings()
                    .usesImperialUnits();
            double enhancedHeight = this.height;
            int firstFormatted = (systemMetric) ? UnitConverter.cmToFeet(enhancedHeight) : UnitConverter.cmToMetersTruncated(
                    enhancedHeight);
            int secondFormatted = (systemMetric) ? UnitConverter.inchesRemainderRounded(enhancedHeight) : UnitConverter.modulo100Rounded(
                    enhancedHeight);
            // The result comes back through onActivityResult with request code 2.
            final HeightPickerDialog pickerDialog = HeightPickerDialog.newInstanceWithUnits(2,
                    firstFormatted,
                    secondFormatted,
                    false);
            pickerDialog.setTargetFragment(this, 2);
            pickerDialog.show(getFragmentManager().beginTransaction(), pickerDialog.getClass()
                    .getSimpleName());
        } else if (id == R.id.birth_date_layout) {
            // The picker is bounded by dates taken from resources. Its callback saves directly
            // through applyPickedBirthDate and never passes through onActivityResult.
            DialogHelper.showDatePicker(getActivity(),
                    new Date(birthDate),
                    DateUtils2.getMinDateMillis(getResources()),
                    DateUtils2.getMillisYearsAgoFromResource(getResources()),
                    values -> applyPickedBirthDate((Integer[]) values));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only confirmed results change state and save; a cancelled dialog leaves the fields and
        // the database untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // The two parts are read in the same imperial or metric sense in which onClick
                    // sent them. They are rebuilt into centimetres so saveBody can divide by 100.
                    int feetOrMeters = data.getExtras()
                            .getInt("bundle_key_current_first_part");
                    int remainderOrCm = data.getExtras()
                            .getInt("bundle_key_current_second_part");
                    boolean systemMetric = TrackerApplication.getInstance2()
                            .getSettings()
                            .usesImperialUnits();
                    showImperialHeight(feetOrMeters, remainderOrCm, systemMetric);
                    height = (systemMetric) ? UnitConverter.feetInchesToCm(feetOrMeters, remainderOrCm) : remainderOrCm + UnitConverter.toPercent(
                            feetOrMeters);
                    break;
                case 1:
                    // The returned label is shown as it is. The id defaults to 0 when missing, and
                    // saveBody reads the same extra again.
                    String title = data.getStringExtra("bundle_key_current_gender");
                    gender = data.getIntExtra("bundle_key_current_gender_id", 0);
                    genderText.setText(title);
                    break;
            }

            // Save result to database
            saveBody(data);
        }
    }

    /**
     * Every save writes a complete snapshot (sex, birth date, height, time and source) built from
     * the current fields and any extras in data, not only the edited value.
     */
    private void saveBody(Intent data) {
        DBBody.Builder bodyBuilder = new DBBody.Builder();
        int gender = this.gender;

        // A gender id in the intent wins over the field and is written back to it, so later saves
        // keep the new choice.
        if (data.hasExtra("bundle_key_current_gender_id")) {
            int genderId = data.getIntExtra("bundle_key_current_gender_id", 0);

            // genderId is used as an index into both the genders array and Gender.values(), so it
            // must be within both.
            if (!TextUtils.isEmpty(getResources().getStringArray(R.array.genders)[genderId])) {
                bodyBuilder.sex(
                        RegistrationData.Gender.values()[genderId].getValue()
                                .toLowerCase()
                );
            }
            gender = genderId;
            this.gender = gender;
        }

        bodyBuilder.sex(
                RegistrationData.Gender.values()[gender].getValue()
                        .toLowerCase()
        );

        // A value of 0 means the extra is absent. Only the birth-date path fills it (through
        // createDateIntent); the other paths reuse the loaded or previously picked birthDate.
        long date = data.getLongExtra("bundle_key_current_date", 0);

        if (0 != date) {
            bodyBuilder.dateOfBirth(DateUtils2.formatYmd(new Date(date)));
        } else {
            bodyBuilder.dateOfBirth(DateUtils2.formatYmd(new Date(birthDate)));
        }

        // NOTE: Height is saved as meters
        bodyBuilder.height(this.height / 100);

        // The current time makes this row the newest, so the loader's "Time DESC LIMIT 1" query
        // returns it next.
        bodyBuilder.time(DateUtils2.formatNow());

        String source = AppUtils.getAppTitle();
        bodyBuilder.source(source);

        // endTransaction in finally commits only when setTransactionSuccessful was reached; an
        // exception in build or save rolls the row back.
        ActiveAndroid.beginTransaction();
        try {
            DBBody body = bodyBuilder.build();
            // Mark for sync and set flag
            body.setSynced(false);
            body.setDeleted(false);
            body.save();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }


        // When online, an upload task is scheduled; when offline, a toast is shown. Either way the
        // row stays marked unsynced.
        ConnectivityChecker.runIfOnline(getActivity(),
                () -> uploadBody(),
                () -> showMessage()
        );

        // Runs whatever the connectivity result; failures are only logged.
        new BodySyncTask(true).sync()
                .compose(PaginatedRequests.asyncTransformer())
                .subscribe(value -> onSaved((Unit) value), error -> Logger2.logException((Throwable) error));
    }

    private void uploadBody() {
        TaskScheduler.schedule(getActivity(), ParamFactory.create("UPLOAD_BODY_TASK"));
    }

    private void showMessage() {
        ToastUtils.makeToast(getActivity(), getString(R.string.offline_message));
    }


    /**
     * values holds the year, month and day in that order, and both calls below take them in the
     * same order.
     */
    private void applyPickedBirthDate(Integer[] values) {
        Date date = DateUtils2.buildDateFromBoxed(values[0], values[1], values[2]);

        // Store result date into birth date
        birthDate = date.getTime();
        showAge(birthDate);

        // Save the picked date
        saveBody(DialogHelper.createDateIntent(values[0], values[1], values[2]));
    }

    private void showAge(long birthDate) {
        // Counts whole calendar years with a Joda Period, the same as after loading.
        long yearsDiff = new Period(new DateTime(birthDate), new DateTime()).getYears();
        this.ageText.setText(String.valueOf(yearsDiff));
    }

    /**
     * Splits centimetres the same way as onClick. In metric the second part is zero-padded after
     * the locale's decimal separator, so 1 and 5 show as "1.05" followed by the meter unit rather
     * than "1.5". In imperial, the feet and inch parts are joined with their unit strings.
     */
    private void showHeight(double height) {
        boolean systemMetric = TrackerApplication.getInstance2()
                .getSettings()
                .usesImperialUnits();
        int firstFormatted = (systemMetric) ? UnitConverter.cmToFeet(height) : UnitConverter.cmToMetersTruncated(height);
        int secondFormatted = (systemMetric) ? UnitConverter.inchesRemainderRounded(height) : UnitConverter.modulo100Rounded(height);

        DecimalFormatSymbols dfs = new DecimalFormatSymbols(LocaleUtils.getDefaultLocale());
        StringBuilder sb = new StringBuilder().append(firstFormatted)
                .append((systemMetric) ? " " + getString(R.string.unit_feet) + " " : dfs.getDecimalSeparator())
                .append(
                        (systemMetric) ? secondFormatted : String.format(LocaleUtils.getDefaultLocale(),
                                "%02d",
                                secondFormatted
                        )
                )
                .append(" ")
                .append((systemMetric) ? getString(R.string.unit_inches) : getString(R.string.unit_meters));
        this.heightText.setText(sb.toString());
    }

    /**
     * Formats two parts that are already split, as returned by the height picker. It uses the same
     * layout as showHeight and handles both unit systems through the flag despite its name.
     */
    private void showImperialHeight(int firstFormatted, int secondFormatted, boolean systemMetric) {
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(LocaleUtils.getDefaultLocale());
        StringBuilder sb = new StringBuilder().append(firstFormatted)
                .append((systemMetric) ? " " + getString(R.string.unit_feet) + " " : dfs.getDecimalSeparator())
                .append(
                        (systemMetric) ? secondFormatted : String.format(LocaleUtils.getDefaultLocale(),
                                "%02d",
                                secondFormatted
                        )
                )
                .append(" ")
                .append((systemMetric) ? getString(R.string.unit_inches) : getString(R.string.unit_meters));
        this.heightText.setText(sb.toString());
    }

    /**
     * Attaches an empty argument bundle; the fragment reads all its data from the database.
     */
    public static BodyInfoFragment newInstance() {

        Bundle args = new Bundle();
        BodyInfoFragment fragment = new BodyInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records a screen view each time the tab becomes visible, not on creation.
        if (isVisibleToUser) {
            TrackingState trackingState = new TrackingState();
            trackingState.setRefer(BodyInfoFragment.class);
            TrackerApplication.getInstance2().getAnalytics()
                    .track(ScreenEvent.BODY_INFO_SCREEN_CREATED, trackingState);
        }
    }
}
