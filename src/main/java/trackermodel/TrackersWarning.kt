package trackermodel

import androidx.annotation.DrawableRes

/**
 * A warning row in the trackers list: its text, led by the icon.
 */
data class TrackersWarning(val text: String, @DrawableRes val iconRes: Int)
