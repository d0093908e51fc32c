/*
 * Checks whether the primary, secondary and tertiary branding images are cached and starts a
 * background preload for each one that is not. Only when all three are present does it move its
 * own scheduled task to the 3600 interval. The work runs inside an Observable, so nothing happens
 * until execute() is subscribed.
 */
package app.sync

import android.content.Context
import app.scheduling.Task2
import app.scheduling.TaskScheduler
import io.reactivex.Observable
import com.ralnoto.tracker.legacy.common.BrandingHelper
import com.ralnoto.tracker.legacy.utils.PaginatedRequests

class BrandingImageSyncTask(private val context: Context, private val syncInterval: Int? = null) :
    SyncTask {

    private fun buildSyncSingle(): Observable<Unit> {
        return Observable.fromCallable { syncBrandingImages(this) }
    }

    private fun syncBrandingImages(task: BrandingImageSyncTask) {
        BrandingHelper.logInfo("SyncAdapter:syncBrandingImages")
        when {
            // Each preload is started only for its own missing image. While any image is missing,
            // the interval branch below is skipped for this run.
            !BrandingHelper.hasPrimaryUrl() || !BrandingHelper.hasSecondaryUrl() || !BrandingHelper.hasTertiaryUrl() -> {
                if (!BrandingHelper.hasPrimaryUrl()) {
                    PaginatedRequests.runAsyncMain { downloadLogoImages() }
                }
                if (!BrandingHelper.hasSecondaryUrl()) {
                    PaginatedRequests.runAsyncMain { downloadBannerImages() }
                }
                if (!BrandingHelper.hasTertiaryUrl()) {
                    PaginatedRequests.runAsyncMain { downloadSplashImages() }
                }
            }
            // Reached only when all three images are present. A task built with null or 900
            // reschedules itself, while one built with 3600 does nothing.
            this.syncInterval == null || this.syncInterval != 3600 -> {
                BrandingHelper.logInfo("All images are cached - extending sync interval")
                // Any task of this type is cancelled before the new one with interval 3600 is
                // scheduled.
                TaskScheduler.cancelByType(this.context, "DOWNLOAD_BRANDING_IMAGES_TASK")
                TaskScheduler.schedule(this.context, Task2("DOWNLOAD_BRANDING_IMAGES_TASK", 3600, false))
            }
        }
    }

    private fun downloadLogoImages() = BrandingHelper.preloadPrimaryImage()

    private fun downloadBannerImages() = BrandingHelper.preloadSecondaryImage()

    private fun downloadSplashImages() = BrandingHelper.preloadTertiaryImage()

    override fun execute(): Observable<Unit> {
        return buildSyncSingle()
    }
}
