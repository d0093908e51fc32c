/*
 * A DomainItem pairing a deeplink string with an optional icon drawable.
 */
package tile

import android.graphics.drawable.Drawable

class DeeplinkTile(val deeplink: String, val icon: Drawable?) : DomainItem
