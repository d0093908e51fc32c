/*
 * Maps service names to icon resource ids and keeps two flags in a private preferences file named
 * after the class: whether a service is connected and whether the connected dialog was shown. The
 * icon map is static and is filled by the constructor, which getInstance runs lazily once. Lookups
 * normalize the name by removing spaces and lowercasing it before reading the map.
 */
package app.adapters;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.model.beans.ServiceDatum;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps services names to resource ids and per app shared preferences
 */

public class MovesAppConnection {

  /**
   * Both keys are prefixed with the class's simple name and live in the same preferences file.
   */
  static final String connectedPreferencesKey = MovesAppConnection.class.getSimpleName() + "MOVES_APP_CONNECTED_PREFERENCES_KEY";
  static final String dialogShownPreferencesKey = MovesAppConnection.class.getSimpleName() + "MOVES_APP_CONNECTED_DIALOG_SHOWN_KEY";
  /**
   * The fixed keys are lowercase names without spaces, matching the normalization in getServiceId.
   */
  private static final Map serviceIds = new HashMap();
  /**
   * volatile so that a thread reading it outside the lock sees a fully constructed instance.
   */
  private static volatile MovesAppConnection instance;


  // registers the icon of each supported service
  public MovesAppConnection() {
    serviceIds.put("endomondo", DrawableIds.ic_service_endomondo);
    serviceIds.put("fitbit", DrawableIds.ic_service_fitbit);
    serviceIds.put("garmin", DrawableIds.ic_service_garmin);
    serviceIds.put("googlefit", DrawableIds.ic_service_googlefit);
    serviceIds.put("jawbone", DrawableIds.ic_service_jawbone);
    serviceIds.put("misfit", DrawableIds.ic_service_misfit);
    serviceIds.put("movesapp", DrawableIds.ic_service_movesapp);
    serviceIds.put("polar", DrawableIds.ic_service_polar);
    serviceIds.put("runkeeper", DrawableIds.ic_service_runkeeper);
    // These three keys are taken from string resources, stored exactly as the resource text reads.
    serviceIds.put(TrackerApplication.getInstance2().getString(ResourceIds.localized_service_key), DrawableIds.ic_service_localized);
    serviceIds.put(TrackerApplication.getInstance2().getString(ResourceIds.localized_service_key_alt), DrawableIds.ic_service_localized_alt);
    serviceIds.put(TrackerApplication.getInstance2().getString(ResourceIds.localized_service_key_other), DrawableIds.ic_service_localized_other);
    serviceIds.put("strava", DrawableIds.ic_service_strava);
    serviceIds.put("suunto", DrawableIds.ic_service_suunto);
    serviceIds.put("tomtom", DrawableIds.ic_service_tomtom);
    serviceIds.put("withings", DrawableIds.ic_service_withings);
    serviceIds.put("oura", DrawableIds.ic_service_oura);
  }

  public static MovesAppConnection getInstance() {
    // Double-checked locking: the unlocked check skips the lock once the instance exists, and the
    // check inside the lock keeps two threads from both constructing it.
    if (instance == null) {
      synchronized (MovesAppConnection.class) {
        if (instance == null) {
          instance = new MovesAppConnection();
        }
      }
    }
    return instance;
  }


  public static boolean isMovesAppDatum(ServiceDatum datum) {
    // The constant comes first, so a null key gives false.
    return "movesapp".equals(datum.getKey());
  }


  // was the service connected dialog shown previously
  public static boolean isDialogShown(Context context) {
    final SharedPreferences preferences = context.getSharedPreferences(MovesAppConnection.class.getSimpleName(), Context.MODE_PRIVATE);
    // Defaults to false when nothing was stored yet.
    return preferences.getBoolean(dialogShownPreferencesKey, false);
  }

  public static void setConnected(Context context, boolean connected) {
    final SharedPreferences preferences = context.getSharedPreferences(MovesAppConnection.class.getSimpleName(), Context.MODE_PRIVATE);
    final SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(connectedPreferencesKey, connected);
    // Disconnecting also clears the dialog flag, so the dialog can show again after the next
    // connection; connecting leaves that flag as it is.
    if (!connected) {
      editor.putBoolean(dialogShownPreferencesKey, connected);
    }
    // apply writes to disk asynchronously, while the in-memory values change at once.
    editor.apply();
  }

  public static void setDialogShown(Context context, boolean shown) {
    final SharedPreferences preferences = context.getSharedPreferences(MovesAppConnection.class.getSimpleName(), Context.MODE_PRIVATE);
    final SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(dialogShownPreferencesKey, shown);
    editor.apply();

  }


  // obtain the icon resource id for the provided service name
  public int getServiceId(String key) {
    // Example: "Google Fit" becomes "googlefit" and maps to its icon; a null key or an unmapped
    // name gives -1.
    return (key != null) ? CommonUtils.intOrDefault((Integer) serviceIds.get(key.replace(" ", "").toLowerCase()), -1) : -1;
  }

  // the text of the dialog shown once a service is connected
  public String getConnectedInfo(String serviceId) {
    return TrackerApplication.getInstance2().getString(ResourceIds.service_connected_info);
  }
}
