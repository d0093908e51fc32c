/*
 * Requests runtime permissions for location, camera with storage or media images, storage or media
 * images, and activity recognition. On each call it decides whether to report the permission as
 * held, show a rationale dialog, ask the system directly, or wait while a request is in flight.
 * Flags on the application's settings object keep a denied state for each group, plus an in-flight
 * flag that a call seeing the permission granted clears. One static pending request is stored
 * before a rationale dialog appears. The dialog's retry listener re-issues it or notifies the
 * activity, and its settings listener drops it and opens the app's settings page.
 */
package com.ralnoto.tracker.legacy.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;

import app.core.ResourceIds;
import app.core.TrackerApplication;

/**
 * Holds only static members and state; being abstract, it cannot be instantiated directly.
 */
public abstract class PermissionUtils {

    /**
     * Request codes travel with each ActivityCompat.requestPermissions call and come back in the
     * result. The is...Request helpers compare against them, and storePendingRequest and
     * onRetryDialogClick switch on them. They must stay distinct from each other and from -1,
     * which pendingRequestCode uses to mean no pending request.
     */
    private static final int FINE_LOCATION_REQUEST_CODE = 0;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 2;
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 5;
    private static final int CAMERA_STORAGE_PERMISSION_REQUEST_CODE = 7;
    private static final int ACTIVITY_RECOGNITION_PERMISSION_REQUEST_CODE = 8;
    private static final int MEDIA_IMAGES_PERMISSION_REQUEST_CODE = 9;
    private static final int BACKGROUND_LOCATION_REQUEST_CODE = 10;
    private static final int CAMERA_MEDIA_IMAGES_PERMISSION_REQUEST_CODE = 11;
    /**
     * Shares the location denied flag with FINE_LOCATION_REQUEST_CODE in storePendingRequest and
     * in the retry check; isLocationSettingsRequest exposes it to callers.
     */
    private static final int LOCATION_SETTINGS_REQUEST_CODE = 100;

    /**
     * Index 0 is fine and index 1 coarse location. Holding either counts as granted in
     * requestLocationPermission and hasLocationPermission, while the denied-without-rationale
     * checks look only at index 0.
     */
    private static final String[] FINE_LOCATION_PERMISSIONS = {

            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    private static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA
    };

    /**
     * Holding either entry counts as storage granted below API 33, though the direct request still
     * asks for both.
     */
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Indexed by position: 0 camera, 1 read storage, 2 write storage. requestCameraAndStorage
     * accepts camera plus either storage entry, whereas hasCameraPermissions demands all three.
     */
    private static final String[] CAMERA_STORAGE_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Read only on API 33 and above, either behind an SDK_INT check or inside a method carrying
     * the same annotation; READ_MEDIA_IMAGES uses the storage denied flag.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private static final String[] MEDIA_IMAGES_PERMISSIONS =
            {Manifest.permission.READ_MEDIA_IMAGES};

    /**
     * Index 0 is camera and index 1 READ_MEDIA_IMAGES; both must be held for the camera check to
     * pass on API 33 and above, and this pair uses the camera-storage denied flag.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private static final String[] CAMERA_MEDIA_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES};

    /**
     * The one pending request shared by every caller; a new rationale overwrites it. The weak
     * reference lets the stored activity be collected, and hasPendingRequest then treats the
     * request as gone.
     */
    private static WeakReference pendingActivity = null;
    private static String[] pendingPermissions = null;
    /**
     * -1 marks no pending request, which hasPendingRequest checks for.
     */
    private static int pendingRequestCode = -1;

    /**
     * Built once and handed to every rationale dialog, so each click acts on whatever pending
     * request is stored at that moment, not necessarily the one that opened the dialog.
     */
    private static DialogInterface.OnClickListener settingsClickListener = (dialog, which) -> onSettingsDialogClick(dialog, which);

    private static DialogInterface.OnClickListener retryClickListener =  (dialog, which) -> onRetryDialogClick(dialog, which);

    /**
     * Records the request a rationale dialog will act on. When initialRequest is true it first
     * sets the denied flag for the request's group; with that flag set and no rationale left,
     * retry notifies the activity instead of asking again. Media images maps to the storage flag,
     * camera with media images to the camera-storage flag, and the location codes to the location
     * flag.
     */
    private static void storePendingRequest(Activity activity, String[] permissions, int requestCode, boolean initialRequest) {
        if (initialRequest) {
            switch (requestCode) {
                case PermissionUtils.FINE_LOCATION_REQUEST_CODE:
                case PermissionUtils.LOCATION_SETTINGS_REQUEST_CODE:
                    TrackerApplication.getInstance2().getSettings().setLocationPermissionDenied(true);
                    break;
                case PermissionUtils.CAMERA_PERMISSION_REQUEST_CODE:
                    TrackerApplication.getInstance2().getSettings().setCameraPermissionDenied(true);
                    break;
                case PermissionUtils.STORAGE_PERMISSION_REQUEST_CODE:
                    TrackerApplication.getInstance2().getSettings().setStoragePermissionDenied(true);
                    break;
                case PermissionUtils.CAMERA_STORAGE_PERMISSION_REQUEST_CODE:
                case PermissionUtils.CAMERA_MEDIA_IMAGES_PERMISSION_REQUEST_CODE:
                    TrackerApplication.getInstance2().getSettings().setCameraStoragePermissionDenied(true);
                    break;
                case PermissionUtils.ACTIVITY_RECOGNITION_PERMISSION_REQUEST_CODE:
                    TrackerApplication.getInstance2().getSettings().setActivityRecognitionDenied(true);
                    break;
                case PermissionUtils.MEDIA_IMAGES_PERMISSION_REQUEST_CODE:
                    TrackerApplication.getInstance2().getSettings().setStoragePermissionDenied(true);
                    break;
                case PermissionUtils.BACKGROUND_LOCATION_REQUEST_CODE:
                    TrackerApplication.getInstance2().getSettings().setLocationPermissionDenied(true);
                    break;
                default:
                    break;
            }
        }
        // Replaces any earlier pending request, even one whose activity is still alive.
        pendingActivity = new WeakReference(activity);
        pendingPermissions = permissions;
        pendingRequestCode = requestCode;
    }

    /**
     * Both dialog variants wire the same retry and settings listeners; the icon variant only adds
     * a third resource id.
     */
    private static void showRationaleDialog(Activity activity, Integer msg, Integer title) {
        DialogHelper.getInstance().showErrorDialog(activity, retryClickListener, settingsClickListener, msg, title, null);
    }

    private static void showRationaleDialogWithIcon(Activity activity, Integer msg, Integer title, Integer iconRes) {
        DialogHelper.getInstance().showErrorDialog(activity, retryClickListener, settingsClickListener, msg, title, iconRes);
    }


    /**
     * Open App Permissions Settings.
     */
    public static void openAppSettings(Context context) {
        // A null context makes this a no-op.
        if (context == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package: URI selects this app's details page rather than the general settings list.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK is required because onSettingsDialogClick passes the application object, and
        // starting an activity from a non-activity context needs it. The other two flags keep the
        // settings screen out of the back stack and the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * Returns the fields to the state hasPendingRequest reports as empty.
     */
    private static void clearPendingRequest() {
        pendingActivity = null;
        pendingPermissions = null;
        pendingRequestCode = -1;
    }

    /**
     * Sets the in-flight flag before asking, so the request methods leave the system prompt alone
     * until a later call sees the permission granted. Only then does it clear the pending request,
     * whose fields the request call has already read.
     */
    private static void requestPendingPermissions() {
        if (hasPendingRequest()) {
            TrackerApplication.getInstance2().getSettings().setRequestingPermissions(true);
            // The activity was confirmed non-null by hasPendingRequest just above.
            ActivityCompat.requestPermissions((Activity) pendingActivity.get(), pendingPermissions, pendingRequestCode);
            clearPendingRequest();
        }
    }

    /**
     * Hands the pending request code to the host activity if it implements
     * PermissionResultListener. Any throwable, including one from the listener, is logged and
     * swallowed, so onRetryDialogClick still clears the pending state and dismisses the dialog.
     */
    private static void notifyPendingResult() {
        try {
            Activity host = (Activity) pendingActivity.get();
            if (host instanceof PermissionResultListener) {
                ((PermissionResultListener) host).onPermissionResult(pendingRequestCode);
            }
        } catch (Throwable t) {
            Logger2.logException(t);
        }
    }

    /**
     * Implemented by an activity that wants to hear when the retry button gives up on a pending
     * request instead of asking the system again; the argument is that request's code.
     */
    public interface PermissionResultListener {

        void onPermissionResult(int requestCode);
    }

    /**
     * Picks the API 33 camera-with-media-images pair or the older camera-with-storage trio through
     * requestCameraAndStorage; returns true only when the permissions already count as held.
     */
    public static boolean requestCameraAccess(Activity activity) {
        return requestCameraAndStorage(activity);
    }

    /**
     * Returns true only when camera and READ_MEDIA_IMAGES are both held. False covers a rationale
     * dialog, a direct system request, and the silent case of a request already in flight.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private static boolean requestCameraAndMedia(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, CAMERA_MEDIA_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, CAMERA_MEDIA_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED
                ) {
            TrackerApplication.getInstance2().getSettings().setCameraStoragePermissionDenied(false);
            TrackerApplication.getInstance2().getSettings().setRequestingPermissions(false);
            return true;
        }
        // While the in-flight flag is set nothing is shown or requested, so repeated calls cannot
        // stack system prompts.
        if (!TrackerApplication.getInstance2().getSettings().isRequestingPermissions()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, CAMERA_MEDIA_PERMISSIONS[0])
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, CAMERA_MEDIA_PERMISSIONS[1])) {
                // An existing pending request is kept, so the dialog may act on one stored by
                // another call. Only when none exists is this one recorded, which also sets the
                // camera-storage denied flag.
                if (hasPendingRequest()) {
                    showRationaleDialogWithIcon(activity,
                            ResourceIds.cameraRationale, ResourceIds.cameraRationaleDetail, ResourceIds.mediaImagesRationaleDetail);
                } else {
                    rememberRequest(activity, CAMERA_MEDIA_PERMISSIONS,
                            CAMERA_MEDIA_IMAGES_PERMISSION_REQUEST_CODE);
                    showRationaleDialogWithIcon(activity,
                            ResourceIds.cameraRationale, ResourceIds.cameraRationaleDetail, ResourceIds.mediaImagesRationaleDetail);
                }
            } else {
                // Reached only when neither rationale check is true, so the last clause holds and
                // the choice rests on the denied flag and the pending request. Example: flag set
                // and nothing pending shows the dialog again, while a clear flag leads to a direct
                // system request.
                if (TrackerApplication.getInstance2().getSettings().isCameraStoragePermissionDenied() &&
                        !hasPendingRequest() && !(ActivityCompat.shouldShowRequestPermissionRationale(activity, CAMERA_MEDIA_PERMISSIONS[0])
                        && ActivityCompat.shouldShowRequestPermissionRationale(activity, CAMERA_MEDIA_PERMISSIONS[1]))) {
                    rememberRequest(activity, CAMERA_MEDIA_PERMISSIONS, CAMERA_MEDIA_IMAGES_PERMISSION_REQUEST_CODE);
                    showRationaleDialogWithIcon(activity,
                            ResourceIds.cameraRationale, ResourceIds.cameraRationaleDetail, ResourceIds.mediaImagesRationaleDetail);
                } else {
                    // Clears the denied flag and sets the in-flight flag before the system prompt,
                    // so later calls wait until one sees the grant.
                    TrackerApplication.getInstance2().getSettings().setCameraStoragePermissionDenied(false);
                    TrackerApplication.getInstance2().getSettings().setRequestingPermissions(true);
                    ActivityCompat.requestPermissions(activity, CAMERA_MEDIA_PERMISSIONS, CAMERA_MEDIA_IMAGES_PERMISSION_REQUEST_CODE);
                }
            }
        }
        return false;
    }

    private static boolean requestCameraAndStorage(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return requestCameraAndMedia(activity);
        }
        // Below API 33, the camera plus either storage permission counts as held.
        if (ContextCompat.checkSelfPermission(activity, CAMERA_STORAGE_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED
                && (ContextCompat.checkSelfPermission(activity, CAMERA_STORAGE_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, CAMERA_STORAGE_PERMISSIONS[2]) == PackageManager.PERMISSION_GRANTED)) {
            TrackerApplication.getInstance2().getSettings().setCameraStoragePermissionDenied(false);
            TrackerApplication.getInstance2().getSettings().setRequestingPermissions(false);
            return true;
        }
        if (!TrackerApplication.getInstance2().getSettings().isRequestingPermissions()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, CAMERA_STORAGE_PERMISSIONS[0])
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, CAMERA_STORAGE_PERMISSIONS[1])
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, CAMERA_STORAGE_PERMISSIONS[2])) {
                if (hasPendingRequest()) {
                    showRationaleDialogWithIcon(activity,
                            ResourceIds.cameraRationale, ResourceIds.cameraRationaleDetail, ResourceIds.storageRationaleDetail);
                } else {
                    rememberRequest(activity, CAMERA_STORAGE_PERMISSIONS, CAMERA_STORAGE_PERMISSION_REQUEST_CODE);
                    showRationaleDialogWithIcon(activity,
                            ResourceIds.cameraRationale, ResourceIds.cameraRationaleDetail, ResourceIds.storageRationaleDetail);
                }
            } else {
                // Both rationale checks are false here, leaving the decision to the denied flag
                // and the pending request.
                if (TrackerApplication.getInstance2().getSettings().isCameraStoragePermissionDenied() &&
                        !hasPendingRequest() && !(ActivityCompat.shouldShowRequestPermissionRationale(activity, CAMERA_STORAGE_PERMISSIONS[0])
                        && ActivityCompat.shouldShowRequestPermissionRationale(activity, CAMERA_STORAGE_PERMISSIONS[1]))) {
                    rememberRequest(activity, CAMERA_STORAGE_PERMISSIONS, CAMERA_STORAGE_PERMISSION_REQUEST_CODE);
                    showRationaleDialogWithIcon(activity,
                            ResourceIds.cameraRationale, ResourceIds.cameraRationaleDetail, ResourceIds.storageRationaleDetail);
                } else {
                    TrackerApplication.getInstance2().getSettings().setCameraStoragePermissionDenied(false);
                    TrackerApplication.getInstance2().getSettings().setRequestingPermissions(true);
                    ActivityCompat.requestPermissions(activity, CAMERA_STORAGE_PERMISSIONS, CAMERA_STORAGE_PERMISSION_REQUEST_CODE);
                }
            }
        }
        return false;
    }

    /**
     * Shorthand for requestLocationPermission without skipping the rationale check.
     */
    public static boolean requestLocation(Activity activity) {
        return requestLocationPermission(activity, false);
    }

    /**
     * Returns true when fine or coarse location is already held. skipRationale forces the dialog
     * even when the system reports no rationale.
     */
    public static boolean requestLocationPermission(Activity activity, boolean skipRationale) {
        if (ContextCompat.checkSelfPermission(activity, FINE_LOCATION_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, FINE_LOCATION_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED) {
            TrackerApplication.getInstance2().getSettings().setLocationPermissionDenied(false);
            TrackerApplication.getInstance2().getSettings().setRequestingPermissions(false);
            return true;
        }
        if (!TrackerApplication.getInstance2().getSettings().isRequestingPermissions()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, FINE_LOCATION_PERMISSIONS[0])
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, FINE_LOCATION_PERMISSIONS[1]) || skipRationale) {
                if (hasPendingRequest()) {
                    showRationaleDialog(activity, ResourceIds.locationRationale, ResourceIds.locationRationaleDetail);
                }
                else {
                    // initialRequest is the inverse of skipRationale. Example: with skipRationale
                    // true the request is stored and the location flag is left untouched; if it is
                    // still clear, retry asks the system again rather than notifying the activity.
                    storePendingRequest(activity, FINE_LOCATION_PERMISSIONS, PermissionUtils.FINE_LOCATION_REQUEST_CODE, !skipRationale);
                    showRationaleDialog(activity, ResourceIds.locationRationale, ResourceIds.locationRationaleDetail);
                }
            }
            else {
                // Only fine location's rationale is tested. A set denied flag with nothing pending
                // shows the dialog; anything else asks the system directly.
                if (TrackerApplication.getInstance2().getSettings().isLocationPermissionDenied() &&
                        !hasPendingRequest() && !ActivityCompat.shouldShowRequestPermissionRationale(activity, FINE_LOCATION_PERMISSIONS[0])) {
                    rememberRequest(activity, FINE_LOCATION_PERMISSIONS, FINE_LOCATION_REQUEST_CODE);
                    showRationaleDialog(activity, ResourceIds.locationRationale, ResourceIds.locationRationaleDetail);
                }
                else {
                    TrackerApplication.getInstance2().getSettings().setLocationPermissionDenied(false);
                    TrackerApplication.getInstance2().getSettings().setRequestingPermissions(true);
                    ActivityCompat.requestPermissions(activity, FINE_LOCATION_PERMISSIONS, FINE_LOCATION_REQUEST_CODE);
                }
            }
        }
        return false;
    }

    /**
     * True only when all four pending fields are set and the weak reference still holds its
     * activity; a collected activity counts as no request.
     */
    private static boolean hasPendingRequest() {
        return pendingActivity != null
                && pendingActivity.get() != null
                && pendingPermissions != null
                && -1 != pendingRequestCode;
    }

    /**
     * Single-permission variant for API 33 and above. It reuses the storage denied flag and the
     * storage rationale title with the media-images detail text.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private static boolean requestMediaImagesAccess(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, MEDIA_IMAGES_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED
        ) {
            TrackerApplication.getInstance2().getSettings().setStoragePermissionDenied(false);
            TrackerApplication.getInstance2().getSettings().setRequestingPermissions(false);
            return true;
        }
        if (!TrackerApplication.getInstance2().getSettings().isRequestingPermissions()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, MEDIA_IMAGES_PERMISSIONS[0])
            ) {
                if (hasPendingRequest()) {
                    showRationaleDialog(activity,
                            ResourceIds.storageRationale, ResourceIds.mediaImagesRationaleDetail);
                } else {
                    rememberRequest(activity, MEDIA_IMAGES_PERMISSIONS, MEDIA_IMAGES_PERMISSION_REQUEST_CODE);
                    showRationaleDialog(activity,
                            ResourceIds.storageRationale, ResourceIds.mediaImagesRationaleDetail);
                }
            } else {
                if (TrackerApplication.getInstance2().getSettings().isStoragePermissionDenied() &&
                        !hasPendingRequest() && !ActivityCompat.shouldShowRequestPermissionRationale(activity, MEDIA_IMAGES_PERMISSIONS[0])
                ) {
                    rememberRequest(activity, MEDIA_IMAGES_PERMISSIONS, MEDIA_IMAGES_PERMISSION_REQUEST_CODE);
                    showRationaleDialog(activity,
                            ResourceIds.storageRationale, ResourceIds.mediaImagesRationaleDetail);
                } else {
                    TrackerApplication.getInstance2().getSettings().setStoragePermissionDenied(false);
                    TrackerApplication.getInstance2().getSettings().setRequestingPermissions(true);
                    ActivityCompat.requestPermissions(activity, MEDIA_IMAGES_PERMISSIONS, MEDIA_IMAGES_PERMISSION_REQUEST_CODE);
                }
            }
        }
        return false;
    }

    /**
     * From API 33 on, storage means READ_MEDIA_IMAGES alone; below it, holding read or write
     * storage returns true.
     */
    public static boolean requestStorage(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return requestMediaImagesAccess(activity);
        }
        if (ContextCompat.checkSelfPermission(activity, STORAGE_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, STORAGE_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED) {
            TrackerApplication.getInstance2().getSettings().setStoragePermissionDenied(false);
            TrackerApplication.getInstance2().getSettings().setRequestingPermissions(false);
            return true;
        }
        if (!TrackerApplication.getInstance2().getSettings().isRequestingPermissions()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSIONS[0])
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSIONS[1])) {
                if (hasPendingRequest()) {
                    showRationaleDialog(activity,
                            ResourceIds.storageRationale, ResourceIds.storageRationaleDetail);
                } else {
                    rememberRequest(activity, STORAGE_PERMISSIONS, STORAGE_PERMISSION_REQUEST_CODE);
                    showRationaleDialog(activity,
                            ResourceIds.storageRationale, ResourceIds.storageRationaleDetail);
                }
            } else {
                // Only the read permission's rationale is tested before falling back on the denied
                // flag.
                if (TrackerApplication.getInstance2().getSettings().isStoragePermissionDenied() &&
                        !hasPendingRequest() && !(ActivityCompat.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSIONS[0])
                        )) {
                    rememberRequest(activity, STORAGE_PERMISSIONS, STORAGE_PERMISSION_REQUEST_CODE);
                    showRationaleDialog(activity,
                            ResourceIds.storageRationale, ResourceIds.storageRationaleDetail);
                } else {
                    TrackerApplication.getInstance2().getSettings().setStoragePermissionDenied(false);
                    TrackerApplication.getInstance2().getSettings().setRequestingPermissions(true);
                    ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, STORAGE_PERMISSION_REQUEST_CODE);
                }
            }
        }
        return false;
    }

    /**
     * Lets callers match a permission result's request code without seeing the private constants.
     */
    public static boolean isActivityRecognitionRequest(int requestCode) {
        return PermissionUtils.ACTIVITY_RECOGNITION_PERMISSION_REQUEST_CODE == requestCode;
    }

    /**
     * True as soon as one entry equals PERMISSION_GRANTED, and an empty array gives false.
     * Example: {DENIED, GRANTED} returns true at the second entry.
     */
    public static boolean anyGranted(int[] grantedResult) {
        for (int grant : grantedResult) {
            if (grant == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stricter than requestCameraAndStorage below API 33: all three entries must be held. Camera
     * plus read storage alone returns false here, although the request method returns true for it.
     */
    public static boolean hasCameraPermissions(@NonNull Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return (ContextCompat.checkSelfPermission(context, CAMERA_MEDIA_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(context, CAMERA_MEDIA_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED);
        }

        return (ContextCompat.checkSelfPermission(context, CAMERA_STORAGE_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED)
            && (ContextCompat.checkSelfPermission(context, CAMERA_STORAGE_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(context, CAMERA_STORAGE_PERMISSIONS[2]) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean isLocationSettingsRequest(int requestCode) {
        return PermissionUtils.LOCATION_SETTINGS_REQUEST_CODE == requestCode;
    }

    /**
     * Same either-one rule as requestLocationPermission, without touching any flags.
     */
    public static boolean hasLocationPermission(@NonNull Context context) {
        return ContextCompat.checkSelfPermission(context, FINE_LOCATION_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, FINE_LOCATION_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isFineLocationRequest(int requestCode) {
        return PermissionUtils.FINE_LOCATION_REQUEST_CODE == requestCode;
    }

    /**
     * Below API 29 activity recognition needs no runtime grant, so it counts as held; the check
     * itself uses the application context.
     */
    public static boolean hasActivityRecognition(Context context) {
        return Build.VERSION.SDK_INT < 29
                || PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                context.getApplicationContext(),
                Manifest.permission.ACTIVITY_RECOGNITION);
    }

    /**
     * Drops the pending request before leaving for the settings page. The application instance is
     * the context passed, which is why openAppSettings adds NEW_TASK.
     */
    private static void onSettingsDialogClick(DialogInterface dialog, int which) {
        clearPendingRequest();
        PermissionUtils.openAppSettings(TrackerApplication.getInstance2());
    }

    /**
     * Without a live pending request this only dismisses. Each clause pairs a request code with
     * its group's denied flag and a missing rationale. Example: code 7 with the camera-storage
     * flag set, but a rationale still shown for the camera, matches no clause and gives a fresh
     * system request.
     */
    private static void onRetryDialogClick(DialogInterface dialog, int which) {
        if (hasPendingRequest()) {
            // ask again unless the pending permission was denied with no rationale left to show
            if (!((CAMERA_PERMISSION_REQUEST_CODE == pendingRequestCode
                    && TrackerApplication.getInstance2().getSettings().isCameraPermissionDenied()
                    && !(ActivityCompat.shouldShowRequestPermissionRationale((Activity) pendingActivity.get(), CAMERA_PERMISSIONS[0])))

                    || (STORAGE_PERMISSION_REQUEST_CODE == pendingRequestCode
                    && TrackerApplication.getInstance2().getSettings().isStoragePermissionDenied()
                    && !(ActivityCompat.shouldShowRequestPermissionRationale((Activity) pendingActivity.get(), STORAGE_PERMISSIONS[0])))

                    || (CAMERA_STORAGE_PERMISSION_REQUEST_CODE == pendingRequestCode
                        && TrackerApplication.getInstance2().getSettings().isCameraStoragePermissionDenied()
                        && !(ActivityCompat.shouldShowRequestPermissionRationale((Activity) pendingActivity.get(), CAMERA_STORAGE_PERMISSIONS[0])
                             || ActivityCompat.shouldShowRequestPermissionRationale((Activity) pendingActivity.get(), CAMERA_STORAGE_PERMISSIONS[1])))

                        || ((FINE_LOCATION_REQUEST_CODE == pendingRequestCode || BACKGROUND_LOCATION_REQUEST_CODE == pendingRequestCode || LOCATION_SETTINGS_REQUEST_CODE == pendingRequestCode) && TrackerApplication.getInstance2().getSettings().isLocationPermissionDenied()
                             && !(ActivityCompat.shouldShowRequestPermissionRationale((Activity) pendingActivity.get(), FINE_LOCATION_PERMISSIONS[0])))

                             || (ACTIVITY_RECOGNITION_PERMISSION_REQUEST_CODE == pendingRequestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                                 && TrackerApplication.getInstance2().getSettings().isActivityRecognitionDenied()
                                 && !(ActivityCompat.shouldShowRequestPermissionRationale((Activity) pendingActivity.get(), Manifest.permission.ACTIVITY_RECOGNITION)))

                             || (MEDIA_IMAGES_PERMISSION_REQUEST_CODE == pendingRequestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                                 && TrackerApplication.getInstance2().getSettings().isStoragePermissionDenied()
                                 && !(ActivityCompat.shouldShowRequestPermissionRationale((Activity) pendingActivity.get(), MEDIA_IMAGES_PERMISSIONS[0])))

                             || (CAMERA_MEDIA_IMAGES_PERMISSION_REQUEST_CODE == pendingRequestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                                 && TrackerApplication.getInstance2().getSettings().isCameraStoragePermissionDenied()
                                 && !(    ActivityCompat.shouldShowRequestPermissionRationale((Activity) pendingActivity.get(), CAMERA_MEDIA_PERMISSIONS[0])
                                       || ActivityCompat.shouldShowRequestPermissionRationale((Activity) pendingActivity.get(), CAMERA_MEDIA_PERMISSIONS[1]))))
            ) {
                // requestPendingPermissions clears the pending state itself, so the method returns
                // without clearing again or reaching dialog.dismiss().
                requestPendingPermissions();
                return;
            }
            // Must run before clearPendingRequest, because it reads the stored activity and
            // request code.
            notifyPendingResult();
            clearPendingRequest();
        }
        dialog.dismiss();
    }

    /**
     * Returns true whenever a rationale dialog is shown; false when the permission is held (always
     * below API 29) or was just requested.
     */
    public static boolean requestActivityRecognition(Activity context) {
        // Activity recognition is not a runtime permission below API 29, so nothing is shown or
        // asked.
        if (Build.VERSION.SDK_INT < 29) {
            return false;
        }
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION)) {
            TrackerApplication.getInstance2().getSettings().setActivityRecognitionDenied(false);
            TrackerApplication.getInstance2().getSettings().setRequestingPermissions(false);
            return false;
        }

        // With a request in flight this falls through to false with nothing shown.
        if (!TrackerApplication.getInstance2().getSettings().isRequestingPermissions()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.ACTIVITY_RECOGNITION)) {
                if (hasPendingRequest()) {
                    showRationaleDialog(context,
                            ResourceIds.activityRecognitionRationale, ResourceIds.activityRecognitionRationaleDetail);
                } else {
                    rememberRequest(context,
                            new String[]{Manifest.permission.ACTIVITY_RECOGNITION},
                            ACTIVITY_RECOGNITION_PERMISSION_REQUEST_CODE);
                    showRationaleDialog(context,
                            ResourceIds.activityRecognitionRationale, ResourceIds.activityRecognitionRationaleDetail);
                }
                return true;
            }
            // Reached only when the rationale check was false, so this hinges on the denied flag
            // and on nothing being pending.
            if (TrackerApplication.getInstance2().getSettings().isActivityRecognitionDenied()
                    && !hasPendingRequest() && !ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.ACTIVITY_RECOGNITION)) {
                rememberRequest(context,
                        new String[]{Manifest.permission.ACTIVITY_RECOGNITION},
                        ACTIVITY_RECOGNITION_PERMISSION_REQUEST_CODE);
                showRationaleDialog(context,
                        ResourceIds.activityRecognitionRationale, ResourceIds.activityRecognitionRationaleDetail);
                return true;
            } else {

                // A direct system request returns false, the same as the granted case.
                TrackerApplication.getInstance2().getSettings().setActivityRecognitionDenied(false);
                TrackerApplication.getInstance2().getSettings().setRequestingPermissions(true);
                ActivityCompat.requestPermissions(context,
                        new String[]{Manifest.permission.ACTIVITY_RECOGNITION},
                        ACTIVITY_RECOGNITION_PERMISSION_REQUEST_CODE);
            }
        }
        return false;
    }

    /**
     * Uses hasCameraPermissions, so below API 33 a missing camera, read or write entry sets the
     * camera-storage denied flag.
     */
    public static void recordCameraDenied(Activity context) {
        if (!PermissionUtils.hasCameraPermissions(context)) {
            TrackerApplication.getInstance2().getSettings().setCameraStoragePermissionDenied(true);
        }
    }

    /**
     * Sets the location flag only when no entry was granted; an empty array counts as none
     * granted. Example: {GRANTED, DENIED} leaves the flag alone.
     */
    public static void recordLocationDenied(int[] grantResults) {
        if (!PermissionUtils.anyGranted(grantResults)) {
            TrackerApplication.getInstance2().getSettings().setLocationPermissionDenied(true);
        }
    }

    /**
     * Always passes initialRequest true, so every call sets the group's denied flag before the
     * dialog appears.
     */
    private static void rememberRequest(Activity activity, String[] permissions,
                                        int requestCode) {
        storePendingRequest(activity, permissions, requestCode, true);
    }

}
