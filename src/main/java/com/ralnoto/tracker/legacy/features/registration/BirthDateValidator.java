/*
 * Checks a birth date against configured minimum and maximum ages, reading the limits and an
 * enable flag from application resources on every call. The public millis and date-string methods
 * reduce the input to year, month and day for the private checks. Those checks shift the year by
 * the age limit and compare the result with the current time. A separate method shows a dialog for
 * an invalid birth date.
 */
package com.ralnoto.tracker.legacy.features.registration;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import app.core.BoolIds;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.Logger2;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Validates birth dates against the configured age limits.
 */
public class BirthDateValidator {

    /**
     * Button listener for the invalid-date dialog; it closes the dialog whatever button index it
     * receives.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Moves the birth date forward by minimumAge years and compares the end of that day with now.
     * The result is true once that moment is no longer after now (the minimum age is reached).
     */
    private boolean isOldEnough(int yearOfBirth, int month, int dayOfMonth) {
        // With the age-check flag off, every date passes the minimum-age test; the maximum-age
        // test has no such switch.
        if (!TrackerApplication.getInstance2().getBaseContext().getResources().getBoolean(BoolIds.ageCheckEnabled)) {
            return true;
        } else {
            int minimumAge = TrackerApplication.getInstance2().getBaseContext().getResources().getInteger(LayoutIds.minimumAge);
            Calendar dateOfBirth = Calendar.getInstance();
            // Calendar.getInstance() starts at now, so only year, month and day are replaced; the
            // zero-based month passes through unchanged. With the default lenient calendar, a 29
            // February birth moved to a non-leap year rolls over to the first day of March.
            dateOfBirth.set(yearOfBirth + minimumAge, month, dayOfMonth);

            // Example: a birth on 15 June of year Y with minimumAge 18 gives the end of 15 June of
            // Y+18; the result turns true once now reaches that moment.
            return !DateUtils2.setToEndOfDay(dateOfBirth).after(new Date());
        }
    }

    /**
     * Same shift by maximumAge, with no enable flag. The result is true while the start of that day
     * is still after now.
     */
    private boolean isNotTooOld(int yearOfBirth, int month, int dayOfMonth) {
        int maximumAge = TrackerApplication.getInstance2().getBaseContext().getResources().getInteger(LayoutIds.maximumAge);
        Calendar dateOfBirth = Calendar.getInstance();
        dateOfBirth.set(yearOfBirth + maximumAge, month, dayOfMonth);

        // Example: with maximumAge 100 and a birth on 15 June of year Y, the date stays valid
        // until the start of 15 June of Y+100.
        return DateUtils2.setToStartOfDay(dateOfBirth).after(new Date());
    }

    /**
     * The instant is split into fields in the default time zone, so the same millis can fall on a
     * different day in another zone.
     */
    public boolean isOldEnoughMillis(long time) {
        Calendar athleteDateOfBirth = Calendar.getInstance();
        athleteDateOfBirth.setTimeInMillis(time);
        return isOldEnough(athleteDateOfBirth.get(Calendar.YEAR),
                athleteDateOfBirth.get(Calendar.MONTH), athleteDateOfBirth.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * A string DateUtils2 cannot parse is logged and fails the check instead of throwing.
     */
    public boolean isOldEnoughDateString(String dateString) {
        Calendar athleteDateOfBirth;
        try {
            athleteDateOfBirth = DateUtils2.parseDateCalendar(dateString);
            return isOldEnough(athleteDateOfBirth.get(Calendar.YEAR),
                    athleteDateOfBirth.get(Calendar.MONTH), athleteDateOfBirth.get(Calendar.DAY_OF_MONTH));
        } catch (ParseException e) {
            Logger2.logInfo("Wrong birth date: " + dateString);
            return false;
        }
    }

    public boolean isNotTooOldMillis(long time) {
        Calendar athleteDateOfBirth = Calendar.getInstance();
        athleteDateOfBirth.setTimeInMillis(time);
        return isNotTooOld(athleteDateOfBirth.get(Calendar.YEAR),
                athleteDateOfBirth.get(Calendar.MONTH), athleteDateOfBirth.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * An unparsable string returns false here too, so it fails both age checks.
     */
    public boolean isNotTooOldDateString(String dateString) {
        Calendar athleteDateOfBirth;
        try {
            athleteDateOfBirth = DateUtils2.parseDateCalendar(dateString);
            return isNotTooOld(athleteDateOfBirth.get(Calendar.YEAR),
                    athleteDateOfBirth.get(Calendar.MONTH), athleteDateOfBirth.get(Calendar.DAY_OF_MONTH));
        } catch (ParseException e) {
            Logger2.logInfo("Wrong birth date: " + dateString);
            return false;
        }
    }

    /**
     * Title and message come from the activity's string resources; dismissDialog is the button
     * listener.
     */
    public void showInvalidDateDialog(FragmentActivity activity) {
        DialogHelper.getInstance().showMessageWithListener(activity, activity.getString(ResourceIds.invalidBirthDateTitle), activity.getString(ResourceIds.invalidBirthDateMessage),
                BirthDateValidator::dismissDialog);
    }
}
