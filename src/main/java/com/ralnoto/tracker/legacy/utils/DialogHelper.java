/*
 * Static and singleton helpers that build and show the app's dialogs: date, date-time and language
 * pickers, message and confirm dialogs, progress, agreement, feedback and share dialogs. Date
 * pickers report to an io.reactivex Consumer as an Integer array of year, month and day. The
 * date-time chain adds hour and minute: its date listener fills shared Calendars and a time limit,
 * and only then opens the time dialog. Most message dialogs are RichTextFragments shown under one
 * shared tag, so dismissDialog and isDialogShowing find whichever one is up. The single progress
 * dialog lives in the singleton's field, so showing and dismissing it must go through the same
 * getInstance object.
 */
package com.ralnoto.tracker.legacy.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import agreement.AccountHelper;
import app.core.AppSettings;
import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsText;
import app.core.TrackerApplication;
import app.feedback.BaseFeedbackDialog;
import app.feedback.FeedbackPromptDialog;
import app.feedback.RatePromptDialog;
import app.feedback.ReminderPromptDialog;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserPost;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import email.BrowserUtils;
import io.reactivex.functions.Consumer;
import markdown.HtmlRenderer;
import markdown.UnderlinedMarkdownSpan;
import ui.dialogs.BaseOptionDialog;
import ui.dialogs.BoundedTimePickerDialog;
import ui.dialogs.CustomAlertDialog;
import ui.dialogs.NameEntryDialogFragment;
import ui.dialogs.RichTextFragment;
import ui.dialogs.SocialSharingDialog;
import ui.dialogs.StringPickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class DialogHelper {
    /**
     * Created lazily by getInstance and then reused, so every caller of getInstance or
     * getInstance2 shares one progressDialog.
     */
    private static DialogHelper instance;
    /**
     * The one progress dialog this instance tracks. The show methods replace it only when it is
     * null or no longer showing, and dismissProgress sets it back to null after dismissing it.
     */
    ProgressDialog progressDialog;

    private DialogHelper() {
    }

    /**
     * Listener body for a button that needs no action beyond the dialog's own dismissal; used by
     * the second button of showLocationPrompt.
     */
    private static void noOp(final DialogInterface dialog,
                             final int which) {
        // Do nothing
    }

    /**
     * Date listener for the platform picker built in createDatePickerDialog. The consumer gets
     * {year, month, day} as the picker reports them, with month zero-based as in Calendar; picking
     * the 15th of March arrives as {year, 2, 15}. Nothing is sent while the picker is not shown.
     * An exception thrown by the consumer is logged rather than reaching the dialog.
     */
    private static void dispatchPickerDate(
            final Consumer consumer,
            final DatePicker datePicker,
            final int year,
            final int month,
            final int day) {
        if (datePicker.isShown()) {
            try {
                final Integer[] result = new Integer[]{year, month, day};
                consumer.accept(result);
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }
    }

    /**
     * Runs from the dialog's show listener, when its views exist, so the divider color can be
     * applied to both the dialog and its date picker. The DialogInterface argument is not read.
     */
    private static void applyPickerSettings(
            final DatePickerDialog dialog,
            final int dividerColor,
            final DialogInterface di) {
        ViewUtils.setDialogDividerColor(dialog, dividerColor);
        ViewUtils.setDatePickerDividerColor(dialog.getDatePicker(), dividerColor);
    }

    /**
     * Date listener for the Thai-locale picker. Unlike dispatchPickerDate there is no shown check,
     * so every callback reaches the consumer as {year, monthOfYear, dayOfMonth}. Consumer
     * exceptions are logged.
     */
    private static void dispatchThaiPickerDate(
            final Consumer consumer,
            final com.layernet.thaidatetimepicker.date.DatePickerDialog picker,
            final int year,
            final int monthOfYear,
            final int dayOfMonth) {
        try {
            final Integer[] result = new Integer[]{year, monthOfYear, dayOfMonth};
            consumer.accept(result);
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Turns a picked date into a result for targetFragment. The calendar starts at
     * currentDateInMillis and only year, month and day are replaced, so the time of day is kept: a
     * start at 09:30 and a pick of day 2 of month index 4 gives 09:30 on that day. The millis go
     * into the intent, and onActivityResult is called directly with resultCode in the request-code
     * position and RESULT_OK.
     */
    private static void deliverDateResult(
            final long currentDateInMillis,
            final Fragment targetFragment,
            final int resultCode,
            final Integer[] date) {
        final Intent intent = new Intent();
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentDateInMillis);
        // date must hold at least three elements, which both date dispatchers always produce.
        calendar.set(date[0], date[1], date[2]);
        intent.putExtra("bundle_key_current_date", calendar.getTimeInMillis());
        targetFragment.onActivityResult(resultCode, Activity.RESULT_OK, intent);
    }

    /**
     * Time listener of the chain built in showDateTimePicker; it runs after updateTimePicker and
     * sends one five-element array. Nothing is sent while the time picker is not shown, and
     * consumer exceptions are logged.
     */
    private static void dispatchTimePick(
            final Calendar calendar,
            final Calendar now,
            final Consumer consumer,
            final TimePicker view,
            final int hourOfDay,
            final int minute) {
        if (view.isShown()) {
            // The chosen day is read from calendar, which updateTimePicker has already set, and
            // now holds maxDateInMillis rather than the current time. When the chosen day is that
            // of a non-zero maxDateInMillis and the limit is 14:30, picking 15:10 or 14:30 yields
            // 14:30, while 14:29 and 13:45 are kept.
            final boolean isToday = now.getTimeInMillis() != 0 && DateUtils2.isSameDateOfMonth(calendar, now);
            // on that day, a time at or past the limit is replaced by the limit
            final boolean valid = !(isToday && hourOfDay >= now.get(Calendar.HOUR_OF_DAY) && (hourOfDay != now.get(Calendar.HOUR_OF_DAY) || minute >= now.get(Calendar.MINUTE)));
            try {
                // The array is year, zero-based month and day of month taken from calendar, then
                // hour and minute; when valid is false, hour and minute both come from now instead
                // of the picker.
                final Integer[] result = new Integer[]{
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), valid ? hourOfDay : now.get(Calendar.HOUR_OF_DAY), valid ? minute : now.get(Calendar.MINUTE)};
                consumer.accept(result);
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }
    }

    /**
     * Date listener of the chain built in showDateTimePicker. It writes the chosen day into the
     * shared calendar, sets the time picker's upper limit for that day, and only then shows the
     * time dialog, so the time is always picked after the date. hour and minute keep the limit
     * that was applied.
     */
    private static void updateTimePicker(
            final Calendar calendar,
            final Calendar now,
            final long maxDateInMillis,
            final AtomicInteger hour,
            final AtomicInteger minute,
            final BoundedTimePickerDialog timePickerDialog,
            final DatePicker datePicker,
            final int year,
            final int monthOfYear,
            final int dayOfMonth) {
        // Only year, month and day change. The hour and minute in calendar stay as they were,
        // taken from minDate or from the moment the chain was created.
        calendar.set(year, monthOfYear, dayOfMonth);
        final boolean isToday = maxDateInMillis != 0 && DateUtils2.isSameDayAsDate(calendar, new Date(maxDateInMillis));
        // now is overwritten here on every date pick, so dispatchTimePick compares against the
        // upper bound and not the current time. A zero maxDateInMillis, as for the date picker,
        // sets no bound.
        now.setTimeInMillis(maxDateInMillis);
        // On any day but that of maxDateInMillis, the whole day up to 23:59 is allowed.
        hour.set(isToday ? now.get(Calendar.HOUR_OF_DAY) : 23);
        minute.set(isToday ? now.get(Calendar.MINUTE) : 59);
        // The limit is set before show so the picker opens already bounded.
        timePickerDialog.setMaxTime(hour.get(), minute.get());
        timePickerDialog.show();
    }

    /**
     * Same work as applyPickerSettings, used for the date dialog of showDateTimePicker.
     */
    private static void applyPickerSettingsOnShow(
            final DatePickerDialog dialog,
            final int dividerColor,
            final DialogInterface di) {
        ViewUtils.setDialogDividerColor(dialog, dividerColor);
        ViewUtils.setDatePickerDividerColor(dialog.getDatePicker(), dividerColor);
    }

    /**
     * Agree handler of showUserAgreement. The confirmation flag is stored in private preferences
     * (mode 0 is MODE_PRIVATE) with apply, which writes in the background; onAgree then runs if
     * one is given.
     */
    private static void confirmUserAgreement(
            final Activity activity,
            final Runnable onAgree,
            final DialogInterface dialog,
            final int which) {
        activity.getSharedPreferences("USER_AGREEMENT_SHARED_PREFS_KEY", 0)
                .edit()
                .putBoolean("USER_AGREEMENT_CONFIRMED_KEY", true).apply();

        // A null onAgree is allowed; the flag is still stored.
        if (onAgree != null) {
            onAgree.run();
        }
    }

    /**
     * Decline handler of showUserAgreement. It closes the activity, which is the only other way
     * out because the agreement dialog cannot be cancelled.
     */
    private static void finishActivity(final Activity activity, final DialogInterface dialog,
                                       final int which) {
        activity.finish();
    }

    /**
     * Opens the language picker with nothing preselected, so the first language in the list is
     * preselected.
     */
    public static void showChooser(final FragmentActivity context, final Fragment target, final int requestCode) {
        showChooserFor(context, target, requestCode, null);

    }

    /**
     * Shows a StringPickerDialog listing the languages from AppUtils.getStringArrayList, linked to
     * target and requestCode through setTargetFragment. An empty or null preSelectedLanguage falls
     * back to the first entry. An empty list shows nothing at all.
     */
    public static void showChooserFor(final FragmentActivity context,
                                      final Fragment target,
                                      final int requestCode,
                                      String preSelectedLanguage) {
        final List<String> languages = AppUtils.getStringArrayList(context);
        if (TextUtils.isEmpty(preSelectedLanguage) && languages.size() > 0) {
            preSelectedLanguage = languages.get(0);
        }

        if (languages.size() > 0) {
            final Bundle args = new Bundle();
            final StringPickerDialog dfragment = StringPickerDialog.newInstance(
                    preSelectedLanguage,
                    languages.toArray(new String[languages.size()]), args, ResourceIds.pickerTitle);
            dfragment.setTargetFragment(target, requestCode);
            // Tagged by its own class name, so dismissDialog and isDialogShowing, which look only
            // for the RichTextFragment tag, do not find it.
            dfragment.show(context.getSupportFragmentManager().beginTransaction(),
                    dfragment.getClass().getSimpleName());
        }
    }

    /**
     * Shows a yes/cancel RichTextFragment under the shared tag. Yes runs onLocationPromptResult
     * with shouldSignout, which ends the session and restarts the app; cancel has no listener.
     */
    public static void showConfirmDialog(FragmentActivity context, boolean shouldSignout) {
        final RichTextFragment dialog = (RichTextFragment) RichTextFragment.newInstance(
                context.getString(ResourceIds.dialogTitle),
                context.getString(ResourceIds.promptMessage),
                ResourceIds.yesButton, ResourceIds.cancelButton);
        dialog
                .setPositiveListener((dialog1, which) -> onLocationPromptResult(shouldSignout, context, dialog1, which))
                .show(context.getSupportFragmentManager(), getDialogTag());
    }

    /**
     * Builds the platform DatePickerDialog, opens it at currentDate (or today when that is null),
     * and returns it already shown. A picked date reaches dateConsumer through dispatchPickerDate.
     */
    public static DatePickerDialog createDatePickerDialog(
            final Context context,
            final Date currentDate,
            final long minDateInMillis,
            final long maxDateInMillis,
            final Consumer dateConsumer,
            final int style,
            final int theme,
            final int dividerColor) {
        final Calendar calendar = Calendar.getInstance();
        if (currentDate != null) {
            calendar.setTime(currentDate);
        }

        final DatePickerDialog dialog = new DatePickerDialog(
                context,
                style,
                (picker, year, month, day) -> dispatchPickerDate(dateConsumer, picker, year, month, day),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setOnShowListener(di -> applyPickerSettings(dialog, dividerColor, di));

        // Bounds are applied after show, and 0 means no bound on that side. With minDateInMillis 0
        // and a non-zero maxDateInMillis, only the upper limit applies.
        dialog.show();
        if (minDateInMillis != 0) {
            dialog.getDatePicker().setMinDate(minDateInMillis);
        }
        if (maxDateInMillis != 0) {
            dialog.getDatePicker().setMaxDate(maxDateInMillis);
        }

        return dialog;
    }

    /**
     * Chooses the picker by locale, and both paths deliver {year, month, day} to dateConsumer. A
     * zero bound means unbounded on that side in either path.
     */
    public static void showDatePicker(
            final Activity context, final Date currentDate,
            final long minDateInMillis,
            final long maxDateInMillis,
            final Consumer dateConsumer) {
        // Thai locale uses the thaidatetimepicker DatePickerDialog, and its results go through dispatchThaiPickerDate.
        if (LocaleUtils.isThaiLocale()) {
            showThaiDatePicker(context, currentDate, minDateInMillis, maxDateInMillis, dateConsumer);
        } else {
            createDatePickerDialog(
                    context,
                    currentDate,
                    minDateInMillis,
                    maxDateInMillis,
                    dateConsumer,
                    ResourceIdsText.datePickerTheme,
                    BrandingHelper.getTertiaryColor(context),
                    BrandingHelper.getTaskColor(context));
        }
    }


    /**
     * Thai-locale variant built on the thaidatetimepicker library. It is shown through the
     * activity's framework FragmentManager and returned. Each non-zero bound becomes a Calendar
     * and is set after show; no divider color is applied on this path.
     */
    public static com.layernet.thaidatetimepicker.date.DatePickerDialog showThaiDatePicker(
            final Activity context,
            final Date currentDate,
            final long minDateInMillis,
            final long maxDateInMillis,
            final Consumer dateConsumer) {
        final Calendar calendar = Calendar.getInstance();
        if (currentDate != null) {
            calendar.setTime(currentDate);
        }

        final com.layernet.thaidatetimepicker.date.DatePickerDialog dateDialog = com.layernet.thaidatetimepicker.date.DatePickerDialog.newInstance(
                (view, year, monthOfYear, dayOfMonth) ->
                        dispatchThaiPickerDate(
                                dateConsumer,
                                view,
                                year,
                                monthOfYear,
                                dayOfMonth),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Shown under its simple class name; the bounds below are then set on the already shown
        // dialog.
        dateDialog.show(context.getFragmentManager(), dateDialog.getClass().getSimpleName());

        if (minDateInMillis != 0) {
            final Calendar minCal = Calendar.getInstance();
            minCal.setTimeInMillis(minDateInMillis);
            dateDialog.setMinDate(minCal);
        }
        if (maxDateInMillis != 0) {
            final Calendar minCal = Calendar.getInstance();
            minCal.setTimeInMillis(maxDateInMillis);
            dateDialog.setMaxDate(minCal);
        }
        return dateDialog;
    }

    /**
     * Opens showDatePicker at currentDateInMillis and sends the pick to targetFragment through
     * deliverDateResult, which keeps the original time of day.
     */
    public static void showDateForResult(
            final Activity activity,
            final long currentDateInMillis,
            final long minDateInMillis,
            final long maxDateInMillis,
            final Fragment targetFragment,
            final int resultCode) {
        DialogHelper.showDatePicker(
                activity,
                new Date(currentDateInMillis),
                minDateInMillis,
                maxDateInMillis,
                result -> deliverDateResult(currentDateInMillis, targetFragment, resultCode, (Integer[]) result));
    }

    /**
     * Calls showDateTimePicker with the app's date picker theme and the task color for dividers.
     */
    public static void showDateTimePickerSimple(
            final Context context,
            final Date minDate,
            final long minDateInMillis,
            final long maxDateInMillis,
            final Consumer dateConsumer) {
        showDateTimePicker(context, minDate, minDateInMillis, maxDateInMillis, dateConsumer, ResourceIdsText.datePickerTheme,
                BrandingHelper.getTaskColor(context));
    }

    /**
     * Opens a date dialog and, once a date is set, a time dialog; the consumer receives {year,
     * month, day, hour, minute}. minCalendar starts at minDate, or at the current time when
     * minDate is null, and gives both dialogs their initial values. now and the two AtomicIntegers
     * are shared with the listeners and are filled by updateTimePicker.
     */
    public static void showDateTimePicker(
            final Context context,
            final Date minDate,
            final long minDateInMillis,
            final long maxDateInMillis,
            final Consumer dateConsumer,
            final int style,
            final int dividerColor) {

        final Calendar minCalendar = Calendar.getInstance();
        final Calendar now = Calendar.getInstance();
        if (minDate != null) {
            minCalendar.setTime(minDate);
        }
        // Hold the time limit that updateTimePicker chooses for the picked day.
        final AtomicInteger hour = new AtomicInteger();
        final AtomicInteger minute = new AtomicInteger();

        // open sequentially date and time picker
        final BoundedTimePickerDialog timeDialog = ViewUtils.createTimePicker(
                context,
                style,
                (view, h, m) ->
                        dispatchTimePick(minCalendar, now, dateConsumer, view, h, m),
                minCalendar.get(Calendar.HOUR_OF_DAY),
                minCalendar.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(context));

        final DatePickerDialog.OnDateSetListener dateSetListener =
                (view, year, monthOfYear, dayOfMonth) ->
                        updateTimePicker(
                                minCalendar,
                                now,
                                maxDateInMillis,
                                hour,
                                minute,
                                timeDialog,
                                view,
                                year,
                                monthOfYear,
                                dayOfMonth);
        // Opens at minCalendar's day; its listener starts the time step.
        final DatePickerDialog dateDialog = new DatePickerDialog(
                context,
                style,
                dateSetListener,
                minCalendar.get(Calendar.YEAR),
                minCalendar.get(Calendar.MONTH),
                minCalendar.get(Calendar.DAY_OF_MONTH));

        dateDialog.setOnShowListener(di -> applyPickerSettingsOnShow(dateDialog, dividerColor, di));

        dateDialog.show();

        // Bounds are set after show, and 0 means none. An IllegalArgumentException from either
        // setter is logged and the dialog stays open. A minimum already applied stays in place if
        // setting the maximum then fails.
        try {
            if (minDateInMillis != 0) {
                dateDialog.getDatePicker().setMinDate(minDateInMillis);
            }
            if (maxDateInMillis != 0) {
                dateDialog.getDatePicker().setMaxDate(maxDateInMillis);
            }
        } catch (IllegalArgumentException ex) {
            Logger2.logInfo("(on 4.4.2 minDate should be before current device time) " + ex);
        }
    }

    /**
     * Builds the same kind of result intent as deliverDateResult, but from a fresh Calendar, so
     * the time of day is the time of the call. Each argument is unboxed, so a null one throws
     * NullPointerException.
     */
    public static Intent createDateIntent(Integer year, Integer month, Integer day) {
        final Intent intent = new Intent();
        final Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        intent.putExtra("bundle_key_current_date", calendar.getTimeInMillis());
        return intent;
    }

    /**
     * Removes the RichTextFragment shown under the shared tag, if there is one. Pending
     * transactions run first, so a dialog committed just before is found. commitAllowingStateLoss
     * lets the removal go through after the activity's state is saved, and any exception is
     * logged.
     */
    public static void dismissDialog(final FragmentActivity context) {
        try {
            final FragmentManager fm = context.getSupportFragmentManager();
            fm.executePendingTransactions();
            final Fragment prev = fm.findFragmentByTag(getDialogTag());
            if (prev != null) {
                fm.beginTransaction().remove(prev).commitAllowingStateLoss();
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    }


    /**
     * Every AlertDialog built through this method gets the app's alert theme.
     */
    public static AlertDialog.Builder newAlertBuilder(Activity activity) {
        return new AlertDialog.Builder(activity, ResourceIdsText.alertDialogTheme);
    }

    /**
     * Creates the shared instance on the first call; later calls return the same object.
     */
    public static DialogHelper getInstance() {
        if (null == instance) {
            instance = new DialogHelper();
        }
        return instance;
    }

    /**
     * Intent for the system location source settings, opened by the link in showSpanLinkDialog.
     */
    private Intent createLocationSettingsIntent() {
        return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    /**
     * Not cancelable, so only the OK button, which runs positiveClicked, closes it.
     */
    public static void showRequiredDialog(final Activity context, final DialogInterface.OnClickListener positiveClicked) {
        DialogHelper.newAlertBuilder(context)
                .setTitle(ResourceIds.requiredTitle)
                .setMessage(ResourceIds.requiredMessage)
                .setCancelable(false)
                .setPositiveButton(ResourceIds.okButton,
                        positiveClicked).show();
    }

    /**
     * The tag every RichTextFragment here is shown under; dismissDialog and isDialogShowing rely
     * on it to find the dialog.
     */
    private static String getDialogTag() {
        return RichTextFragment.class.getSimpleName();
    }

    /**
     * Opens the year list of a shown platform DatePickerDialog by clicking the touchable view with
     * the framework id date_picker_year. getIdentifier returns 0 when the platform has no such id,
     * and then nothing is clicked.
     */
    public static void openYearSelector(final DatePickerDialog dialog) {
        final int yearPickerId = Resources.getSystem().getIdentifier("date_picker_year", "id", "android");
        if (yearPickerId > 0) {
            final ArrayList<View> touchables = dialog.getDatePicker().getTouchables();
            if (touchables != null) {
                for (final View touchable : touchables) {
                    if (touchable != null && touchable.getId() == yearPickerId) {
                        touchable.performClick();
                    }
                }
            }
        }
    }

    /**
     * Returns true when a fragment is found under the RichTextFragment tag after pending
     * transactions run, so a dialog committed just before counts as showing. Unlike dismissDialog,
     * exceptions reach the caller.
     */
    public static boolean isDialogShowing(final FragmentActivity context) {
        final FragmentManager fm = context.getSupportFragmentManager();
        fm.executePendingTransactions();
        final Fragment prev = fm.findFragmentByTag(getDialogTag());
        return prev != null;
    }


    /**
     * OK handler of showWarningDialog. It clears the session token and records the agreement as
     * accepted before signing out and restarting.
     */
    private static void onLocationAccepted(Activity activity, DialogInterface dialog, int which) {
        TrackerApplication.getInstance2().getSettings().setSessionToken("");
        AccountHelper.setUserAgreement(activity, true);
        // The account is gone: the user is signed out here too and the app starts again at the
        // welcome screen, as for a deactivated account.
        AccountHelper.logout(activity, true);
        com.ralnoto.tracker.legacy.activities.BaseAccountAuthActivity.startRestart(activity, true, false);
    }

    /**
     * Neutral-button handler of showIconDialog.
     */
    private static void dismissClicked(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

    /**
     * Yes handler of the static showConfirmDialog. The session token is cleared only when
     * shouldLogout is true, the agreement is recorded as not accepted, and shouldLogout is passed
     * on to startRestart.
     */
    private static void onLocationPromptResult(boolean shouldLogout, FragmentActivity context, final DialogInterface dialog, final int which) {
        if (shouldLogout) {
            TrackerApplication.getInstance2().getSettings().setSessionToken("");
        }
        AccountHelper.setUserAgreement(context, false);
        // The user confirmed signing out: the session ends and the app starts again at the
        // welcome screen (an expired membership as a deactivated account).
        AccountHelper.logout(context, false);
        com.ralnoto.tracker.legacy.activities.BaseAccountAuthActivity.startRestart(context, shouldLogout, false);

    }

    /**
     * Send handler of showLocationPrompt. When AppSettings asks for the browser, the feedback URL
     * opens. Otherwise an ACTION_SEND intent carries the address and subject, and its
     * ACTION_SENDTO mailto selector limits the chooser to apps that handle mailto.
     */
    private static void sendFeedbackEmail(final Activity activity, final DialogInterface dialog, final int which) {
        final Activity context = activity;
        if (AppSettings.shouldUseBrowserForEmail()) {
            BrowserUtils.openLink(context, context.getString(ResourceIds.feedbackUrl));
        } else {
            final Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setData(Uri.parse("mailto:"));

            final Intent i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(ResourceIds.feedbackEmail)});
            i.putExtra(Intent.EXTRA_SUBJECT, context.getString(ResourceIds.feedbackSubject));
            i.setSelector(sendIntent);
            context.startActivity(Intent.createChooser(i, context.getString(ResourceIds.feedbackSubject)));
        }
    }

    /**
     * Shows a NameEntryDialogFragment under its class name; a saved name goes to
     * onNameSavedListener.
     */
    public void showListDialog(
            final FragmentActivity activity,
            final List nameFields,
            final NameEntryDialogFragment.EditMode mode,
            final int titleId,
            final NameEntryDialogFragment.OnNameSavedListener onNameSavedListener) {
        final NameEntryDialogFragment dialog =
                (NameEntryDialogFragment) NameEntryDialogFragment.newInstance(activity,
                        nameFields, mode, titleId, onNameSavedListener);
        dialog.show(activity.getSupportFragmentManager(), NameEntryDialogFragment.class.getSimpleName());
    }

    /**
     * Just simple ok/cancel dialog.
     */
    public void showOkCancelDialog(
            final FragmentActivity activity,
            final String msg,
            final String title,
            final DialogInterface.OnClickListener okClicked) {
        // Uses the platform's OK and Cancel texts and leaves the dialog cancelable; only OK has a
        // listener.
        showFullDialog(activity, msg, title, okClicked, null, android.R.string.ok, android.R.string.cancel, true);
    }

    /**
     * Like showOkCancelDialog, but the button texts are given as string resource ids.
     */
    public void showButtonDialog(
            final FragmentActivity activity,
            final String msg,
            final String title,
            final OnClickListener okClicked,
            final int positiveBtnTxt, final int negativeBtnTxt) {
        showFullDialog(activity, msg, title, okClicked, null, positiveBtnTxt, negativeBtnTxt, true);
    }

    /**
     * Shows a two-button RichTextFragment under the shared tag, and a null listener is passed on
     * unchanged. A BadTokenException, thrown when the activity's window can no longer host a
     * dialog, is logged instead of propagated.
     */
    public void showFullDialog(
            final FragmentActivity activity,
            final String title,
            final String msg,
            final DialogInterface.OnClickListener positiveClicked,
            final DialogInterface.OnClickListener negativeClicked,
            final int positiveButtonText,
            final int negativeButtonText,
            final boolean isCancelable) {
        try {
            final RichTextFragment dialog = (RichTextFragment) RichTextFragment.newInstance(title,
                    msg, positiveButtonText, negativeButtonText);
            dialog
                    .setPositiveListener(positiveClicked)
                    .setNegativeListener(negativeClicked)
                    .setDialogCancelable(isCancelable)
                    .show(activity.getSupportFragmentManager(), getDialogTag());
        } catch (WindowManager.BadTokenException exc) {
            Logger2.logInfo(exc.getMessage());
        }
    }

    /**
     * An AlertDialog in the error theme that cannot be cancelled. It sets no title of its own: the
     * title text, after AppUtils.ensureTrailingSpace, is put in front of the body. With
     * errorMsgExtra the body is errorMessageWithExtra formatted with two texts, otherwise
     * errorMessage with one. Each id is unboxed, so a null errorTitle or errorMsg throws.
     */
    public void showErrorDialog(
            final Context context,
            final OnClickListener okClick,
            final OnClickListener cancelClick,
            final Integer errorTitle,
            final Integer errorMsg,
            final Integer errorMsgExtra) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, ResourceIdsText.errorDialogTheme);
        final String t = AppUtils.ensureTrailingSpace(context.getString(errorTitle));
        final String msg = (null != errorMsgExtra)
                ? t + context.getString(
                ResourceIds.errorMessageWithExtra,
                context.getString(errorMsg),
                context.getString(errorMsgExtra))
                : t + context.getString(
                ResourceIds.errorMessage,
                context.getString(errorMsg));

        builder.setCancelable(false)
                .setMessage(msg)
                .setPositiveButton(
                        context.getString(ResourceIds.errorPositiveButton),
                        okClick)
                .setNegativeButton(
                        context.getString(ResourceIds.errorNegativeButton),
                        cancelClick)
                .create()
                .show();
    }

    /**
     * Uses the simple dialog button as the positive text and cancel as the negative; only the
     * positive button has a listener.
     */
    public void showSimpleDialog(FragmentActivity activity, String message, DialogInterface.OnClickListener okClicked) {
        showMessageDialog(activity, message, okClicked, ResourceIds.simpleDialogButton, ResourceIds.cancelButton);
    }

    /**
     * buttonTitle is the positive button's text and buttonText the negative's. The title is always
     * the app's dialog title, and a BadTokenException is logged.
     */
    public void showMessageDialog(FragmentActivity activity, String message, DialogInterface.OnClickListener okClicked,
                                  int buttonTitle, int buttonText) {
        try {
            final RichTextFragment dialog = (RichTextFragment) RichTextFragment.newInstance(
                    activity.getString(ResourceIds.dialogTitle),
                    message,
                    buttonTitle, buttonText);
            dialog.setPositiveListener(okClicked).show(activity.getSupportFragmentManager(), getDialogTag());
        } catch (WindowManager.BadTokenException exc) {
            Logger2.logInfo(exc.getMessage());
        }
    }

    /**
     * Shown only for an activity that exists and is not finishing. It cannot be cancelled, so OK,
     * which signs out and restarts, is the only way out.
     */
    public void showWarningDialog(final Activity activity) {
        if (null != activity && !activity.isFinishing()) {
            final AlertDialog.Builder rateDialog = newAlertBuilder(activity)
                    .setTitle(ResourceIds.warningTitle)
                    .setMessage(ResourceIds.warningMessage)
                    .setCancelable(false)
                    .setPositiveButton(ResourceIds.okButton,
                            (dialog, which) -> onLocationAccepted(activity, dialog, which));
            rateDialog.show();
        }
    }

    /**
     * Yes/no dialog without a title, under the shared tag, shown through showSafely.
     */
    public void showConfirmSheet(FragmentActivity activity, OnClickListener okClicked, OnClickListener cancelClicked) {
        final RichTextFragment dialog = (RichTextFragment) RichTextFragment.newInstance(
                null,
                activity.getString(ResourceIds.confirmSheetMessage),
                ResourceIds.yesButton, ResourceIds.noButton);
        dialog.setPositiveListener(okClicked)
                .setNegativeListener(cancelClicked)
                .showSafely(activity.getSupportFragmentManager(), getDialogTag());
    }

    /**
     * Builds a CustomAlertDialog from the icon layout: an optional title, the message in the
     * iconDialogMessage format, a border tinted with the task color, and the image imageId. It
     * cannot be cancelled; the neutral OK button dismisses it.
     */
    public void showIconDialog(Activity activity, int imageId, String message) {
        final CustomAlertDialog dialog = new CustomAlertDialog(activity);
        final LayoutInflater inflater = activity.getLayoutInflater();
        final View v = inflater.inflate(MiscResourceIds.iconDialogLayout, null);
        final TextView title = (TextView) v.findViewById(ResourceIds2.iconDialogTitle);
        final ImageView border = (ImageView) v.findViewById(ResourceIds2.iconDialogBorder);
        final ImageView icon = (ImageView) v.findViewById(ResourceIds2.iconDialogImage);
        final TextView body = (TextView) v.findViewById(ResourceIds2.iconDialogBody);

        // The title view is removed from the layout unless AppSettings asks for it.
        if (AppSettings.shouldShowTitle()) {
            title.setText(activity.getApplicationContext().getResources().getString(ResourceIds.dialogTitle));
        } else {
            title.setVisibility(View.GONE);
        }

        body.setText(CommonUtils.getFormattedString(activity, ResourceIds.iconDialogMessage, message));
        border.setBackground(ViewUtils.tintDrawableIfNotNull(activity,
                BrandingHelper.getTaskColor(activity),
                activity.getResources().getDrawable(DrawableIds.iconDialogBorder)));
        icon.setImageResource(imageId);

        dialog.setCustomView(v);
        dialog.setCancelable(false);
        dialog.setNeutralButton(ResourceIds.okButton, (dialog1, which) -> dismissClicked(dialog1, which));
        dialog.show();
    }

    /**
     * Single OK button, cancelable, with no listener.
     */
    public void showMessage(FragmentActivity activity, String title, String message) {
        showMessageWithListener(activity, title, message, null);
    }

    public void showMessageWithListener(FragmentActivity activity, String title, String message, DialogInterface.OnClickListener okClicked) {
        showDismissableMessage(activity, title, message, okClicked, true);
    }

    /**
     * Single-button RichTextFragment with the platform OK text, under the shared tag; a
     * BadTokenException is logged.
     */
    public void showDismissableMessage(FragmentActivity activity, String title, String message,
                                       DialogInterface.OnClickListener okClicked, boolean isCancelable) {
        try {
            final RichTextFragment dialog = (RichTextFragment) RichTextFragment.newSingleButtonInstance(title, message, android.R.string.ok);
            dialog
                    .setPositiveListener(okClicked)
                    .setDialogCancelable(isCancelable)
                    .show(activity.getSupportFragmentManager(), getDialogTag());
        } catch (WindowManager.BadTokenException exc) {
            Logger2.logInfo(exc.getMessage());
        }
    }

    /**
     * Confirm dialog whose text holds a link. Clicking the link opens the location settings,
     * dismisses the dialog, and calls linkClicked with a null dialog and 0 as which. The two
     * buttons use okClicked and cancelClicked.
     */
    public void showSpanLinkDialog(FragmentActivity activity, DialogInterface.OnClickListener okClicked, DialogInterface.OnClickListener cancelClicked, DialogInterface.OnClickListener linkClicked) {
        final String message = activity.getString(ResourceIds.spanLinkMessage);
        final String linkText = activity.getString(ResourceIds.spanLinkText);
        final SpannableString spann = new SpannableString(message);
        final RichTextFragment dialog = (RichTextFragment) RichTextFragment.newInstance(
                activity.getString(ResourceIds.spanLinkTitle), activity.getString(ResourceIds.confirmMessage), ResourceIds.spanLinkButton, ResourceIds.cancelButton)
                .setPositiveListener(okClicked)
                .setNegativeListener(cancelClicked);

        final ClickableSpan cs = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                activity.startActivity(createLocationSettingsIntent());
                dialog.dismiss();
                linkClicked.onClick(null, 0);
            }
        };
        try {
            // The span covers the first occurrence of linkText in message. When linkText is
            // absent, indexOf gives -1, setSpan throws, the exception is logged, and the text is
            // shown without a link.
            spann.setSpan(cs, message.indexOf(linkText), message.indexOf(linkText) + linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception ex) {
            Logger2.logException(ex);
        }

        // LinkMovementMethod makes the ClickableSpan respond to taps.
        dialog.setSpannedText(spann, LinkMovementMethod.getInstance());
        dialog.show(activity.getSupportFragmentManager(), getDialogTag());
    }

    /**
     * Three-button RichTextFragment under the app's dialog title, with a listener for each button;
     * a BadTokenException is logged.
     */
    public void showThreeButtonDialog(FragmentActivity activity, String message, int positive,
                                      int negative, int neutral, DialogInterface.OnClickListener okClicked,
                                      DialogInterface.OnClickListener cancelClicked,
                                      DialogInterface.OnClickListener thirdClicked) {
        try {
            final RichTextFragment dialog = (RichTextFragment) RichTextFragment.newInstance(
                    activity.getString(ResourceIds.dialogTitle),
                    message,
                    positive, negative, neutral);
            dialog
                    .setPositiveListener(okClicked)
                    .setNegativeListener(cancelClicked)
                    .setNeutralListener(thirdClicked)
                    .show(activity.getSupportFragmentManager(), getDialogTag());
        } catch (WindowManager.BadTokenException exc) {
            Logger2.logInfo(exc.getMessage());
        }
    }

    /**
     * Shows a non-cancelable progress dialog unless one is already showing.
     */
    public void showProgressIfNeeded(Context context) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            showProgress(context, false);
        }
    }

    /**
     * Progress dialog that cannot be cancelled, so its negative button is the only way out for the
     * user. A dialog already showing is left as it is, and cancelClicked is not attached to it.
     */
    public void showProgressWithCancel(Context context, OnClickListener cancelClicked) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(null);
            progressDialog.setMessage(context.getString(ResourceIds.progressMessage));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    context.getString(ResourceIds.progressCancelButton), cancelClicked);
            progressDialog.show();
            // getButton returns the button only after show, so the styling runs here; a null
            // button is skipped.
            Button negative = progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (negative != null) {
                negative.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                negative.setTextAppearance(ResourceIdsText.progressButtonTextAppearance);
            }
        }
    }


    /**
     * Shows a progress dialog with no cancel listener.
     */
    public void showProgress(Context context, boolean cancelable) {
        showProgressWithListener(context, cancelable, null);
    }

    /**
     * Does nothing when context is null or the tracked dialog is showing; otherwise it replaces
     * progressDialog with a new indeterminate dialog. cancelListener can only run when cancelable
     * is true, because that is the only case in which the user can cancel.
     */
    public void showProgressWithListener(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        if (context != null && (progressDialog == null || !progressDialog.isShowing())) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(null);
            progressDialog.setMessage(context.getString(ResourceIds.progressMessage));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(cancelable);
            progressDialog.setOnCancelListener(cancelListener);
            progressDialog.show();
        }
    }

    /**
     * Maps dialogType to a prompt class: RATE_APP_COMMON, SEND_FEEDBACK or RATE_APP_REMINDER. Any
     * other value throws IllegalArgumentException before anything is shown, and null throws
     * NullPointerException from the string switch. The message comes from BaseFeedbackDialog for
     * the same type, and the dialog is tagged with the class's simple name.
     */
    public void showRateOrFeedback(FragmentActivity activity, String dialogType) {
        Class clazz = null;
        switch (dialogType) {
            case "RATE_APP_COMMON":
                clazz = RatePromptDialog.class;
                break;
            case "SEND_FEEDBACK":
                clazz = FeedbackPromptDialog.class;
                break;
            case "RATE_APP_REMINDER":
                clazz = ReminderPromptDialog.class;
                break;

            default:
                throw new IllegalArgumentException("Pass correct dialog type");
        }

        String baseFeedbackDialog = BaseFeedbackDialog.getMessageForType(dialogType, activity);
        BaseOptionDialog.createDialog(clazz, baseFeedbackDialog, 0, 0, 0, MiscResourceIds.feedbackDialogLayout).show(activity.getSupportFragmentManager(), clazz.getSimpleName());
    }

    /**
     * Asks for feedback. The send button runs sendFeedbackEmail, and the other button only closes
     * the dialog.
     */
    public void showLocationPrompt(final Activity activity) {
        newAlertBuilder(activity)
                .setTitle(ResourceIds.feedbackTitle)
                .setMessage(ResourceIds.feedbackMessage)
                .setPositiveButton(ResourceIds.feedbackSendButton, (dialog, which) -> sendFeedbackEmail(activity, dialog, which))
                .setNegativeButton(ResourceIds.okButton, (dialog, which) -> noOp(dialog, which))
                .show();
    }

    /**
     * Share dialog for a challenge; any exception while building or showing it is logged.
     */
    public void showChallengeDialog(FragmentActivity activity, String shareText, SocialChallenge currentChallenge) {
        try {
            SocialSharingDialog.newChallengeInstance(
                    activity.getString(ResourceIds.shareTitle),
                    shareText,
                    ResourceIds.shareLabel,
                    currentChallenge
            ).show(activity.getSupportFragmentManager(), SocialSharingDialog.class.getSimpleName());
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    }

    /**
     * Share dialog for a post and its badge id; exceptions are logged.
     */
    public void showPostDialog(FragmentActivity activity, String shareText, String badgeId, UserPost post) {
        try {
            SocialSharingDialog.newPhotoInstance(
                    activity.getString(ResourceIds.shareTitle),
                    shareText,
                    ResourceIds.shareLabel,
                    badgeId,
                    post
            ).show(activity.getSupportFragmentManager(), SocialSharingDialog.class.getSimpleName());
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    }

    /**
     * Share dialog for a move, with includeTime passed through; exceptions are logged.
     */
    public void showMoveDialog(FragmentActivity activity, String shareText, boolean includeTime, UserMove move) {
        try {
            SocialSharingDialog.newMoveInstance(
                    activity.getString(ResourceIds.shareTitle),
                    shareText,
                    ResourceIds.shareLabel,
                    includeTime,
                    move
            ).show(activity.getSupportFragmentManager(), SocialSharingDialog.class.getSimpleName());
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    }

    /**
     * Shows the agreement text rendered from markdown, padded using dimension resources. It cannot
     * be cancelled: agreeing stores the flag and runs onFinish, and declining finishes the
     * activity.
     */
    public void showUserAgreement(final Activity context, final Runnable onFinish) {
        final FenveriaTextView agreement = new FenveriaTextView(context);
        final int topBottom = context.getResources().getDimensionPixelSize(DrawableIds.dialogPaddingVertical);
        final int leftRight = context.getResources().getDimensionPixelSize(DrawableIds.dialogPaddingHorizontal);
        agreement.setPadding(leftRight, topBottom, leftRight, topBottom);

        HtmlRenderer.setMarkdownTextWithSpan(agreement,
                context.getString(ResourceIds.agreementText),
                new UnderlinedMarkdownSpan());
        newAlertBuilder(context).
                setTitle(ResourceIds.agreementTitle).setView(agreement)
                .setPositiveButton(ResourceIds.agreeButton, (dialog, which) -> confirmUserAgreement(context, onFinish, dialog, which))
                .setNegativeButton(ResourceIds.declineButton, (dialog, which) -> finishActivity(context, dialog, which))
                .setCancelable(false)
                .show();
    }

    /**
     * Yes/no delete confirmation under the shared tag, shown through showSafely.
     */
    public void showDeleteConfirm(final FragmentActivity activity, final DialogInterface.OnClickListener deleteClicked, final DialogInterface.OnClickListener cancelClicked) {
        final RichTextFragment dialog = (RichTextFragment) RichTextFragment.newInstance(
                activity.getString(ResourceIds.deleteConfirmTitle),
                activity.getString(ResourceIds.confirmMessage),
                ResourceIds.yesButton, ResourceIds.noButton);
        dialog
                .setPositiveListener(deleteClicked)
                .setNegativeListener(cancelClicked)
                .showSafely(activity.getSupportFragmentManager(), getDialogTag());
    }

    /**
     * Dismisses the tracked progress dialog and drops the reference to it. A dialog that is not
     * showing stays referenced, and any exception is logged.
     */
    public void dismissProgress() {
        try {
            if (null != progressDialog
                    && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }

    }

    /**
     * Same as dismissProgress.
     */
    public void hideProgress() {
        dismissProgress();
    }

    /**
     * The shared instance; same as getInstance.
     */
    public static DialogHelper getInstance2() {
        return getInstance();
    }

    /**
     * Opens the language picker for target, like showChooser.
     */
    public static void startPicker(final FragmentActivity context, final Fragment target, final int requestCode) {
        showChooser(context, target, requestCode);
    }

    /**
     * A question with a positive and a negative button; only the positive one has a listener.
     */
    public void showQuestionDialog(FragmentActivity activity, String question, DialogInterface.OnClickListener yesClicked,
                                   int positiveButtonText, int negativeButtonText) {
        showMessageDialog(activity, question, yesClicked, positiveButtonText, negativeButtonText);
    }

    /**
     * Tells that the service is connected, with what is known of the connection.
     */
    public void showConnectedDialog(FragmentActivity activity, String connectedInfo, String serviceName) {
        showMessage(activity, serviceName, connectedInfo);
    }

    /**
     * Shows the progress dialog, not cancelable; does nothing while one is showing.
     */
    public void showProgress(Context context) {
        showProgress(context, false);
    }

    /**
     * Asks to confirm the message under the app's dialog title, with OK and Cancel; only OK has a
     * listener.
     */
    public void showConfirmDialog(FragmentActivity activity, String message, OnClickListener okClicked) {
        showOkCancelDialog(activity, message, activity.getString(ResourceIds.dialogTitle), okClicked);
    }

    /**
     * Asks to confirm the message under the given title, with the given button texts; only the
     * positive button has a listener.
     */
    public void showConfirmDialog(FragmentActivity activity, String title, String message, OnClickListener okClicked,
                                  int positiveButtonText, int negativeButtonText) {
        showButtonDialog(activity, message, title, okClicked, positiveButtonText, negativeButtonText);
    }

    /**
     * Shows the height picker over the activity. changeMetric lets the user switch the unit
     * system in the picker.
     */
    public static void showHeightDialog(final FragmentActivity activity, final boolean changeMetric) {
        // Shown through ViewUtils.showDialogFragment on the activity's support FragmentManager.
        ViewUtils.showDialogFragment(activity.getSupportFragmentManager(),
                ui.dialogs.HeightPickerDialog.newInstance(0, changeMetric));
    }
}
