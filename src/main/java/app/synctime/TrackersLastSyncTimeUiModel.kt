package app.synctime

import androidx.annotation.StringRes
import app.trackers.ui.TrackersNavigator
import listitem.UiModel

/**
 * UI model for Trackers Last Sync Time section
 */
data class TrackersLastSyncTimeUiModel(
    val iconResId: Int,
    val trackerLabel: String,
    val timeLabel: String,
    @StringRes val linkStringResId: Int,
    val onClickDestination: TrackersNavigator.TrackersDestination
) : UiModel
