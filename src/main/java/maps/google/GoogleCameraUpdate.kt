/*
 * Holds a Google Maps CameraUpdate behind the shared CameraUpdate2 interface.
 */
package maps.google

import com.google.android.gms.maps.CameraUpdate
import ui.base.CameraUpdate2

class GoogleCameraUpdate(val googleMapCameraUpdate: CameraUpdate) : CameraUpdate2
