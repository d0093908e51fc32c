package com.ralnoto.tracker.legacy.utils;

import app.scheduling.TaskScheduler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import de.greenrobot.event.EventBus;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.model.EmailMessage;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.beans.custom.Creator;
import com.ralnoto.tracker.legacy.model.db.CatalogAchievement;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.network.service.DeviceRegistrar;
import com.ralnoto.tracker.legacy.track.StepTrackerService;
import com.ralnoto.tracker.legacy.track.TrackService;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.regex.Pattern;

import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.TrackerApplication;

import email.BrowserUtils;

import media.MediaContainer;

import itemaccess.ItemAccessor;

/**
 * Static helper functions related to the app
 *
 */
public abstract class AppUtils {

    /**
     * Returns the image href from the list of media. Among the header media, the one with the latest
     * timestamp is chosen (if multiple exist) and within the chosen medium, the format of type
     * "image" is selected.
     *
     * @return href of the selected format, or null if no media or format matches.
     */
    public static String findImageHref(List<Medium> media) {
        return findMediumHref(media, "image");
    }

    /**
     * Shared comparator that orders media by their parsed ISO time; it is only used through
     * Collections.max.
     */
    private static Comparator<Medium> mediumTimeComparator = (medium1, medium2) -> compareMediumTimes(medium1, medium2);

    /**
     * A time that fails to parse is logged and rethrown unchecked, so one bad timestamp makes the
     * whole href lookup throw rather than skipping that medium.
     */
    private static int compareMediumTimes(Medium medium1, Medium medium2) {
        try {
            return DateUtils2.parseIsoDateCalendar(medium1.getTime()).compareTo(DateUtils2.parseIsoDateCalendar(medium2.getTime()));
        } catch (Exception e) {
            Logger2.logException(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the image href from the list of media. Among the header media that have a matching format,
     * the one with the latest timestamp is chosen (if multiple exist) and within the chosen medium,
     * the format of the given type is selected, or the first format that is an image type if that type does not exist.
     *
     * @return href of the selected format, or null if no media or format matches.
     */
    public static String findMediumHref(List<Medium> media, String formatType) {
        if (media == null || media.isEmpty()) {
            return null;
        }
        // Keeps only "header" media that have at least one format of the requested type or of type
        // "image", so the medium chosen below always has a usable format.
        Collection<Medium> headerMedia = CollectionUtils.filterNonNull(media, (medium) -> {
            if ("header".equals(((Medium) medium).getType()) &&
                    CollectionUtils.findFirst(CommonUtils.nullToEmptyCollection(((Medium) medium).getFormats()), (format) -> matchesFormatType(formatType, (Format) format)) != null) {
                return true;
            } else {
                return false;
            }
        });

        if (headerMedia.isEmpty()) {
            return null;
        }

        // Collections.max replaces its candidate only on a strictly greater time, so among media
        // with equal latest times the first in list order wins.
        final Medium imageSubject = Collections.max(headerMedia, mediumTimeComparator);
        if (imageSubject == null) {
            return null;
        }
        // prefer FORMAT with same type first
        Format imageFormat = (Format) CollectionUtils.findFirst(CommonUtils.nullToEmptyCollection(imageSubject.getFormats()), (format) -> formatTypeEquals(formatType, (Format) format));

        // if not found, then prefer FORMAT with type IMAGE
        if (imageFormat == null) {
            imageFormat = (Format) CollectionUtils.findFirst(CommonUtils.nullToEmptyCollection(imageSubject.getFormats()), (format) -> isImageFormat((Format) format));
        }

        if (imageFormat != null) {
            return imageFormat.getHref();
        } else {
            return null;
        }
    }

    private static boolean isImageFormat(Format format) {
        return "image".equals(format.getType());
    }

    private static boolean formatTypeEquals(String formatType, Format format) {
        return formatType.equals(format.getType());
    }

    /**
     * matches the format type when the idea of "image" is preferred
     *
     * @param format              actual format type that we want to see if it matches.
     * @return true if the format type matches the preferred format type, includes "image"
     */
    private static boolean matchesFormatType(String preferredFormatType, Format format) {
        String actualType = format.getType();
        return (preferredFormatType.equals(actualType) || "image".equals(actualType));
    }

    /**
     * Returns the latest date read from the given items, or the default time if none is later.
     */
    public static Date findLatestDate(List items, long defaultTime) {
        // The default time is a floor: an item's date must be strictly later to replace it, so
        // with no usable items the result is new Date(defaultTime).
        Date latestDate = new Date(defaultTime);
        for (Object item : CommonUtils.nullToEmptyCollection(items)) {
            String dateText = ItemAccessor.getItemModificationTime(item);
            // Items with an empty timestamp, or one that parses to null, are skipped.
            if (!TextUtils.isEmpty(dateText)) {
                Date itemDate = DateUtils2.parseDate(dateText);
                if (itemDate != null && itemDate.after(latestDate)) {
                    latestDate = itemDate;
                }
            }
        }
        return latestDate;
    }

    /**
     * Returns null when the package lookup fails, the application has no meta-data bundle, or the
     * key is absent.
     */
    public static String getMetaDataString(Context context, String key) {
        String value = null;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                BaseBundle metaData = applicationInfo.metaData;
                if (metaData != null) {
                    value = metaData.getString(key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logException(e);
        }
        return value;
    }

    /**
     * Unwraps the context until an AppCompatActivity is found.
     *
     * @return the activity, or null if the context does not wrap one
     */
    public static AppCompatActivity findAppCompatActivity(Context context) {
        // Walks down the wrapper chain; once a context is not a ContextWrapper there is nothing
        // left to unwrap, so the result is null.
        while (context instanceof ContextWrapper) {
            if (context instanceof AppCompatActivity) {
                return (AppCompatActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static String buildServiceDeepLink(Context context, String service) {
        // The scheme comes from a resource and only the service fills %s, e.g. service "steps"
        // gives "<scheme>://service=steps".
        return String.format(context.getString(ResourceIds.deepLinkScheme) + "://service=%s", service);
    }


    /**
     * The caller must use the return value: when a phrase is found it is placed in a new builder
     * and the passed builder is left untouched; otherwise the passed builder is returned as is.
     */
    public static StringBuilder appendActivityPhrase(String activityKey, StringBuilder activityPhrase) {
        From catalogActivityQuery = new Select().distinct().from(CatalogActivity.class).
                where("Key = ?", activityKey);

        CatalogActivity catalogActivity = (CatalogActivity) catalogActivityQuery.executeSingle();
        if (catalogActivity != null && !catalogActivity.getPhrase().isEmpty()) {
            activityPhrase = new StringBuilder();
            activityPhrase.append(catalogActivity.getPhrase());
        }
        return activityPhrase;
    }

    public static CatalogActivity findCatalogActivity(String activityKey) {
        From query = new Select().distinct().from(CatalogActivity.class).
                where("Key = ?", activityKey);
        return (CatalogActivity) query.executeSingle();
    }

    public static StringBuilder buildPrefixedText(Context context, String prefix, String text) {
        StringBuilder lastText = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            // Format arguments are passed text first, then prefix.
            lastText.append(CommonUtils.getFormattedString(context, ResourceIds.prefixedTextFormat, text, prefix));
        } else {
            lastText.append(CommonUtils.getFormattedString(context, ResourceIds.prefixOnlyFormat, prefix));
        }

        return lastText;
    }

    public static StringBuilder buildAchievementText(Context context, String achievementKey, Integer achievementTier, String achievementPhrasePre) {
        StringBuilder lastText = new StringBuilder();
        StringBuilder achievementPhrase = new StringBuilder();

        if (!TextUtils.isEmpty(achievementKey)) {
            CatalogAchievement achievement = DataRepository.getAchievement(achievementKey, achievementTier);
            if (achievement != null && !TextUtils.isEmpty(achievement.getName())) {
                achievementPhrase.append(achievement.getName());
            }
        }

        // When no achievement is found or its name is empty, an empty string is still passed into
        // the format.
        if (!TextUtils.isEmpty(achievementPhrasePre)) {
            lastText.append(CommonUtils.getFormattedString(context, ResourceIds.achievementWithPhraseFormat, achievementPhrasePre, achievementPhrase.toString()));
        } else {
            lastText.append(CommonUtils.getFormattedString(context, ResourceIds.achievementFormat, achievementPhrase.toString()));
        }
        return lastText;
    }

    public static String getAppTitle() {
        return TrackerApplication.getInstance2().getString(ResourceIds.appTitle);
    }

    /**
     * Returns null if the package info cannot be read; the failure is only logged.
     */
    public static String getAppVersionName() {
        String version = null;
        try {
            PackageInfo pInfo = TrackerApplication.getInstance2().getPackageManager().getPackageInfo(TrackerApplication.getInstance2().getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception e) {
            Logger2.logException(e);
        }

        return version;
    }

    public static String getCurrentUserId() {

        // The current profile is the row whose CurrentUser column is 1; with no such row the id is
        // null.
        From query = new Select()
                .from(DBUserProfile.class)
                .where("CurrentUser = ?", 1);
        DBUserProfile userProfile = query.executeSingle();
        if (userProfile == null) {
            return null;
        } else {
            return userProfile.getFenveriaId();
        }
    }

    public static void postReportRefresh() {
        RefreshEvent refreshEvent = new RefreshEvent(RefreshEvent.RefreshEventSource.REPORT_ACTION);
        EventBus.getDefault().post(refreshEvent);
    }

    public static void appendSpannableLine(TextView display, Spannable line) {
        String lineSep = CommonUtils.firstNonNull(System.getProperty("line.separator"), "\n");
        String currentText = display.getText().toString();
        // Compares only the last character with the separator. With empty text or text not ending
        // in it, the line gets a separator before and after; when the text already ends in one,
        // the line is appended with none after it.
        boolean needsNewLine = currentText.isEmpty() || !currentText.substring(currentText.length() - 1).equals(lineSep);
        if (needsNewLine) {
            display.append(lineSep);
        }
        display.append(line);
        if (needsNewLine) {
            display.append(lineSep);
        }
    }

    public static boolean isCurrentFenveriaUser(String userFenveriaId) {
        if (DataRepository.getCurrentUserProfile() != null)
            return DataRepository.getCurrentUserProfile().getFenveriaId().equals(userFenveriaId);
        return false;
    }

    public static String ensureTrailingSpace(String text) {
        // Null and empty text are returned unchanged, as is text already ending in whitespace:
        // "abc" becomes "abc ", "abc\n" stays.
        if (!TextUtils.isEmpty(text) && !Character.isWhitespace(text.charAt(text.length() - 1))) {
            return text.concat(" ");
        }

        return text;
    }

    public static String getStringResourceByName(String aString) {
        String packageName = TrackerApplication.getInstance2().getPackageName();

        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        return TrackerApplication.getInstance2().getString(
                TrackerApplication.getInstance2().getResources().getIdentifier(aString,
                        "string", packageName));
    }

    // Iterates over the code points of a string
    public static class CodePointIterator {
        /**
         * Null text is allowed and behaves as an empty string in hasNext.
         */
        final private String text;
        private int index = 0;

        public CodePointIterator(String text) {
            this.text = text;
        }

        public boolean hasNext() {
            return text != null && index < text.length();
        }

        /**
         * Call only after hasNext returned true. Advances by one or two chars, so a surrogate pair
         * counts as a single code point.
         */
        public int nextCodePoint() {
            int codePoint = text.codePointAt(index);
            index += Character.charCount(codePoint);
            return codePoint;
        }
    }


    /**
     * @param text input text
     * @return count number of leters and digits
     */
    public static int countAlphanumeric(String text) {
        int count = 0;
        CodePointIterator it = new CodePointIterator(text);
        while (it.hasNext()) {
            int cp = it.nextCodePoint();
            if (Character.isLetter(cp) || Character.isDigit(cp)) {
                count++;
            }
        }

        return count;
    }

    public static boolean hasLetterOrDigit(String text) {
        boolean hasLetterOrDigit = false;
        CodePointIterator it = new CodePointIterator(text);
        while (it.hasNext()) {
            int cp = it.nextCodePoint();
            if (Character.isLetter(cp) || Character.isDigit(cp)) {
                return true;
            }
        }

        return hasLetterOrDigit;
    }

    /**
     * @return negative absolute value of input value
     */
    public static double negativeAbs(double value) {
        return -Math.abs(value);
    }

    /**
     * @param text input text
     * @return number words separated by space, skip words without letters or digits
     */
    public static int countWords(String text) {
        int count = 0;
        // Leading whitespace yields an empty first token, and tokens like "-" have no letter or
        // digit, so neither is counted: "  hi - 2" gives 2.
        String[] words = TextUtils.split(text, Pattern.compile("\\s+"));
        for (String word : words) {
            if (hasLetterOrDigit(word)) {
                count++;
            }
        }
        return count;
    }

    /**
     * This is a helper function for checking if a value is one of multiple possible values e.g
     * when a string value from a server maps to one of multiple enum values
     *
     * @return true if value matches one of the passed in values
     */
    public static boolean containsValue(int value, int... values) {
        for (int i : values) {
            if (i == value) {
                return true;
            }
        }
        return false;
    }

    public static String basicAuthHeader() {
        // NO_WRAP keeps the Base64 output free of line breaks, which a header value cannot
        // contain. The password is read from a resource and joined as "user:<password>".
        return String.format("Basic %s", Base64.encodeToString(("user" + ":" + TrackerApplication.getInstance2().getString(ResourceIds.basicAuthPassword)).getBytes(), Base64.NO_WRAP));
    }

    public static String bearerAuthHeader(String token) {
        return "Bearer " + token;
    }

    /**
     * Gets the MD5 hash of the provided string
     *
     * @param value string to be hashed
     * @return the MD5 hash of the string
     */
    public static String md5Hash(String value) {
        // Lowercases before hashing, so inputs differing only in case give the same hash.
        return md5HashWithCase(value, true);
    }

    /**
     * Gets the MD5 hash of the provided string, lowercasing the string first if passed true
     *
     * @param value string to be hashed
     * @return the MD5 hash of the string using the specified character case
     */
    public static String md5HashWithCase(String value, boolean lowercase) {
        // Null or empty input gives "" without hashing; a missing MD5 provider also ends in "".
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        if (lowercase) {
            value = value.toLowerCase();
        }

        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(value.getBytes());
            byte digest[] = m.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Adding 0x100 forces three hex digits so the two low ones keep a leading zero:
                // byte 0x0A becomes "10a", then "0a". The result is always 32 lowercase hex
                // characters.
                hexString.append(Integer.toHexString(0x0100 + (digest[i] & 0x00FF)).substring(1, 3));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger2.logException(e);
        }

        return "";
    }

    public static boolean isExternalCreator(Creator creator, String externalQuantifiedSelfId) {

        // External if the creator's kind is anything but the user kind, or the quantified-self id
        // starts with "HKit". A null creator with an empty id is not external.
        if (((creator != null && !TextUtils.equals(creator.getKind(), Subject.Kind.USER.getKind())) ||
                (!TextUtils.isEmpty(externalQuantifiedSelfId) && externalQuantifiedSelfId.startsWith("HKit")))) {
            return true;
        }

        return false;
    }

    /**
     * Returns null when every item is null or none are given.
     */
    public static Object firstNonNull(Object... items) {
        for (Object item : items) {
            if (item != null) {
                return item;
            }
        }

        return null;
    }

    /* Sends the user to the store page of the app (in the store app if installed,
    else in the browser) */
    public static void openStoreListing(Activity activity) {
        // Tries the store app's market: scheme first; the web listing is used only when no
        // activity can handle it.
        Uri uri = Uri.parse("market://details?id=" + activity
                .getPackageName());
        Intent storeListing = new Intent(Intent.ACTION_VIEW, uri);
        storeListing.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            //Try to use the app store intent
            activity.startActivity(storeListing);
        } catch (ActivityNotFoundException e) {
            //No store app installed
            BrowserUtils.openUrl(activity,
                    "http://play.google.com/store/apps/details?id=" + activity
                            .getPackageName());
        }
    }

    public static Intent dialIntent(Context context, String number) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call.
        // fromParts encodes the number as the scheme-specific part.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.fromParts("tel", number, null));
        return callIntent;
    }

    //Email intent ways

    public static Intent buildEmailIntent(EmailMessage emailMessage) {
        // ACTION_SENDTO with a bare "mailto:" limits the handlers to email apps; the recipients go
        // in EXTRA_EMAIL as the array from the message.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, emailMessage.getEmails());
        intent.putExtra(Intent.EXTRA_SUBJECT, emailMessage.getSubject());
        intent.putExtra(Intent.EXTRA_TEXT, emailMessage.getMessage());
        return intent;
    }

    public static Intent createEmailChooser(EmailMessage emailMessage) {
        // An empty chooser title is passed rather than null.
        return createTitledEmailChooser(emailMessage, "");
    }

    public static Intent createTitledEmailChooser(EmailMessage emailMessage,
                                                  String chooserTitle) {
        Intent intent = buildEmailIntent(emailMessage);
        return Intent.createChooser(intent, chooserTitle);
    }

    /* Deletes all files under the given files, including all sub-directories */
    public static void deleteFiles(File[] files) {
        try {
            // Null or empty arrays are ignored. Directories are descended into but not deleted
            // themselves, and the results of delete are not checked.
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteFiles(file.listFiles());
                    } else if (file.isFile()) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * If any of the passed in bool values is false
     * this will return false
     * @return true if all values are true
     */
    public static boolean allTrue(boolean... values) {
        for (boolean value : values) {
            if (!value) {
                return false;
            }
        }

        return true;
    }

    /**
     * If ANY of the passed in values are true this method
     * will return true. if all are false only then will this
     * method return false
     */
    public static boolean anyTrue(boolean... values) {
        for (boolean value : values) {
            if (value) {
                return true;
            }
        }

        return false;
    }

    /**
     * NULL proof string to strip out the enclosing brackets given a string
     * Will only strip brackets if both ends have a bracket
     */
    public static String stripEnclosingBrackets(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }

        // Opening and closing brackets need not match: "(x]" becomes "x", "()" becomes "", and
        // only one layer is removed.
        if ((value.startsWith("(") || value.startsWith("[")) && (value.endsWith(")") || value.endsWith("]"))) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public static String stripSurrounding(String value, String... surroundStrings) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }

        // The first surround string present at both ends wins and only one layer of it is removed.
        // An empty surround string matches any value and leaves it unchanged.
        for (String surroundString : surroundStrings) {
            if (!value.startsWith(surroundString) || !value.endsWith(surroundString)) {
                continue;
            }

            return value.substring(surroundString.length(), value.length() - surroundString.length());
        }

        return value;
    }

    public static void cancelTimer(Timer timer) {
        // Null timers are ignored; purge after cancel drops the cancelled tasks from the timer's
        // queue.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    /**
     * Rebuilds the uri without its query part
     *
     * @return the normalized uri
     */
    public static String normalizeUri(String input) {
        try {
            URI uri = new URI(input);
            URI normalizedUri = new URI(uri.getScheme(),
                    uri.getAuthority(), uri.getPath(), null, uri.getFragment());

            return URI.create(normalizedUri.toString()).toString();
        } catch (URISyntaxException | NullPointerException e) {
            Logger2.logException(e);
        } catch (Throwable t) {
            // any other failure also yields an empty result
        }

        // Returns empty URI in case of error / exception.
        return "";
    }

    /**
     * Finds the first public method of the target that carries the given annotation.
     *
     * @param silent if false, a missing method is logged
     * @return the annotated method, or null if there is none
     */
    public static Method findAnnotatedMethod(Object target, Class annotationClass, boolean silent) {
        // getMethods includes inherited public methods and has no defined order, so with several
        // annotated methods any one may be returned.
        for (Method method : target.getClass().getMethods()) {
            if (method.getAnnotation(annotationClass) != null) {
                return method;
            }
        }
        if (!silent) {
            Logger2.logWarning(annotationClass.getSimpleName() + " annotated method is absent in " + target.getClass().getSimpleName());
        }
        return null;
    }

    public static List getStringArrayList(Context context) {
        String[] timeZoneValues = context.getResources().getStringArray(LayoutIds.stringListValues);
        // Arrays.asList gives a fixed-size list backed by the resource array; add and remove
        // throw.
        return Arrays.asList(timeZoneValues);
    }

    public static double computeSpeed(double timeDiff, double distanceValue) {
        // Distance times 1000 over a time in milliseconds: with meters that is meters per second,
        // e.g. 500 m over 100000 ms gives 5. A zero time gives 0.
        double speed = (timeDiff != 0) ? distanceValue * 1000 / timeDiff : 0;
        // NaN or infinite input is logged and reported as 0 rather than propagated.
        if (Double.isInfinite(speed) || Double.isNaN(speed)) {
            Logger2.logErrorWithTag("Wrong speed value speed is " + speed, " timeDiffMs is " + String.valueOf(timeDiff));
            return 0;
        }
        return speed;
    }

    public static double computeSpeedBetween(Location current, Location previous){
        if(current != null && previous != null){
            // distanceTo is in meters and getTime in milliseconds, matching computeSpeed; if
            // previous is later than current the speed is negative.
            double distanceInMeters = current.distanceTo(previous);
            long timeDiffMs  = current.getTime() - previous.getTime();
            return computeSpeed(timeDiffMs, distanceInMeters);
        }
        else{
            return 0;
        }
    }

    public static String getProfileImageHref(MediaContainer profilePic) {
        Collection<Medium> medium = CommonUtils.nullToEmptyCollection(profilePic.getMedia());
        String imageHref;
        // Returns the href of the first image format of the first "profile" medium that has one,
        // or null.
        if (medium.isEmpty()) {
            imageHref = null;
        } else {
            imageHref = null;
            for (Medium aMedium : medium) {
                if ("profile".equals(aMedium.getType())) {
                    for (Format aFormat : aMedium.getFormats()) {
                        if (Format.Type.IMAGE.getType().equals(aFormat.getType())) {
                            return aFormat.getHref();
                        }
                    }
                }
            }
        }
        return imageHref;
    }

    public static void logout(Context context) {

        //stop task
        if (TrackService.isRunning()) {
            TrackService.shutdownService(context);
            TrackerApplication.getInstance2().getSettings().setActiveTrackId(-1L);
        }

        StepTrackerService.setTrackingEnabled(context, false);
        TaskScheduler.cancelAll(context);

        // Clears the analytics user id with an empty string.
        TrackerApplication.getInstance2().getAnalytics().setUserId("");

        // A failed unregister is only logged, so logout finishes the local steps regardless.
        try {
            DeviceRegistrar.getInstance().unregisterDevice();
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    // Other names of the helpers above.

    public static boolean isCurrentUserId(String userId) {
        return isCurrentFenveriaUser(userId);
    }

    public static String getUserId() {
        return getCurrentUserId();
    }

    public static String bearerHeader(String token) {
        return bearerAuthHeader(token);
    }

    public static AppCompatActivity getActivity(Context context) {
        return findAppCompatActivity(context);
    }

    public static StringBuilder appendActivityName(String activityKey, StringBuilder activityName) {
        return appendActivityPhrase(activityKey, activityName);
    }

    public static CatalogActivity getCatalogActivity(String activityKey) {
        return findCatalogActivity(activityKey);
    }

    public static String getMetaData(Context context, String key) {
        return getMetaDataString(context, key);
    }

    public static String getProfileImage(com.ralnoto.tracker.legacy.model.beans.UserProfileResult profile) {
        return getProfileImageHref(profile);
    }

    /**
     * The unit system the user chose.
     */
    public static AppPreferences.UnitSystem getUnitSystem() {
        return TrackerApplication.getInstance2().getSettings().getUnitSystem();
    }
}
