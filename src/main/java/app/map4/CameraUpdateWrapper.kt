/*
 * Holds a CameraUpdate2, and only code in this module can construct one.
 */
package app.map4

import ui.base.CameraUpdate2

class CameraUpdateWrapper internal constructor(val cameraUpdate: CameraUpdate2)
