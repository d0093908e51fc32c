package app.trackers.uimodel

import androidx.annotation.DrawableRes
import app.trackers.ui.TrackersNavigator.TrackersDestination
import listitem.UiModel

/**
 * One row of a trackers list: the tracker's name, a subtitle (last sync or a hint), its icon and,
 * for a tracker whose sync is stale, a warning icon after the subtitle. A row opens destination
 * when clicked; without one, clicks are ignored.
 */
class Tracker(
    val name: String,
    val subtitle: String,
    @DrawableRes val icon: Int,
    @DrawableRes val warningIcon: Int? = null
) : UiModel {
    var destination: TrackersDestination? = null
}
