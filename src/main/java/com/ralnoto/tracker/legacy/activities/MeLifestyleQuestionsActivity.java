/*
 * Android screen that loads the user's lifestyle answers (exercise level, coffee, alcohol, smoking
 * and diet) from HealthDataService2, shows them as radio buttons and picker-filled fields, and
 * posts edited answers back. initViews starts a fetch whose result reaches lifestylesLoadCallback
 * through the map filled in registerHandlers; that callback stores the first datum in the shared
 * lifestyle field, records modificationTime and redraws through bindLifestyleToViews. Radio
 * changes, row clicks and picker results all write into that same lifestyle object and then call
 * updateSaveButton, which enables saving only when the required answers are present and the
 * one-day recency lock is off. submitLifestyle builds the upload request; lifestyleSaveCallback
 * then refreshes modificationTime and locks the form, and a failed save is stored locally as
 * unsynced.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.ralnoto.tracker.legacy.common.CalendarSettings;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.beans.LifestyleResult;
import com.ralnoto.tracker.legacy.model.beans.LifestylesDatum;
import com.ralnoto.tracker.legacy.model.beans.LifestylesResult;
import com.ralnoto.tracker.legacy.model.beans.PostLifestylesRequest;
import com.ralnoto.tracker.legacy.model.db.DBLifestyle;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import app.locale.LocaleUtils;

import app.databinding.LifestyleBinding;

import ui.dialogs.BaseConfirmDialog;
import ui.dialogs.DecimalPickerDialog;

import app.core.AppSettings;
import app.core.ColorIds;
import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsMisc;
import app.core.TrackerApplication;

import analytics.events.ScreenEvent;

import callbacks.CallbackObserver;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Layout comes from getLayoutResId and is reached through the binding field supplied by
 * BaseBindingActivity.
 */
public class MeLifestyleQuestionsActivity extends BaseBindingActivity<LifestyleBinding> {

    /**
     * The single model object that every handler reads and writes; initViews creates a blank one,
     * a successful load replaces it, and submitLifestyle recreates it if it is null.
     */
    private LifestylesDatum lifestyle;
    /**
     * While true, onCheckedChanged neither writes to lifestyle nor rebinds, so radios checked from
     * code inside bindLifestyleToViews do not feed back into the model; each smoking branch of
     * bindLifestyleToViews clears it again.
     */
    private boolean ignoreCheckChanges;
    /**
     * Epoch milliseconds of the last server-side modification; 0 means none is known, which hides
     * the last-updated label and leaves the form unlocked.
     */
    private long modificationTime;


    /**
     * Handles the upload result keyed by LifestyleResult in registerHandlers.
     */
    private CallbackObserver lifestyleSaveCallback = new CallbackObserver() {
        public void handleSaveResult(LifestyleResult lifestyleResult) {
            hideProgressDialog();
            if (lifestyleResult != null) {
                // The lock window is measured from the modification time the server reports for
                // this save.
                modificationTime = DateUtils2.parseIsoOrNow(lifestyleResult.getModificationTime()).getTime();
                // Locks the form right after a successful save, which hides the save button until
                // a day has passed.
                applyRecencyLock();
            }
            // The confirmation toast is shown even when the result is null.
            ToastUtils.makeToast(MeLifestyleQuestionsActivity.this,
                    getString(ResourceIds.lifestyleSaveMessage));
        }

        @Override
        public void execute(Object result) {
            handleSaveResult((LifestyleResult) result);
        }

        @Override
        public void onComplete() {
        }
    };

    /**
     * Handles the fetch result keyed by LifestylesResult; it is used by the initial load, the
     * refresh menu item and error retries.
     */
    private CallbackObserver lifestylesLoadCallback = new CallbackObserver() {
        public void handleLoadResult(LifestylesResult result) {
            // With no data, the blank datum from initViews stays in place and the views are left
            // as they are.
            if (CommonUtils.isNullOrEmptyCollection(result.getData())) {
                return;
            }

            // Only the first entry of the returned list is used.
            lifestyle = result.getData().get(0);

            if (lifestyle != null) {
                modificationTime = DateUtils2.parseIsoOrNow(lifestyle.getModificationTime()).getTime();
            }

            // Check events are suppressed during the rebind only when both smoking flags are
            // known. For example, smokingNow=false and smokingEver=true gives true, so the radios
            // checked for a former smoker do not write back into the model.
            ignoreCheckChanges = result.getData().get(0).getSmokingNow() != null
                    && result.getData().get(0).getSmokingEver() != null;
            bindLifestyleToViews();
            // Re-evaluates the save button, which also applies the recency lock for the loaded
            // modificationTime.
            updateSaveButton();
        }

        @Override
        public void execute(Object result) {
            handleLoadResult((LifestylesResult) result);
        }

        @Override
        public void onComplete() {
        }
    };

    /**
     * Shared result callback for the pickers; the request code given in setCallback picks the
     * field: 2 is coffee, 3 alcohol and 4 smoking quantity, while 10 and 11 read an
     * epoch-millisecond date into the smoking start or quit date.
     */
    private BaseConfirmDialog.ResultCallback numberPickerListener = (requestCode, resultCode, data) -> {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // The picked value arrives as a string under "selectedNumber"; a missing key
                    // parses as 0.
                    double selectedNumber = Double.parseDouble(data.getExtras().getString("selectedNumber", "0"));
                    lifestyle.setCoffee(selectedNumber);
                    binding.coffeeValue.setText(lifestyle.getCoffeeAsString());
                    break;
                case 3:
                    selectedNumber = Double.parseDouble(data.getExtras().getString("selectedNumber", "0"));
                    lifestyle.setAlcohol(selectedNumber);
                    binding.alcoholValue.setText(lifestyle.getAlcoholAsString());
                    break;
                case 4:
                    // The quantity is parsed as an int and then cast back from the shared double
                    // local before it is stored.
                    selectedNumber = Integer.parseInt((data.getExtras().getString("selectedNumber", "0")));
                    lifestyle.setSmokingQuantity((int) selectedNumber);
                    binding.smokingQuantityValue.setText(lifestyle.getSmokingQuantityAsString());
                    break;
                case 10:
                    // The model keeps an ISO UTC string, and the label shows the localized form of
                    // that same string.
                    Date date = new Date(data.getExtras().getLong("bundle_key_current_date"));
                    lifestyle.setSmokingStart(DateUtils2.toIsoUtcString(date));
                    String dateStr = DateUtils2.formatDateStringLocalized(this, DateUtils2.toIsoUtcString(date));
                    binding.smokingStartDate.setText(dateStr);
                    break;
                case 11:
                    date = new Date(data.getExtras().getLong("bundle_key_current_date"));
                    lifestyle.setSmokingQuit(DateUtils2.toIsoUtcString(date));
                    dateStr = DateUtils2.formatDateStringLocalized(this, DateUtils2.toIsoUtcString(date));
                    binding.smokingQuitDate.setText(dateStr);
                    break;
                default:
                    break;
            }
        }
        // Runs for cancelled pickers too, so the button state is always re-evaluated.
        updateSaveButton();
    };


    /**
     * Disables the button first and returns at the first missing answer; it is enabled only when
     * every check passes. For example, a current smoker with an exercise level, coffee, alcohol
     * and diet set, but no start date, leaves it disabled.
     */
    private void updateSaveButton() {
        binding.saveButton.setEnabled(false);

        // An active lock takes precedence: the button stays disabled, and applyRecencyLock has
        // already hidden it.
        if (applyRecencyLock()) {
            return;
        }

        // An exercise level must be chosen.
        if (!binding.exerciseLevel0Radio.isChecked() && !binding.exerciseLevel1Radio.isChecked()
                && !binding.exerciseLevel2Radio.isChecked()
                && !binding.exerciseLevel3Radio.isChecked() && !binding.exerciseLevel4Radio.isChecked()) {
            return;
        }

        // Coffee and alcohol need displayed values, which come from the pickers or from the loaded
        // model.
        if (TextUtils.isEmpty(binding.alcoholValue.getText())
                || TextUtils.isEmpty(binding.coffeeValue.getText())) {
            return;
        }

        // The current-smoking question must be answered.
        if (!binding.notSmokingNowRadio.isChecked() && !binding.smokingNowRadio.isChecked()) {
            return;
        }

        // A current smoker needs a product (only while the product question is enabled), a start
        // date and a quantity; the quit date is not asked.
        if (binding.smokingNowRadio.isChecked()) {
            if (AppSettings.isSmokingProductEnabled()
                    && !binding.cigaretteRadio.isChecked()
                    && !binding.cigarRadio.isChecked()
                    && !binding.pipeRadio.isChecked()
                    && !binding.smokelessRadio.isChecked()) {
                return;
            }

            if (TextUtils.isEmpty(binding.smokingStartDate.getText())
                    || TextUtils.isEmpty(binding.smokingQuantityValue.getText())) {
                return;
            }
        } else {
            // A non-smoker must say whether they never smoked or used to smoke.
            if (!binding.neverSmokedRadio.isChecked() && !binding.formerSmokerRadio.isChecked()) {
                return;
            }

            // A former smoker needs a product (only when that question is enabled), a quit date, a
            // quantity and a start date.
            if (binding.formerSmokerRadio.isChecked()) {
                if (AppSettings.isSmokingProductEnabled()
                        && !binding.cigaretteRadio.isChecked()
                        && !binding.cigarRadio.isChecked()
                        && !binding.pipeRadio.isChecked()
                        && !binding.smokelessRadio.isChecked()) {
                    return;
                }

                if (TextUtils.isEmpty(binding.smokingQuitDate.getText())
                        || TextUtils.isEmpty(binding.smokingQuantityValue.getText())
                        || TextUtils.isEmpty(binding.smokingStartDate.getText())) {
                    return;
                }
            }
        }

        // A diet choice is required for every answer set.
        if (!binding.vegetarianRadio.isChecked() && !binding.veganRadio.isChecked()
                && !binding.pescatarianRadio.isChecked() && !binding.noDietRadio.isChecked()) {
            return;
        }


        binding.saveButton.setEnabled(true);
    }


    /**
     * Returns true and locks the form while less than 86400000 ms (24 × 60 × 60 × 1000, one day)
     * has passed since modificationTime. For example, a modification at 09:00 keeps the form
     * locked until 09:00 the next day. With modificationTime 0, the difference is the whole epoch
     * time, so the form is unlocked.
     */
    private boolean applyRecencyLock() {
        long now = System.currentTimeMillis();
        long diff = now - modificationTime;
        // The last-updated label is refreshed on every lock check, both locked and unlocked.
        updateLastUpdatedLabel();
        // Answers can only be changed once a day after the last modification
        if (diff < 86400000L) {
            binding.lockMessageText.setVisibility(View.VISIBLE);
            // The unlock moment is shown with both date and time, below the lock prefix text.
            Date unlockDate = new Date(modificationTime + 86400000L);
            String lockMessage = getString(ResourceIds.recencyLockPrefix) + ViewUtils.getLineSeparator()
                    + android.text.format.DateUtils.formatDateTime(this, unlockDate.getTime(),
                    android.text.format.DateUtils.FORMAT_SHOW_DATE
                            | android.text.format.DateUtils.FORMAT_SHOW_TIME);
            binding.lockMessageText.setText(lockMessage);
            binding.saveButton.setVisibility(View.GONE);

            // Disables every input in the content area and recolours the direct CardView children
            // to the card background colour.
            ViewUtils.setEnabledRecursive(false, binding.contentContainer);

            for (int i = 0, cnt = binding.contentContainer.getChildCount(); i < cnt; i++) {
                View child = binding.contentContainer.getChildAt(i);
                if (child instanceof CardView) {
                    ((CardView) child).setCardBackgroundColor(getResources().getColor(ColorIds.cardBackground));
                }
            }

            return true;
        } else {
            // Unlocking re-enables the whole content container and restores the save button's
            // visibility, though not its enabled state.
            ViewUtils.setEnabledRecursive(true, binding.contentContainer);
            binding.lockMessageText.setVisibility(View.GONE);
            binding.saveButton.setVisibility(View.VISIBLE);

            return false;
        }
    }


    private void setupToolbar() {
        Toolbar toolbar = findViewById(ResourceIds2.toolbarId);
        toolbar.setTitle(getString(ResourceIds.lifestyleTitle));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableIds.homeAsUpIndicator);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    /**
     * The picker delivers the date as three boxed integers passed in order to buildDateFromBoxed;
     * the model stores ISO UTC and the label shows the localized form.
     */
    private void onSmokingStartSelected(Integer[] date) {
        Date selectedDate = DateUtils2.buildDateFromBoxed(date[0], date[1], date[2]);
        lifestyle.setSmokingStart(DateUtils2.toIsoUtcString(selectedDate));
        String dateStr = DateUtils2.formatDateStringLocalized(this, DateUtils2.toIsoUtcString(selectedDate));
        binding.smokingStartDate.setText(dateStr);
    }

    private void onSmokingQuitSelected(Integer[] date) {
        Date selectedDate = DateUtils2.buildDateFromBoxed(date[0], date[1], date[2]);
        lifestyle.setSmokingQuit(DateUtils2.toIsoUtcString(selectedDate));
        String dateStr = DateUtils2.formatDateStringLocalized(this, DateUtils2.toIsoUtcString(selectedDate));
        binding.smokingQuitDate.setText(dateStr);
    }

    /**
     * Copies the field values into lifestyle, stamps the time and uploads it; the result goes to
     * lifestyleSaveCallback.
     */
    private void submitLifestyle() {
        PostLifestylesRequest.PostLifestylesRequestBuilder lifestylesRequest = new PostLifestylesRequest.PostLifestylesRequestBuilder();

        if(lifestyle == null) {
            lifestyle = new LifestylesDatum();
        }

        // The quit-before-start check runs only when both date rows are visible, which
        // bindLifestyleToViews does only for a former smoker. A quit date earlier than the start
        // date shows an error toast and sends nothing.
        if (binding.smokingStartLayout.getVisibility() == View.VISIBLE
                && binding.smokingQuitLayout.getVisibility() == View.VISIBLE) {
            long smokingStart = DateUtils2.parseIsoMillis(lifestyle.getSmokingStart());
            long smokingQuit = DateUtils2.parseIsoMillis(lifestyle.getSmokingQuit());
            if (new DateTime(smokingQuit).isBefore(new DateTime(smokingStart))) {
                showToast(ResourceIds.quitBeforeStartError);
                return;
            }
        }

        // The progress dialog is hidden in lifestyleSaveCallback.
        showProgressDialog();

        // Alcohol is parsed with the default locale's NumberFormat, so "1,5" reads as 1.5 under a
        // comma-decimal locale. Empty text makes parse throw, so the catch keeps the previous
        // alcohol value and the null branch is not reached.
        NumberFormat format = NumberFormat.getInstance(LocaleUtils.getDefaultLocale());
        try {
            Number number = format.parse(binding.alcoholValue.getText().toString());
            double alcohol = number.doubleValue();
            lifestyle.setAlcohol(!TextUtils.isEmpty(binding.alcoholValue.getText()) ? alcohol : null);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Coffee uses Double.parseDouble on the displayed text; empty text stores null.
        lifestyle.setCoffee(!TextUtils.isEmpty(binding.coffeeValue.getText())
                ? Double.parseDouble(binding.coffeeValue.getText().toString()) : null);


        // Quantity is read only while its label is visible; otherwise the model keeps its current
        // value.
        if (binding.smokingQuantityLabel.getVisibility() == View.VISIBLE) {
            lifestyle.setSmokingQuantity(!TextUtils.isEmpty(binding.smokingQuantityValue.getText())
                    ? Integer.parseInt(binding.smokingQuantityValue.getText().toString()) : null);
        }

        // Each submission is stamped with the current instant in ISO UTC.
        lifestyle.setTime(DateUtils2.toIsoUtcString(new Date(System.currentTimeMillis())));

        // The smoking product is sent only while the product question is enabled; the other branch
        // sends the same fields without it.
        if (AppSettings.isSmokingProductEnabled()) {
            lifestylesRequest.alcohol(lifestyle.getAlcohol())
                    .coffee(lifestyle.getCoffee())
                    .exerciseLevel(lifestyle.getExerciseLevel())
                    .smokingEver(lifestyle.getSmokingEver())
                    .smokingNow(lifestyle.getSmokingNow())
                    .smokingProduct(lifestyle.getSmokingProduct())
                    .smokingQuantity(lifestyle.getSmokingQuantity())
                    .smokingQuit(lifestyle.getSmokingQuit())
                    .smokingStart(lifestyle.getSmokingStart())
                    .time(lifestyle.getTime())
                    .custom(lifestyle.getCustom());
        } else {

            lifestylesRequest.alcohol(lifestyle.getAlcohol())
                    .coffee(lifestyle.getCoffee())
                    .exerciseLevel(lifestyle.getExerciseLevel())
                    .smokingEver(lifestyle.getSmokingEver())
                    .smokingNow(lifestyle.getSmokingNow())
                    .smokingQuantity(lifestyle.getSmokingQuantity())
                    .smokingQuit(lifestyle.getSmokingQuit())
                    .smokingStart(lifestyle.getSmokingStart())
                    .time(lifestyle.getTime())
                    .custom(lifestyle.getCustom());
        }

        // The LifestyleResult class selects the callback registered in registerHandlers.
        subscribeAndHandle(
                HealthDataService2.getInstance().uploadLifestyleDirect(lifestylesRequest.build()),
                LifestyleResult.class);
    }


    /**
     * Shows or hides the product question, checks the radio that matches the stored product, words
     * the quantity label and hint for that product, and fills the quantity value.
     */
    private void updateSmokingProductUi() {
        if (AppSettings.isSmokingProductEnabled()) {
            binding.smokingProductLayout.setVisibility(View.VISIBLE);
        } else {
            binding.smokingProductLayout.setVisibility(View.GONE);
        }
        // When the product question is enabled but no product has been chosen yet, it returns
        // early, so the quantity row stays hidden as bindLifestyleToViews left it.
        if (AppSettings.isSmokingProductEnabled() && TextUtils.isEmpty(lifestyle.getSmokingProduct())) {
            return;
        }

        if (AppSettings.isSmokingProductEnabled()) {

            // A matching product checks its radio and puts the product name, in lowercase, into
            // the quantity label and hint.
            if (LifestylesDatum.SmokingProduct.CIGARETTE.getValue().equals(lifestyle.getSmokingProduct())) {
                binding.cigaretteRadio.setChecked(true);
                binding.smokingQuantityLabel.setText(CommonUtils.getFormattedString(this, ResourceIds.quantityLabelFormat,
                        getString(ResourceIds.cigaretteName).toLowerCase()));
                binding.smokingQuantityValue.setHint(CommonUtils.getFormattedString(this, ResourceIds.quantityHintFormat,
                        getString(ResourceIds.cigaretteName).toLowerCase()));
            } else if (LifestylesDatum.SmokingProduct.CIGAR.getValue().equals(lifestyle.getSmokingProduct())) {
                binding.cigarRadio.setChecked(true);
                binding.smokingQuantityLabel.setText(CommonUtils.getFormattedString(this, ResourceIds.quantityLabelFormat,
                        getString(ResourceIds.cigarName).toLowerCase()));
                binding.smokingQuantityValue.setHint(CommonUtils.getFormattedString(this, ResourceIds.quantityHintFormat,
                        getString(ResourceIds.cigarName).toLowerCase()));
            } else if (LifestylesDatum.SmokingProduct.PIPE.getValue().equals(lifestyle.getSmokingProduct())) {
                binding.pipeRadio.setChecked(true);
                binding.smokingQuantityLabel.setText(CommonUtils.getFormattedString(this, ResourceIds.quantityLabelFormat,
                        getString(ResourceIds.pipeName).toLowerCase()));
                binding.smokingQuantityValue.setHint(CommonUtils.getFormattedString(this, ResourceIds.quantityHintFormat,
                        getString(ResourceIds.pipeName).toLowerCase()));
            } else if (LifestylesDatum.SmokingProduct.SMOKELESS.getValue().equals(lifestyle.getSmokingProduct())) {
                binding.smokelessRadio.setChecked(true);
                binding.smokingQuantityLabel.setText(CommonUtils.getFormattedString(this, ResourceIds.quantityLabelFormat,
                        getString(ResourceIds.smokelessName).toLowerCase()));
                binding.smokingQuantityValue.setHint(CommonUtils.getFormattedString(this, ResourceIds.quantityHintFormat,
                        getString(ResourceIds.smokelessName).toLowerCase()));
            }
        } else {
            // Without the product question, the quantity wording always uses the cigarette name.
            binding.smokingQuantityLabel.setText(CommonUtils.getFormattedString(this, ResourceIds.quantityLabelFormat,
                    getString(ResourceIds.cigaretteName).toLowerCase()));
            binding.smokingQuantityValue.setHint(CommonUtils.getFormattedString(this, ResourceIds.quantityHintFormat,
                    getString(ResourceIds.cigaretteName).toLowerCase()));
        }

        if (AppSettings.isSmokingProductEnabled()) {
            // Quantity is asked only once a product has been chosen, unless the product question
            // is disabled.
            binding.smokingQuantityLayout.setVisibility(lifestyle.getSmokingProduct() != null ? View.VISIBLE : View.GONE);
        } else {
            binding.smokingQuantityLayout.setVisibility(View.VISIBLE);
        }

        // A null quantity clears the field, and that empty text keeps the save button disabled for
        // smokers.
        binding.smokingQuantityValue
                .setText((lifestyle.getSmokingQuantity() != null ? String.valueOf(lifestyle.getSmokingQuantity()) : ""));
    }

    /**
     * Shows "last updated" with date and year when modificationTime is non-zero, and hides the
     * label otherwise.
     */
    private void updateLastUpdatedLabel() {
        if (modificationTime != 0) {
            StringBuilder lastUpdateTimeStr = new StringBuilder();
            lastUpdateTimeStr.append(AppUtils.ensureTrailingSpace(
                    MeLifestyleQuestionsActivity.this.getString(ResourceIds.lastUpdatedPrefix)));
            // When the Buddhist calendar setting is on, the date is shifted with
            // DateUtils2.addBuddhistYears before it is formatted.
            long modTime = CalendarSettings.usesBuddhistCalendar()
                    ? DateUtils2.addBuddhistYears(new Date(modificationTime)).getTime()
                    : (long) modificationTime;
            lastUpdateTimeStr.append((String) android.text.format.DateUtils
                    .formatDateTime(MeLifestyleQuestionsActivity.this,
                            modTime,
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
            binding.lastUpdatedText.setText(lastUpdateTimeStr.toString());
            binding.lastUpdatedText.setVisibility(View.VISIBLE);
        } else {
            binding.lastUpdatedText.setVisibility(View.GONE);
        }
    }

    /**
     * Starts this screen from any Context.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, MeLifestyleQuestionsActivity.class));
    }

    /**
     * Resets every smoking view, then reveals rows from the two smoking flags: now=true shows the
     * start date; ever=true shows history, start and quit; both false shows history with "never";
     * now=false with ever=null shows history with nothing chosen; any other combination leaves all
     * smoking rows hidden.
     */
    private void bindLifestyleToViews() {
        binding.smokingProductGroup.clearCheck();
        binding.smokingStartDate.setText("");
        binding.smokingQuitDate.setText("");

        binding.smokingQuantityValue.setText("");
        binding.smokingHistoryLayout.setVisibility(View.GONE);
        binding.smokingProductLayout.setVisibility(View.GONE);
        binding.smokingStartLayout.setVisibility(View.GONE);
        binding.smokingQuitLayout.setVisibility(View.GONE);
        binding.smokingQuantityLayout.setVisibility(View.GONE);

        // Coffee and alcohol text is filled only from the model; an empty string form gives an
        // empty field.
        binding.alcoholValue.setText(TextUtils.isEmpty(lifestyle.getAlcoholAsString()) ? "" : lifestyle.getAlcoholAsString());
        binding.coffeeValue.setText(TextUtils.isEmpty(lifestyle.getCoffeeAsString()) ? "" : lifestyle.getCoffeeAsString());

        // Act based on activity level.
        if (lifestyle.getExerciseLevel() != null) {
            // Levels outside 0–4 check no radio, which keeps the save button disabled.
            switch (lifestyle.getExerciseLevel()) {
                case 0:
                    binding.exerciseLevel0Radio.setChecked(true);
                    break;
                case 1:
                    binding.exerciseLevel1Radio.setChecked(true);
                    break;
                case 2:
                    binding.exerciseLevel2Radio.setChecked(true);
                    break;
                case 3:
                    binding.exerciseLevel3Radio.setChecked(true);
                    break;
                case 4:
                    binding.exerciseLevel4Radio.setChecked(true);
                    break;
            }
        }

        if (lifestyle.getCustom() != null && lifestyle.getCustom().getDiet() != null) {
            // Unknown diet strings fall through to the no-diet radio.
            switch (lifestyle.getCustom().getDiet()) {
                case "vegetarian":
                    binding.vegetarianRadio.setChecked(true);
                    break;
                case "vegan":
                    binding.veganRadio.setChecked(true);
                    break;
                case "pescatarian":
                    binding.pescatarianRadio.setChecked(true);
                    break;
                case "none":
                default:
                    binding.noDietRadio.setChecked(true);
                    break;
            }
        }

        // For a current smoker the history answer is cleared and the quit row stays hidden,
        // matching updateSaveButton, which does not ask for a quit date.
        if (lifestyle.getSmokingNow() != null && lifestyle.getSmokingNow()) {
            updateSmokingProductUi();
            binding.smokingHistoryGroup.clearCheck();
            binding.smokingStartLayout.setVisibility(View.VISIBLE);
            // A null start date is passed on as an empty string for formatting.
            binding.smokingStartDate.setText(DateUtils2
                    .formatDateStringLocalized(this, lifestyle.getSmokingStart() != null ?
                            lifestyle.getSmokingStart() : ""));
            binding.smokingNowRadio.setChecked(true);
            // Every smoking branch re-enables check handling once its radios are set.
            ignoreCheckChanges = false;
        } else if (lifestyle.getSmokingEver() != null && lifestyle.getSmokingEver()) {
            updateSmokingProductUi();
            binding.smokingHistoryLayout.setVisibility(View.VISIBLE);
            binding.smokingStartLayout.setVisibility(View.VISIBLE);
            binding.smokingQuitLayout.setVisibility(View.VISIBLE);
            binding.smokingQuitDate.setText(DateUtils2
                    .formatDateStringLocalized(this, lifestyle.getSmokingQuit() != null ?
                            lifestyle.getSmokingQuit() : ""));
            binding.smokingStartDate.setText(DateUtils2
                    .formatDateStringLocalized(this, lifestyle.getSmokingStart() != null ?
                            lifestyle.getSmokingStart() : ""));
            binding.notSmokingNowRadio.setChecked(true);
            binding.formerSmokerRadio.setChecked(true);
            ignoreCheckChanges = false;
        } else if ((Boolean.FALSE.equals(lifestyle.getSmokingEver())
                && Boolean.FALSE.equals(lifestyle.getSmokingNow()))) {
            binding.smokingHistoryLayout.setVisibility(View.VISIBLE);
            binding.neverSmokedRadio.setChecked(true);
            binding.notSmokingNowRadio.setChecked(true);
            ignoreCheckChanges = false;
        } else if ((Boolean.FALSE.equals(lifestyle.getSmokingNow())
                && lifestyle.getSmokingEver() == null)) {
            binding.notSmokingNowRadio.setChecked(true);
            binding.smokingHistoryLayout.setVisibility(View.VISIBLE);
            ignoreCheckChanges = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the screen-created event in the application's analytics.
        TrackerApplication.getInstance().getAnalytics()
                .track(ScreenEvent.LIFESTYLE_QUESTIONS_SCREEN_CREATED,
                        TrackingState.of(this.getClass(), this.getClass()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourceIdsMisc.lifestyleMenu, menu);
        return true;
    }

    /**
     * Refresh repeats the initial fetch, and its result replaces lifestyle and redraws the form;
     * home acts as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == ResourceIds2.refreshMenuId) {
            showProgressDialog();
            subscribeAndHandle(
                    HealthDataService2.getInstance().fetchCurrentUserFeelings(),
                    LifestylesResult.class);
        } else if (i == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResId() {
        return MiscResourceIds.lifestyleLayout;
    }

    /**
     * Maps result classes to the two callbacks; subscribeAndHandle calls use these same classes as
     * keys.
     */
    @Override
    protected void registerHandlers(Map handlers) {
        handlers.put(LifestylesResult.class, lifestylesLoadCallback);
        handlers.put(LifestyleResult.class, lifestyleSaveCallback);
    }

    /**
     * When a save fails, the current answers are stored locally with synced set to false.
     */
    @Override
    protected void onLoadError(String errorClassName) {
        if (errorClassName.equals(LifestyleResult.class.getCanonicalName())) {
            saveModel(new DBLifestyle.LifestyleBuilder(lifestyle)
                    .synced(false).build());
        }
    }

    /**
     * Retries whichever request the error class names, either resubmitting the answers or
     * refetching them, after showing the progress dialog.
     */
    @Override
    protected void onErrorClass(String errorClassName) {
        showProgressDialog();
        if (errorClassName.equals(LifestyleResult.class.getCanonicalName())) {
            submitLifestyle();
        } else if (errorClassName.equals(LifestylesResult.class.getCanonicalName())) {
            subscribeAndHandle(
                    HealthDataService2.getInstance().fetchCurrentUserFeelings(),
                    LifestylesResult.class);
        }
    }

    /**
     * A blank datum is created before the fetch so that handlers have an object to write to even
     * if the load returns no data.
     */
    @Override
    protected void initViews() {
        showProgressDialog();
        setupToolbar();
        lifestyle = new LifestylesDatum();
        subscribeAndHandle(
                HealthDataService2.getInstance().fetchCurrentUserFeelings(),
                LifestylesResult.class);
    }

    /**
     * Bound to the listed radio buttons; the body tells them apart by comparing ids with
     * ResourceIds2 constants.
     */
    @OnCheckedChanged({
            5736,
            5737,
            5738,
            5739,
            5740,
            5743,
            5747,
            5741,
            5746,
            5734,
            5735,
            5745,
            5733,
            5749,
            5748,
            5744,
            5742
    })
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Only newly checked buttons update the model; unchecks caused by a sibling radio are
        // ignored, but the save button is still re-evaluated.
        if (isChecked && !ignoreCheckChanges) {
            int id = button.getId();
            if (id == ResourceIds2.exerciseLevel0Id) {
                lifestyle.setExerciseLevel(0);
            } else if (id == ResourceIds2.exerciseLevel1Id) {
                lifestyle.setExerciseLevel(1);
            } else if (id == ResourceIds2.exerciseLevel2Id) {
                lifestyle.setExerciseLevel(2);
            } else if (id == ResourceIds2.exerciseLevel3Id) {
                lifestyle.setExerciseLevel(3);
            } else if (id == ResourceIds2.exerciseLevel4Id) {
                lifestyle.setExerciseLevel(4);
            } else if (id == ResourceIds2.notSmokingNowId) {
                lifestyle.setSmokingNow(false);
                lifestyle.setSmokingEver(null);
            } else if (id == ResourceIds2.smokingNowYesId) {
                lifestyle.setSmokingNow(true);
                lifestyle.setSmokingEver(null);
            } else if (id == ResourceIds2.neverSmokedId) {
                lifestyle.setSmokingNow(false);
                lifestyle.setSmokingEver(false);
            } else if (id == ResourceIds2.formerSmokerId) {
                lifestyle.setSmokingNow(false);
                lifestyle.setSmokingEver(true);
            } else if (id == ResourceIds2.cigaretteId) {
                lifestyle.setSmokingProduct(LifestylesDatum.SmokingProduct.CIGARETTE.getValue());
            } else if (id == ResourceIds2.cigarId) {
                lifestyle.setSmokingProduct(LifestylesDatum.SmokingProduct.CIGAR.getValue());
            } else if (id == ResourceIds2.pipeId) {
                lifestyle.setSmokingProduct(LifestylesDatum.SmokingProduct.PIPE.getValue());
            } else if (id == ResourceIds2.smokelessId) {
                lifestyle.setSmokingProduct(LifestylesDatum.SmokingProduct.SMOKELESS.getValue());
            } else if (id == ResourceIds2.vegetarianId) {
                lifestyle.setCustom(new LifestylesDatum.Custom("vegetarian"));
            } else if (id == ResourceIds2.veganId) {
                lifestyle.setCustom(new LifestylesDatum.Custom("vegan"));
            } else if (id == ResourceIds2.pescatarianId) {
                lifestyle.setCustom(new LifestylesDatum.Custom("pescatarian"));
            } else {
                lifestyle.setCustom(new LifestylesDatum.Custom("none"));
            }

            // Rebinding reveals or hides the smoking rows to match the new answer.
            bindLifestyleToViews();
        }
        updateSaveButton();
    }

    @OnClick({
            5325,
            5323,
            4681,
            6238,
            6214,
            6245
    })
    public void onClicksListener(View view) {
        BaseConfirmDialog decimalPickerDialog;
        int id = view.getId();
        // Both date pickers open on today and limit the range from epoch 0 to now, so future dates
        // cannot be chosen.
        if (id == ResourceIds2.smokingStartButtonId) {
            DialogHelper.showDatePicker(this, Calendar.getInstance().getTime(), 0L, System.currentTimeMillis(),
                    dates -> MeLifestyleQuestionsActivity.this.onSmokingStartSelected((Integer[]) dates));
        } else if (id == ResourceIds2.smokingQuitButtonId) {
            DialogHelper.showDatePicker(this, Calendar.getInstance().getTime(), 0L, System.currentTimeMillis(),
                    dates -> MeLifestyleQuestionsActivity.this.onSmokingQuitSelected((Integer[]) dates));
        } else if (id == ResourceIds2.saveButtonId) {
            submitLifestyle();
        } else if (id == ResourceIds2.coffeeRowId) {
            // Request code 2 sends the coffee result to the coffee branch of numberPickerListener;
            // the picker starts at the current value, or 0.0 when it is null.
            decimalPickerDialog = DecimalPickerDialog
                    .newDecimalInstance(getString(ResourceIds.coffeeTitle),
                            10, 1.0, lifestyle.getCoffee() != null ? lifestyle.getCoffee().doubleValue() : 0.0);
            decimalPickerDialog.setCallback(numberPickerListener, 2);
            decimalPickerDialog.show(getSupportFragmentManager(), decimalPickerDialog.getClass().getSimpleName());
        } else if (id == ResourceIds2.alcoholRowId) {
            // Request code 3 sends the result to the alcohol branch, starting at the current value
            // or 0.0.
            decimalPickerDialog = DecimalPickerDialog
                    .newDecimalInstance(getString(ResourceIds.alcoholTitle),
                            7, 0.5, lifestyle.getAlcohol() != null ? lifestyle.getAlcohol().doubleValue() : 0.0);
            decimalPickerDialog.setCallback(numberPickerListener, 3);
            decimalPickerDialog.show(getSupportFragmentManager(), decimalPickerDialog.getClass().getSimpleName());
        } else if (id == ResourceIds2.smokingQuantityRowId) {
            // The quantity range comes from the model; the picker starts at the stored quantity or
            // at the minimum, and request code 4 sends the result to the quantity branch.
            int min = lifestyle.getMinSmokingQuantity();
            int max = lifestyle.getMaxSmokingQuantity();
            decimalPickerDialog = DecimalPickerDialog
                    .newRangeInstance(getString(ResourceIds.smokingQuantityTitle),
                            min, max, 1.0,
                            lifestyle.getSmokingQuantity() == null
                                    ? (double) min : lifestyle.getSmokingQuantity().intValue());
            decimalPickerDialog.setCallback(numberPickerListener, 4);
            decimalPickerDialog.show(getSupportFragmentManager(), decimalPickerDialog.getClass().getSimpleName());
        }
    }
}
