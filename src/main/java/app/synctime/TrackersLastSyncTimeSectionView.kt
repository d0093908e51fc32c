/*
 * Shows the trackers last-sync section by binding a view holder, created in init, to
 * TrackersLastSyncTimeViewModel. The ViewModel comes from the hosting context, so every such view
 * in one Activity shares a single instance. Each LiveData value that is a
 * TrackersLastSyncTimeUiModel is bound; null or other values leave the last binding. If the
 * context is not a ViewModelStoreOwner or not a LifecycleOwner, a message is logged and the
 * section stays unbound.
 */
package app.synctime

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import brand.BrandTheme
import com.ralnoto.tracker.legacy.utils.Logger2

/**
 * Trackers last sync time section view
 * 
 * This View displays:
 * - Last sync time for trackers
 * - Tracker label
 * - "View more trackers" link
 */
class TrackersLastSyncTimeSectionView(
    context: Context,
    brandManager: BrandTheme,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        (context as? Activity)?.let {
            // Only an Activity context gets the brand theme; any other context keeps its own
            // theme.
            brandManager.applyBrandTheme(it)
        }
        val holder = LastSyncTimeViewHolder.create(this, true)

        (context as? ViewModelStoreOwner)?.let { viewModelStoreOwner ->

            val trackersLastSyncTimeViewModel = ViewModelProvider(viewModelStoreOwner).get(TrackersLastSyncTimeViewModel::class.java)

            (context as? LifecycleOwner)?.let { lifecycleOwner ->
                trackersLastSyncTimeViewModel.lastSyncTimeData.observe(lifecycleOwner) { data ->
                    if (data is TrackersLastSyncTimeUiModel) {
                        (context as? Activity)?.let { activity ->
                            holder.bind(data, true, activity, "")
                        }
                    }
                }
            } ?: Logger2.logInfo("TrackersLastSyncTimeSectionView requires LifecycleOwner")

        } ?: Logger2.logInfo("TrackersLastSyncTimeSectionView requires ViewModelStoreOwner")
    }
}
